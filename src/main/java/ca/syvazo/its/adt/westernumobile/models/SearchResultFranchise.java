package ca.syvazo.its.adt.westernumobile.models;

import j2.c_2;

/**
 * The title is the franchise name and the subtitle the eatery name; getEateryId gives that
 * eatery's id.
 */
public class SearchResultFranchise extends SearchResult {
    private String id;
    private String name;

    @c_2("eatery_name")
    private String eateryName;

    @c_2("eatery_id")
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
