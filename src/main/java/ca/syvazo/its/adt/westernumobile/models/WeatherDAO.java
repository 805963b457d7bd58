/*
 * Holds the current weather as four text fields, each set and read back one to one, with no
 * parsing.
 */
package ca.syvazo.its.adt.westernumobile.models;

import ca.syvazo.its.adt.westernumobile.db.ModuleItem;

/**
 * Current weather as stored text: temperature, icon code (e.g. "01d"), wind speed and direction.
 */
public class WeatherDAO extends ModuleItem {
    private String icon;
    /**
     * Text, not a number: any unit, sign or rounding is what the setter was given, and it is null
     * until set, as every field here is.
     */
    private String temperature;
    private String windDirection;
    private String windSpeed;

    public String getIcon() {
        return icon;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }
}
