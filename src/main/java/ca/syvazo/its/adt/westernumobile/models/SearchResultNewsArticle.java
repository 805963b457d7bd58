/*
 * A news article search result that can also travel inside an Android Parcel. title gives the
 * headline, and subtitle gives the publication date, formatted from a count of seconds.
 * writeToParcel and the Parcel constructor must handle the eight fields in the same order,
 * including publicationDate as an int. Any new field has to be added at the same position in both.
 */
package ca.syvazo.its.adt.westernumobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SearchResultNewsArticle extends SearchResult implements Parcelable {

    private String title, id, email, source;
    /**
     * Seconds since the epoch, read by Gson from the publication_date key.
     */
    @SerializedName("publication_date")
    private Integer publicationDate;
    private String author, description, content;

    public SearchResultNewsArticle() {
        super(ResultType.NEWS);
    }

    private String dateString() {
        // Seconds are scaled to the milliseconds Date expects, so 86400 becomes 86400000.
        // Long.valueOf unboxes publicationDate, so a null value throws here, and subtitle fails
        // the same way.
        long milis = Long.valueOf(this.publicationDate) * 1000;
        Date date = new Date(milis);
        // Day and month names are always English, but the formatter uses the device's default time
        // zone, so the shown day depends on where the device is.
        return new SimpleDateFormat("EEEE MMMM d, y", Locale.ENGLISH).format(date);
    }

    public String getAuthor() {
        return this.author;
    }

    public String getContent() {
        return this.content;
    }

    public String getDateString() {
        return this.dateString();
    }

    public String getDescription() {
        return this.description;
    }

    public String getEmail() {
        return this.email;}

    public String getId() {
        return this.id;
    }

    public String getSource() {
        return this.source;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public String title() {
        return this.title;
    }

    @Override
    public String subtitle() {
        return this.dateString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(id);
        dest.writeString(email);
        dest.writeString(source);
        // writeInt unboxes publicationDate, so it must be non-null before the article is parceled.
        dest.writeInt(publicationDate);
        dest.writeString(author);
        dest.writeString(description);
        dest.writeString(content);
    }

    /**
     * Parcelable needs this creator to rebuild articles from a parcel; it hands each parcel to the
     * package-private Parcel constructor.
     */
    public static final Creator<SearchResultNewsArticle> CREATOR = new Creator<SearchResultNewsArticle>() {
        @Override
        public SearchResultNewsArticle createFromParcel(Parcel in) {
            return new SearchResultNewsArticle(in);
        }

        @Override
        public SearchResultNewsArticle[] newArray(int size) {
            return new SearchResultNewsArticle[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. The type is not parceled, so
     * super sets it back to NEWS.
     */
    SearchResultNewsArticle(Parcel in) {
        super(ResultType.NEWS);
        title = in.readString();
        id = in.readString();
        email = in.readString();
        source = in.readString();
        publicationDate = in.readInt();
        author = in.readString();
        description = in.readString();
        content = in.readString();
    }
}
