/*
 * Holds a faculty module item's id and its office building's id, both ints that default to 0 until
 * set, with no validation.
 */
package ca.syvazo.its.adt.westernumobile.models;

import ca.syvazo.its.adt.westernumobile.db.ModuleItem;

public class Faculties extends ModuleItem {

    private int id;
    private int officeBuildingId;

    public int getId() {
        return id;
    }

    public int getOfficeBuildingId() {
        return officeBuildingId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOfficeBuildingId(int officeBuildingId) {
        this.officeBuildingId = officeBuildingId;
    }
}
