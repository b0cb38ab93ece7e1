/*
 * Implementers expose an action-bar title as an observable LiveData string.
 */
package com.gallaza.constellation.components.interfaces;

import androidx.lifecycle.LiveData;

public interface MainFragment {

    LiveData<String> titleForActionBar();
}
