package ca.syvazo.its.adt.westernumobile.models;

/**
 * Plain model of an academic date; the date is in seconds since the epoch and reads 0 until set.
 */
public class AcademicDates {
    private int date;
    private String link;
    private String title;

    public int getDate() {
        return date;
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

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
