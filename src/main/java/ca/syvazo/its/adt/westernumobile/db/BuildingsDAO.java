/*
 * Plain mutable holder for a building or map row. Each field has a getter and setter that store
 * and return the value unchanged, with no checks.
 */
package ca.syvazo.its.adt.westernumobile.db;

/**
 * A campus building, or a map when category is set. isSection is a primitive, so it reads false
 * until set; toString gives the name.
 */
public class BuildingsDAO {
    private String category;
    private String description;
    private int id;
    private boolean isSection;
    /**
     * Both coordinates are doubles that read 0.0 until set.
     */
    private double latitude;
    private double longitude;
    private String name;
    private boolean view;

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public boolean getIsSection() {
        return isSection;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public boolean getView() {
        return view;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSection(boolean isSection) {
        this.isSection = isSection;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    /**
     * Returns the name, which is null until setName is called; anything that renders this object
     * as text shows that value.
     */
    @Override
    public String toString() {
        return name;
    }
}
