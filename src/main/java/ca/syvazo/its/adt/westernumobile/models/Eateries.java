/*
 * Models one eatery and works out whether it is open at the current time. getEateryStatus reads
 * the cursor's per-day opening and closing columns. It keeps the previous day's hours while they
 * run past midnight and have not yet closed, and otherwise uses today's. It stores the chosen
 * hours and sets status to 1 for open or 0 for closed, converting times to seconds since midnight
 * with getStatusNum. The nested comparators sort on that status, open first, so getEateryStatus
 * must run on every item before sorting.
 */
package ca.syvazo.its.adt.westernumobile.models;

import android.database.Cursor;

import ca.syvazo.its.adt.westernumobile.db.ModuleItem;

import java.util.Calendar;
import java.util.Comparator;

public class Eateries extends ModuleItem {
    private String building;
    private String close;
    private Double distance;
    private String eatery;
    private Integer id;
    private String image;
    private Double latitude;
    private Double longitude;
    private String name;
    private String open;
    /**
     * 1 when open now, 0 when closed; null until getEateryStatus sets it.
     */
    private Integer status;

    /**
     * Turns a time such as "9:30pm" into seconds since midnight: hour 9, minutes 30 with letters
     * stripped, suffix "pm", giving 9*3600 + 30*60 + 12*3600 = 77400. Returns -1 for "closed", for
     * text without a colon and for any suffix other than am or pm. The minutes must be two digits
     * followed directly by the suffix, because the suffix is taken from index 2; non-numeric hours
     * throw NumberFormatException.
     */
    private int getStatusNum(String str) {
        int hr = 0;
        int min = 0;
        String suffix = "";

        if (str.equalsIgnoreCase("closed")) return -1;
        String[] time = str.split(":");
        if (time.length > 1) {
            hr = Integer.parseInt(time[0]);
            min = Integer.parseInt(time[1].replaceAll("[a-zA-Z]", ""));
            suffix = time[1].substring(2);
        }
        // 12 o'clock is hour 0 of its half of the day: 12:30am is 00:30, 12:30pm is 12:30
        int num = (hr % 12) * 3600 + min * 60;
        //translate to 24 hr clock
        if (suffix.equalsIgnoreCase("am"))
            return num;
        else if (suffix.equalsIgnoreCase("pm"))
            return num + 12 * 3600;
        else return -1;

    }

    /**
     * Returns false only when both strings equal "closed", ignoring case; if just one of them is
     * "closed", the day still counts as open.
     */
    private Boolean restaurantOpen(String open, String close, int currHr) {
        Boolean status = false;
        if (!(open.equalsIgnoreCase("closed") && close.equalsIgnoreCase("closed")))
            status = true;
        return status;
    }

    private void setClose(String close) {
        this.close = close;
    }

    private void setOpen(String open) {
        this.open = open;
    }

    private void setStatus(Integer status) {
        this.status = status;
    }

    public String getBuilding() {
        return building;
    }

    public String getClose() {
        return close;
    }

    public Double getDistance() {
        return distance;
    }

    public String getEatery() {
        return eatery;
    }

