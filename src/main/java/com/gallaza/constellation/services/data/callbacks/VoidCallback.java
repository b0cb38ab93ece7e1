/*
 * Single-method callback that is invoked with no arguments at all.
 */
package com.gallaza.constellation.services.data.callbacks;

public interface VoidCallback {
    void callback();
}
