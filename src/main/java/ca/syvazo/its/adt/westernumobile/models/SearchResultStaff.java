/*
 * Models one staff member returned by a search. Gson fills it from JSON, and it is passed between
 * Android components as a Parcelable. Each staff entry holds a list of roles, and each role holds
 * a list of contact entries. All three levels write and read their fields in a fixed order through
 * their own CREATOR. The superclass is always given the STAFF result type, and title and subtitle
 * supply the display text that the superclass declares.
 */
package ca.syvazo.its.adt.westernumobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResultStaff extends SearchResult implements Parcelable {

    /**
     * Gson maps the JSON keys last_name and first_name onto these fields, while email and roles
     * match their JSON keys by field name.
     */
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("first_name")
    private String firstName;
    private String email;
    private ArrayList<Role> roles;

    public SearchResultStaff() {
        super(ResultType.STAFF);
    }

    /**
     * Rebuilds an instance from a parcel, reading fields in exactly the order writeToParcel writes
     * them; the result type is not stored in the parcel but set again to STAFF.
     */
    protected SearchResultStaff(Parcel in) {
        super(ResultType.STAFF);
        lastName = in.readString();
        firstName = in.readString();
        email = in.readString();
        roles = in.createTypedArrayList(Role.CREATOR);
    }

    public static final Creator<SearchResultStaff> CREATOR = new Creator<SearchResultStaff>() {
        @Override
        public SearchResultStaff createFromParcel(Parcel in) {
            return new SearchResultStaff(in);
        }

        @Override
        public SearchResultStaff[] newArray(int size) {
            return new SearchResultStaff[size];
        }
    };

    public String getEmail() {
        return email;
    }

    /**
     * Joins first and last name with one space; a missing part shows as the word null, because
     * string concatenation turns a null reference into that text.
     */
    public String getName() {
        return firstName + " " + lastName;
    }

    public ArrayList<Role> getRoles() {
        return roles;
    }

    /**
     * Hides an absent email: a null field or the literal text null in any letter case, such as
     * NULL, yields null instead of that text.
     */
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

    /**
     * Writes last name, first name, email, then the roles list; any change here must be mirrored
     * in the parcel constructor, or the fields are read back shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastName);
        dest.writeString(firstName);
        dest.writeString(email);
        dest.writeTypedList(roles);
    }

    /**
     * One role of a staff member: a department plus its contact entries, which Gson fills from the
     * JSON key contacts.
     */
    public static class Role implements Parcelable {

        private String department;
        @SerializedName("contacts")
        private ArrayList<ContactInfo> contactInfo;

        protected Role(Parcel in) {
            department = in.readString();
            contactInfo = in.createTypedArrayList(ContactInfo.CREATOR);
        }

        public static final Creator<Role> CREATOR = new Creator<Role>() {
            @Override
            public Role createFromParcel(Parcel in) {
                return new Role(in);
            }

            @Override
            public Role[] newArray(int size) {
                return new Role[size];
            }
        };

        public ArrayList<ContactInfo> getContactInfo() {
            return contactInfo;
        }

        public String getDepartment() {
            return department;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(department);
            dest.writeTypedList(contactInfo);
        }

        /**
         * A phone number and location pair, parcelled phone number first and location second,
         * matching the order its constructor reads them.
         */
        public static class ContactInfo implements Parcelable {

            @SerializedName("phone_number")
            private String phoneNumber;

            private String location;

            protected ContactInfo(Parcel in) {
                phoneNumber = in.readString();
                location = in.readString();
            }

            public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
                @Override
                public ContactInfo createFromParcel(Parcel in) {
                    return new ContactInfo(in);
                }

                @Override
                public ContactInfo[] newArray(int size) {
                    return new ContactInfo[size];
                }
            };

            public String getLocation() {
                return location;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(phoneNumber);
                dest.writeString(location);
            }

        }
    }

}