    /**
     * Sets open, close and status from the cursor's current row. Each day's hours are an
     * opening/closing column pair, from Sunday at 4/5 to Saturday at 16/17. open2/close2 take
     * today's pair and open/close the previous day's pair. These columns must not be null, since
     * they are parsed with equalsIgnoreCase.
     */
    public void getEateryStatus(Cursor c) {
        String open = "", close = "", open2 = "", close2 = "";
        Boolean openToday = false;
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Calendar.SUNDAY to Calendar.SATURDAY, which selects one case of
        // the switch below.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int hr = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get((Calendar.MINUTE));

        // Same units as getStatusNum; the seconds within the current minute are dropped.
        int nowSeconds = hr * 3600 + min * 60;
        switch (day) {
            case Calendar.SUNDAY:
                //sun
                open = c.getString(16);
                close = c.getString(17);
                open2 = c.getString(4);
                close2 = c.getString(5);
                openToday = restaurantOpen(open2, close2, hr);
                break;
            case Calendar.MONDAY:
                //mon
                open = c.getString(4);
                close = c.getString(5);
                open2 = c.getString(6);
                close2 = c.getString(7);
                openToday = restaurantOpen(open2, close2, hr);
                break;
            case Calendar.TUESDAY:
                //tue
                open = c.getString(6);
                close = c.getString(7);
                open2 = c.getString(8);
                close2 = c.getString(9);
                openToday = restaurantOpen(open2, close2, hr);
                break;
            case Calendar.WEDNESDAY:
                //wed
                open = c.getString(8);
                close = c.getString(9);
                open2 = c.getString(10);
                close2 = c.getString(11);
                openToday = restaurantOpen(open2, close2, hr);
                break;
            case Calendar.THURSDAY:
                //thu
                open = c.getString(10);
                close = c.getString(11);
                open2 = c.getString(12);
                close2 = c.getString(13);
                openToday = restaurantOpen(open2, close2, hr);
                break;
            case Calendar.FRIDAY:
                //fri
                open = c.getString(12);
                close = c.getString(13);
                open2 = c.getString(14);
                close2 = c.getString(15);
                openToday = restaurantOpen(open2, close2, hr);
                break;
            case Calendar.SATURDAY:
                //sat
                open = c.getString(14);
                close = c.getString(15);
                open2 = c.getString(16);
                close2 = c.getString(17);
                openToday = restaurantOpen(open2, close2, hr);
                break;
        }

        // At this point close still holds the previous day's closing time, and closeTime keeps
        // that value for the after-midnight check further down.
        int closeTime = getStatusNum(close);

        // The previous day's hours only apply while they close between midnight and 3am, and
        // only until that closing time; otherwise today's hours are used
        if (closeTime >= 3 * 3600 || closeTime <= 0 || nowSeconds >= closeTime) {
            // Example: if the previous day closes at 2am (7200) and it is 1:30am (5400), none of
            // the three tests hold and yesterday's hours stay. At 2:15am (8100), nowSeconds >=
            // closeTime, so today's hours replace them.
            open = open2;
            close = close2;
        }

        // The chosen hours are stored before the status is decided, whether or not the eatery
        // turns out to be open.
        setOpen(open);
        setClose(close);

        // openToday comes from today's pair only, even while the previous day's hours are in
        // force.
        if (openToday) {
            int startTime = getStatusNum(open);
            int endTime = getStatusNum(close);

            if (endTime < 3 * 3600) { // closing after midnight counts as the next day
                // E.g. open 7am to 1am
                endTime = endTime + 24 * 3600;
            }

            // Example: open 7am (25200) to 1am (3600, raised to 90000); at 11pm (82800), 25200 <=
            // 82800 < 90000, so the status is 1.
            if (nowSeconds >= startTime && nowSeconds < endTime) {
                //E.g. 10am >= 9am && 10am < 5pm :: within normal business hours
                setStatus(1);
            } else {
                setStatus(0);
            }

            // For a same-day closing time, endTime - 24*3600 is negative, so the inner test can
            // pass only when endTime was raised above for a closing time after midnight.
            if (endTime - 24 * 3600 < 3 * 3600) {
                // Current time is before a closing time that falls after midnight
                if (nowSeconds < endTime - 24 * 3600) {
                    // Example: both days open at 7am and close at 1am, and it is 0:30am (1800).
                    // The range check above fails because 1800 is before 25200, but 1800 < 3600
                    // and the previous day's closeTime 3600 is before 3am, so the status becomes
                    // 1.
                    if (closeTime < 3 * 3600)
                        setStatus(1);
                }
            }
        } else {
            setStatus(0);
        }
    }

    /**
     * Unboxes the Integer id, so this throws NullPointerException if setId was never called.
     */
    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getOpen() {
        return open;
    }

    public Integer getStatus() {
        return status;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setEatery(String eatery) {
        this.eatery = eatery;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Open eateries come first because place2's status is compared to place1's, so 1 sorts before
     * 0; ties are ordered by name. Both status and name must be non-null.
     */
    public static class OpenNameComparator implements Comparator<Eateries> {

        @Override
        public int compare(Eateries place1, Eateries place2) {
            int ret = place2.getStatus().compareTo(place1.getStatus());
            if (ret != 0) {
                return ret;
            }
            return place1.getName().compareTo(place2.getName());
        }

    }

    /**
     * Uses the same open-first status order, then the nearest first, then the name. Distance is
     * compared only when place1 has one, and in that case place2's distance must also be non-null.
     */
    public static class OpenDistanceComparator implements Comparator<Eateries> {

        @Override
        public int compare(Eateries place1, Eateries place2) {
            int ret = place2.getStatus().compareTo(place1.getStatus());
            if (ret != 0) {
                return ret;
            }
            if (place1.getDistance() != null) {
                ret = place1.getDistance().compareTo(place2.getDistance());
                if (ret != 0) {
                    return ret;
                }
            }
            return place1.getName().compareTo(place2.getName());
        }

    }
}
