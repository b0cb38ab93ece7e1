package com.gallaza.constellation.services.data.wrappers;

import android.content.Context;

import com.gallaza.constellation.services.data.interfaces.Cancellable;
import com.gallaza.constellation.services.data.interfaces.CompositeTask;

import java.util.HashSet;
import java.util.Set;

/**
 * An AsyncTaskLoader specific implementation of the CompositeTask interface.
 * <br>
 * This loader will hold a list of Cancellables forwarded to it through {@link CompositeTask#addTask}.
 * <br>
 * This is useful to use a single interface to cancel all tasks in an AsyncTaskLoader object.
 * @param <T> The type to be delivered to the consumer of this data
 */
public abstract class CompositeAsyncTaskLoader<T> extends androidx.loader.content.AsyncTaskLoader<T> implements CompositeTask {

    /**
     * A HashSet, so adding the same task twice keeps one entry and cancels it once.
     */
    private final Set<Cancellable> tasks = new HashSet<>();

    public CompositeAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public synchronized void addTask(Cancellable task) {
        this.tasks.add(task);
    }

    @Override
    public void cancelLoadInBackground() {
        // Every registered task is cancelled, but none are removed, so callers must call
        // removeTask themselves once a task finishes.
        Set<Cancellable> snapshot;
        synchronized (this) {
            snapshot = new HashSet<>(this.tasks);
        }
        for (Cancellable task : snapshot) {
            task.cancel();
        }
    }

    @Override
    public synchronized void removeTask(Cancellable task) {
        this.tasks.remove(task);
    }

}
