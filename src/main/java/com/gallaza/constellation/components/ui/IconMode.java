package com.gallaza.constellation.components.ui;

/**
 * Display modes for icons.
 */
public enum IconMode {
    ICON,

    ICON_DENSE,

    AVATAR,

    THUMBNAIL,

    /**
     * BLANK and GONE are separate values, so a blank icon is a different mode from having none.
     */
    BLANK,

    GONE
}
