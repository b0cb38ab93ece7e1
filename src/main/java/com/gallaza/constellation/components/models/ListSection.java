/*
 * Header and footer text plus a list of views. getCells hands back the live list, so callers add
 * cells through it.
 */
package com.gallaza.constellation.components.models;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ListSection {

    public String header;
    public String footer;
    private final List<View> cells = new ArrayList<>();

    public List<View> getCells() {
        return cells;
    }
}
