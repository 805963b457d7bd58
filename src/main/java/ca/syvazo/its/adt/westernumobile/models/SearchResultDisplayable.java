/*
 * The two lines of text each search result supplies for display; the implementations may return
 * null for subtitle.
 */
package ca.syvazo.its.adt.westernumobile.models;

public interface SearchResultDisplayable {
    public String title();
    public String subtitle();
}
