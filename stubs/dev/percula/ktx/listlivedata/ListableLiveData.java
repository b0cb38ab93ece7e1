// Replacement for the percula ktx library (dev.percula.ktx), which no registry here serves:
// what the app reads from a LiveData of an observable list, written from its callers. A LiveData
// subclass of ObservableList<T> implements it with the methods it inherits.
package dev.percula.ktx.listlivedata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableList;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface ListableLiveData<T> {
    @Nullable
    ObservableList<T> getValue();

    void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super ObservableList<T>> observer);
}
