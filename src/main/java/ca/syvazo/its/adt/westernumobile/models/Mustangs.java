/*
 * Holds one pager card as plain fields: callers set each field through its setter and read it back
 * through its getter, and nothing here checks or converts a value.
 */
package ca.syvazo.its.adt.westernumobile.models;

import ca.syvazo.its.adt.westernumobile.db.ModuleItem;

/**
 * A Mustangs pager card: a game (type "sport") or a news item (type "news"). Dates and times are
 * in seconds since the epoch; home and opponent are logo URLs.
 */
public class Mustangs extends ModuleItem {
    /**
     * Every int field reads 0 until set, which as a time is the epoch itself, so a card built
     * without a date or start time carries that instant.
     */
    private int date;
    private String description;
    private int endTime;
    /**
     * Stored exactly as given; a URL is not parsed or checked here, so an empty or malformed one
     * shows up only where it is loaded.
     */
    private String home;
    private int id;
    private String link;
    private String location;
    private String opponent;
    /**
     * Seconds, as date is; at 2147483647 the int tops out about 68 years past the epoch.
     */
    private int startTime;
    private String title;

    public int getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getHome() {
        return home;
    }

    public String getLink() {
        return link;
    }

    public String getLocation() {
        return location;
    }

    public String getOpponent() {
        return opponent;
    }

    public int getStartTime() {
        return startTime;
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

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOpponent(String opponent) {
        this.opponent = opponent;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
