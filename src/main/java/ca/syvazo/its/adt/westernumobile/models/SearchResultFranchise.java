/*
 * A franchise search result tagged FRANCHISE: title gives the franchise name and subtitle gives
 * the name of its eatery. The SerializedName annotations map the JSON keys eatery_name and
 * eatery_id onto these fields when Gson builds the object.
 */
package ca.syvazo.its.adt.westernumobile.models;

import com.google.gson.annotations.SerializedName;

public class SearchResultFranchise extends SearchResult {
    private String id;
    private String name;

    @SerializedName("eatery_name")
    private String eateryName;

    @SerializedName("eatery_id")
    private String eateryId;

    public SearchResultFranchise() {
        super(ResultType.FRANCHISE);
    }

    public String getId() {
        return id;
    }

    public String getEateryId() {
        return eateryId;
    }

    @Override
    public String title() {
        return name;
    }

    @Override
    public String subtitle() {
        return eateryName;
    }
}
