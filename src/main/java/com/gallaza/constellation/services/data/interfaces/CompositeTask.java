/*
 * Contract for an object grouping Cancellable tasks, which can be added and removed.
 */
package com.gallaza.constellation.services.data.interfaces;

public interface CompositeTask {
    void addTask(Cancellable cancellable);
    void removeTask(Cancellable cancellable);
}
