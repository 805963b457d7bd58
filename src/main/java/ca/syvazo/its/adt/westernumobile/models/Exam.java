package ca.syvazo.its.adt.westernumobile.models;

/**
 * One exam of the registrar's schedule, read by Gson: the field names are the JSON keys. Every
 * value is text, e.g. month "December", year "2024", date "12", startTime "09:00 AM".
 */
public class Exam {
    private String date;
    private String distance;
    private String facility;
    private String from;
    private String latitude;
    private String longitude;
    private String month;
    private String startTime;
    private String subject;
    private String to;
    private String year;

    public String getDate() {
        return date;
    }

    public String getDistance() {
        return distance;
    }

    public String getFacility() {
        return facility;
    }

    public String getFrom() {
        return from;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMonth() {
        return month;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }

    public String getTo() {
        return to;
    }

    public String getYear() {
        return year;
    }
}
