/*
 * Models one student returned by a search, with names and email filled from JSON by Gson and
 * passed between Android components as a Parcelable. It is always built with the STUDENT result
 * type, and the parcel constructor reads last name, first name and email in the same order
 * writeToParcel writes them. Display text comes from title, which joins first and last name with a
 * space. Subtitle yields null when the email is null or the literal text null in any letter case.
 */
package ca.syvazo.its.adt.westernumobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchResultStudent extends SearchResult implements Parcelable {

    @SerializedName("last_name")
    private String lastName;
    @SerializedName("first_name")
    private String firstName;
    private String email;

    public SearchResultStudent() {
        super(ResultType.STUDENT);
    }

    protected SearchResultStudent(Parcel in) {
        super(ResultType.STUDENT);
        lastName = in.readString();
        firstName = in.readString();
        email = in.readString();
    }

    public static final Creator<SearchResultStudent> CREATOR = new Creator<SearchResultStudent>() {
        @Override
        public SearchResultStudent createFromParcel(Parcel in) {
            return new SearchResultStudent(in);
        }

        @Override
        public SearchResultStudent[] newArray(int size) {
            return new SearchResultStudent[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public String getName() {
        return firstName + " " + lastName;
    }

    @Override
    public String subtitle() {
        return email == null || email.equalsIgnoreCase("null") ? null : email;
    }

    @Override
    public String title() {
        return firstName + " " + lastName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastName);
        dest.writeString(firstName);
        dest.writeString(email);
    }

}
