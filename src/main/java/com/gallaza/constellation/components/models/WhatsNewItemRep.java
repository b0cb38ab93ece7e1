/*
 * Immutable item holding an id, title, subtitle and an int image id. The constructor takes title,
 * subtitle and image id first and the id last, so its argument order differs from the field order.
 */
package com.gallaza.constellation.components.models;

public final class WhatsNewItemRep {

    private final String id;
    private final String title;
    private final String subtitle;
    private int imgId = 0;

    public WhatsNewItemRep(String title, String subtitle, int imgId, String id) {

        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.imgId = imgId;
    }

    public String getId() {
        return id;
    }

    public int getImgId() {
        return imgId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }
}
