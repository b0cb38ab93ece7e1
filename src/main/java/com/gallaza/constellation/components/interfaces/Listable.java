/*
 * Contract for objects shown as a list row. The list reads the row's texts, colour and enabled
 * state through these methods.
 */
package com.gallaza.constellation.components.interfaces;

import androidx.annotation.ColorRes;

/**
 * Objects shown as a row of a list: a primary and a secondary text, a background colour resource
 * and whether the row can be used. Declared with getters, so implementers write getX() and
 * callers may read either getX() or x.
 */
public interface Listable {

    String getListItemPrimaryText();

    String getListItemSecondaryText();

    @ColorRes
    int getListItemBackgroundColor();

    boolean enabled();
}
