/*
 * A header row in search results, built with the ResultType of the group it heads. title maps that
 * type to a fixed heading, SECTION gets no heading and returns null, and subtitle always returns
 * null.
 */
package ca.syvazo.its.adt.westernumobile.models;

public class SearchResultSection extends SearchResult {
    private String title;

    public SearchResultSection(ResultType type) {
        super(type);
    }

    @Override
    public String title() {
        switch (this.type) {
            case STUDENT:
                return "Students";
            case STAFF:
                return "Faculty/Staff";
            case NEWS:
                return "News Articles";
            case FRANCHISE:
                return "Food";
            case BUILDING:
                return "Points of Interest";
            case SECTION:
                return null;
        }
        return null;
    }

    @Override
    public String subtitle() {
        return null;
    }
}
