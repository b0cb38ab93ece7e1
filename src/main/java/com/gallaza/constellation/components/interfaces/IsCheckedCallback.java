/*
 * Single-method callback that reports a yes-or-no checked state on demand.
 */
package com.gallaza.constellation.components.interfaces;

public interface IsCheckedCallback {

    boolean isChecked();
}
