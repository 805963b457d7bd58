/*
 * Pairs an int timestamp with a JSONArray of results. Both are set and read through plain
 * accessors, and the array is returned as stored.
 */
package ca.syvazo.its.adt.westernumobile.models;

import org.json.JSONArray;

public class ModuleResult {

    private int timestamp;
    private JSONArray jArray;

    public int getTimestamp() {
        return timestamp;
    }

    public JSONArray getjArray() {
        return jArray;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setjArray(JSONArray jArray) {
        this.jArray = jArray;
    }
}
