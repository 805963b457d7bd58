/*
 * Holds one event record as plain fields: callers fill it through the setters and read it back
 * through the getters, with no checks or conversion on the way.
 */
package ca.syvazo.its.adt.westernumobile.models;

import ca.syvazo.its.adt.westernumobile.db.ModuleItem;

/**
 * A campus event or service interruption; the date is in seconds since the epoch.
 */
public class Events extends ModuleItem {
    /**
     * A signed int of seconds reaches at most 2147483647, about 68 years after the epoch; unset,
     * it reads 0, the epoch itself.
     */
    private int date;
    private String description;
    private int id;
    private String link;
    private String title;

    public int getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
