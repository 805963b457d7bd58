/*
 * Plain mutable holder for one news row. It adds description, id, publication date, source and
 * title to ModuleItem, each with a getter and setter that store the value unchanged.
 */
package ca.syvazo.its.adt.westernumobile.db;

/**
 * A news article row; publication_date is in seconds since the epoch.
 */
public class NewsDAO extends ModuleItem {
    private String description;
    private int id;
    /**
     * Being an int of seconds, the largest value it can hold is 2^31−1 seconds past the epoch.
     */
    private int publication_date;
    private String source;
    private String title;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getPublication_date() {
        return publication_date;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPublication_date(int publication_date) {
        this.publication_date = publication_date;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
