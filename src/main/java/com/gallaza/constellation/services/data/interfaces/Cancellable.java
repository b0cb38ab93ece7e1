/*
 * Single-method contract for objects that can be told to cancel.
 */
package com.gallaza.constellation.services.data.interfaces;

public interface Cancellable {
    void cancel();
}
