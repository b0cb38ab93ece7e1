/*
 * Immutable pair of a title and an on/off flag, both fixed at construction.
 */
package com.gallaza.constellation.components.models;

public final class LabeledSwitchCellRep {

    private final String title;
    private final boolean on;

    public LabeledSwitchCellRep(String title, boolean on) {

        this.title = title;
        this.on = on;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOn() {
        return on;
    }
}
