/*
 * Holds one announcement record as a module item: its text, an int importance value, a level, a
 * link and a maximum API version kept as a String. Each field has a plain getter and setter with
 * no checks.
 */
package ca.syvazo.its.adt.westernumobile.models;

import ca.syvazo.its.adt.westernumobile.db.ModuleItem;

public class Announcements extends ModuleItem {

    private String announcement;
    /**
     * An int rather than a boolean; no range is enforced here.
     */
    private int important;
    private int level;
    private String link;
    private String maxAPIVersion;

    public String getAnnouncement() {
        return announcement;
    }

    public int getImportant() {
        return important;
    }

    public int getLevel() {
        return level;
    }

    public String getLink() {
        return link;
    }

    public String getMaxAPIVersion() {
        return maxAPIVersion;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMaxAPIVersion(String maxAPIVersion) {
        this.maxAPIVersion = maxAPIVersion;
    }
}
