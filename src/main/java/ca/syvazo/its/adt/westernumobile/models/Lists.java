package ca.syvazo.its.adt.westernumobile.models;

/**
 * Plain model of a titled menu row.
 */
public class Lists {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
