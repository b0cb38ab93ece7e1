/*
 * Immutable description of a text row: a title, detail text and at most one icon source. The three
 * constructors choose the icon form (none, a resource id, or text) and set the unused form to
 * null. As a result, at most one of getIconRes and getIconText returns a value.
 */
package com.gallaza.constellation.components.models;

public final class TextCellRep {

    private final String title;
    private final String detail;
    private final Integer iconRes;
    private final String iconText;

    public TextCellRep(String title, String detail) {

        this.title = title;
        this.detail = detail;
        this.iconRes = null;
        this.iconText = null;
    }

    public String getDetail() {
        return detail;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public String getIconText() {
        return iconText;
    }

    public String getTitle() {
        return title;
    }

    public TextCellRep(String title, String detail, Integer iconRes) {

        this.title = title;
        this.detail = detail;
        this.iconRes = iconRes;
        this.iconText = null;
    }

    public TextCellRep(String title, String detail, String iconText) {

        this.title = title;
        this.detail = detail;
        this.iconRes = null;
        this.iconText = iconText;
    }
}
