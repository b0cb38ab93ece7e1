/*
 * An AsyncTask that also tracks a set of child Cancellable tasks. cancel() stops this task and
 * every child registered at that moment. All reads and writes of the set synchronize on this
 * object, so children may be added or removed from other threads.
 */
package com.gallaza.constellation.services.data.asynctasks;

import android.os.AsyncTask;

import com.gallaza.constellation.services.data.interfaces.Cancellable;
import com.gallaza.constellation.services.data.interfaces.CompositeTask;

import java.util.HashSet;
import java.util.Set;

public abstract class CompositeAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result>
        implements CompositeTask, Cancellable {

    /**
     * A HashSet, so adding the same child twice keeps one entry, and removing a child that is
     * absent does nothing.
     */
    private final Set<Cancellable> tasks;

    public CompositeAsyncTask() {
        this.tasks = new HashSet<>();
    }

    @Override
    public synchronized void addTask(final Cancellable task) {
        this.tasks.add(task);
    }

    @Override
    public void cancel() {
        // Passing false marks the task cancelled without interrupting a doInBackground already
        // running. Work in progress must check isCancelled or be stopped through its children.
        super.cancel(false);
        // The loop runs over a copy, so tasks added or removed meanwhile on another thread do not
        // disturb it.
        final Set<Cancellable> snapshot;
        synchronized (this) {
            snapshot = new HashSet<>(this.tasks);
        }
        for (final Cancellable task: snapshot) {
            task.cancel();
        }
    }

    @Override
    public synchronized void removeTask(final Cancellable task) {
        this.tasks.remove(task);
    }

}
