package com.gallaza.constellation.services.data.asynctasks;

import android.os.AsyncTask;

import com.gallaza.constellation.services.data.interfaces.Cancellable;
import com.gallaza.constellation.services.data.interfaces.CompositeTask;

import java.util.HashSet;
import java.util.Set;

/**
 * AsyncTask that also tracks child Cancellables, so that cancel() stops this task and every
 * registered child task.
 */
public abstract class CompositeAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result>
        implements CompositeTask, Cancellable {

    private final Set<Cancellable> tasks;

    public CompositeAsyncTask() {
        this.tasks = new HashSet<>();
    }

    @Override
    public void addTask(final Cancellable task) {
        this.tasks.add(task);
    }

    @Override
    public void cancel() {
        // false lets a running doInBackground finish. The work must check isCancelled() itself.
        super.cancel(false);
        // The HashSet is not synchronized. Adding or removing tasks while this loop runs on
        // another thread can throw ConcurrentModificationException.
        for (final Cancellable task: this.tasks) {
            task.cancel();
        }
    }

    @Override
    public void removeTask(final Cancellable task) {
        this.tasks.remove(task);
    }

}
