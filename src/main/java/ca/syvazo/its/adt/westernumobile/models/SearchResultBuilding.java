/*
 * A building search result tagged BUILDING: title returns its name and subtitle always returns
 * null. This class gives id and name no setters.
 */
package ca.syvazo.its.adt.westernumobile.models;

public class SearchResultBuilding extends SearchResult {
    private String id;
    private String name;

    public SearchResultBuilding() {
        super(ResultType.BUILDING);
    }

    public String getId() {
        return id;
    }

    @Override
    public String title() {
        return name;
    }

    @Override
    public String subtitle() {
        return null;
    }
}
