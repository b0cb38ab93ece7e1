// Replacement for the percula ktx library (dev.percula.ktx), which no registry here serves:
// a ListableLiveData whose list can be replaced, written from the app's callers.
package dev.percula.ktx.listlivedata;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableList;

public interface MutableListableLiveData<T> extends ListableLiveData<T> {
    void setValue(@Nullable ObservableList<T> value);
}
