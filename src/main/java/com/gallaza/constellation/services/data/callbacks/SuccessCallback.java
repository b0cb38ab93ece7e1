/*
 * Single-method callback reporting a boxed Boolean result, which can be null.
 */
package com.gallaza.constellation.services.data.callbacks;

public interface SuccessCallback {
    void callback(Boolean success);
}
