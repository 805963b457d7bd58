/*
 * Holds one scheduled class for a student, with every field kept as a string, whether Gson fills
 * it from JSON or a caller uses the setters. The object travels between Android components as a
 * Parcelable. writeToParcel writes all twenty fields in one fixed order, and the private parcel
 * constructor reads them back in that same order, so the two lists must be edited together. Only
 * getStartDate does any conversion, parsing the start field into a Date.
 */
package ca.syvazo.its.adt.westernumobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StudentClass implements Parcelable {

    private String id;
    private String subject;
    private String description;
    private String section;
    private String session;
    private String facility;
    /**
     * Coordinates are kept as text and written to the parcel longitude before latitude; callers
     * must parse them into numbers themselves.
     */
    private String longitude;
    private String latitude;
    private String days;
    /**
     * Gson reads the instructor name from the key instructor1 and the email from
     * instructor1_email. The accessors getInstructor1 and setInstructor1 keep that key's name,
     * while the field itself is called instructor.
     */
    @SerializedName("instructor1")
    private String instructor;
    @SerializedName("instructor1_email")
    private String instructorEmail;
    private String building;
    private String title;

    /**
     * Each of these three fields accepts either an all-lowercase key or a camelCase key, such as
     * starttime or startTime, and Gson fills the field from whichever one appears in the JSON.
     */
    @SerializedName(value = "fulldate", alternate = "fullDate")
    private String fullDate;
    @SerializedName(value = "starttime", alternate = "startTime")
    private String startTime;
    @SerializedName(value = "endtime", alternate = "endTime")
    private String endTime;
    private String start;
    private String end;
    private String allDay;
    private String distance;

    /**
     * Creates an instance with every field null; Gson uses it before filling fields from JSON.
     */
    public StudentClass() {
    }

    /**
     * Reads all twenty strings in the order writeToParcel writes them; for example, swapping the
     * reads of longitude and latitude would silently exchange the coordinates.
     */
    private StudentClass(Parcel in) {
        id = in.readString();
        subject = in.readString();
        description = in.readString();
        section = in.readString();
        session = in.readString();
        facility = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        days = in.readString();
        instructor = in.readString();
        instructorEmail = in.readString();
        building = in.readString();
        title = in.readString();
        fullDate = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        start = in.readString();
        end = in.readString();
        allDay = in.readString();
        distance = in.readString();
    }

    public static final Creator<StudentClass> CREATOR = new Creator<StudentClass>() {
        @Override
        public StudentClass createFromParcel(Parcel in) {
            return new StudentClass(in);
        }

        @Override
        public StudentClass[] newArray(int size) {
            return new StudentClass[size];
        }
    };

    public String getAllDay() {
        return allDay;
    }

    public String getBuilding() {
        return building;
    }

    public String getDays() {
        return days;
    }

    public String getDescription() {
        return description;
    }

    public String getDistance() {
        return distance;
    }

    public String getEnd() {
        return end;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFacility() {
        return facility;
    }

    public String getFullDate() {
        return fullDate;
    }

    public String getId() {
        return id;
    }

    public String getInstructor1() {
        return instructor;
    }

    public String getInstructorEmail() {
        return instructorEmail;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSection() {
        return section;
    }

    public String getSession() {
        return session;
    }

    public String getStart() {
        return start;
    }

    /**
     * Parses start as a four-digit year, two-digit month and day, then a 24-hour time, so an hour
     * field of 13 means one in the afternoon. A fresh formatter per call means no SimpleDateFormat
     * instance is shared between callers. Locale.ENGLISH keeps parsing independent of the device
     * locale, and the time is read in the default time zone. Text that does not match the pattern
     * throws ParseException, which the caller must handle.
     */
    public Date getStartDate() throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(getStart());
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public void setAllDay(String allDay) {
        this.allDay = allDay;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public void setFullDate(String fullDate) {
        this.fullDate = fullDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstructor1(String instructor) {
        this.instructor = instructor;
    }

    public void setInstructorEmail(String instructorEmail) {
        this.instructorEmail = instructorEmail;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the parcel constructor reads them; a field added to the
     * class must be written here and read there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subject);
        dest.writeString(description);
        dest.writeString(section);
        dest.writeString(session);
        dest.writeString(facility);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(days);
        dest.writeString(instructor);
        dest.writeString(instructorEmail);
        dest.writeString(building);
        dest.writeString(title);
        dest.writeString(fullDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(start);
        dest.writeString(end);
        dest.writeString(allDay);
        dest.writeString(distance);
    }

}
