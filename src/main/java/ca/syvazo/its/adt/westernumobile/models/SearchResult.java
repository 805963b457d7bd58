/*
 * Base for every search result: each subclass passes a ResultType to the constructor, and it is
 * kept in the public type field.
 */
package ca.syvazo.its.adt.westernumobile.models;

public abstract class SearchResult implements SearchResultDisplayable {

    public enum ResultType {
        STAFF, STUDENT, NEWS, BUILDING, FRANCHISE, SECTION
    }

    protected SearchResult(ResultType type) {
        this.type = type;
    }

    public ResultType type;
}
