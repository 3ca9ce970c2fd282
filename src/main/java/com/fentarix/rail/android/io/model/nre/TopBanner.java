/*
 * Models one announcement banner, such as a disruption or marketing notice, that Gson fills from
 * JSON through the @Expose and @SerializedName fields. The same banner is written to a database
 * row by toContentValues and rebuilt from one by from(Cursor), and it crosses component boundaries
 * as a Parcelable whose write and read orders must match. getTypeCode turns the free-text type
 * into one of the TYPE_ codes, isEmpty tests whether any identifying text is present, and equality
 * and hashing go by id alone.
 */
package com.fentarix.rail.android.io.model.nre;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopBanner implements Parcelable{

    /**
     * Codes returned by getTypeCode; a missing or empty type gives -1, which none of these
     * constants use.
     */
    public static final int TYPE_UNDEFINED = 0;
    public static final int TYPE_DISRUPTION = 1;
    public static final int TYPE_MARKETING = 2;

    /**
     * Initial capacity handed to ContentValues in toContentValues.
     */
    public static final int CONTENT_VALUE_SIZE = 12;

    /**
     * Sets every string to "" rather than null, so a banner built here is empty by isEmpty and has
     * TYPE code -1.
     */
    public TopBanner() {
        id = "";
        title = "";
        summary = "";
        description = "";
        link = "";
        lastupdated = "";
        type = "";
        severity = 0;
        source = "";
        isDismissed = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order here must match the Parcel constructor field for field; the boolean travels as
        // an int, 1 or 0.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(lastupdated);
        dest.writeString(type);
        dest.writeInt(severity);
        dest.writeString(source);
        dest.writeInt(isDismissed ? 1 : 0);
    }

    protected TopBanner(Parcel in) {
        id = in.readString();
        title = in.readString();
        summary = in.readString();
        description = in.readString();
        link = in.readString();
        lastupdated = in.readString();
        type = in.readString();
        severity = in.readInt();
        source = in.readString();
        // Only 1 means dismissed; writeToParcel writes 1 or 0.
        isDismissed = (in.readInt() == 1);
    }

    public static final Creator<TopBanner> CREATOR = new Creator<TopBanner>() {
        @Override
        public TopBanner createFromParcel(final Parcel in) {
            return new TopBanner(in);
        }

        @Override
        public TopBanner[] newArray(int size) {
            return new TopBanner[size];
        }
    };

    /**
     Identifier of top annoucement
     */
    @Expose
    @SerializedName("id")
    private String id;

    /**
     Heading of the annoucement
     */
    @Expose
    @SerializedName("title")
    private String title;

    /**
     Short version of the annoucement
     */
    @Expose
    @SerializedName("summary")
    private String summary;

    /**
     Long version of the annoucement
     */
    @Expose
    @SerializedName("description")
    private String description;

    /**
     Link to origin
     */
    @Expose
    @SerializedName("link")
    private String link;

    /**
     Date of last printed updated
     */
    @Expose
    @SerializedName("lastupdated")
    private String lastupdated;

    /**
     Type of the announcement such as disruption or marketing
     */
    @Expose
    @SerializedName("type")
    private String type;

    /**
     An integer representing the severity of the topBanner
     */
    @Expose
    @SerializedName("severity")
    private int severity;

    /**
     Source of the origin
     */
    @Expose
    @SerializedName("source")
    private String source;

    /**
     Boolean to state if announcement was dismissed
     */
    @Expose
    @SerializedName("isDismissed")
    private boolean isDismissed;

    /**
     * isDismissed always starts false here; from(Cursor) sets the stored value after construction.
     */
    public TopBanner(String id, String title, String summary, String description, String link, String lastUpdated, String type, int severity, String source) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.description = description;
        this.link = link;
        this.lastupdated = lastUpdated;
        this.type = type;
        this.severity = severity;
        this.source = source;
        isDismissed = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        this.title = newTitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String newSummary) {
        this.summary = newSummary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String newDescription) {
        this.description = newDescription;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String newLink) {
        this.link = newLink;
    }

    public String getLastupdated() {
        return lastupdated;
    }

    public void setLastupdated(String newLastupdated) {
        this.lastupdated = newLastupdated;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int newSeverity) {
        this.severity = newSeverity;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String newSource) {
        this.source = newSource;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDismissed() {
        return isDismissed;
    }

    public void setDismissed(boolean dismissed) {
        isDismissed = dismissed;
    }

    /**
     * Matching ignores case: "Marketing" gives 2, "DISRUPTION" gives 1, "news" gives 0, and null
     * or "" gives -1.
     */
    public int getTypeCode() {
        // No type at all yields -1, an unknown type yields TYPE_UNDEFINED
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        switch (type.toLowerCase()) {
            case "disruption":
                return TYPE_DISRUPTION;
            case "marketing":
                return TYPE_MARKETING;
        }
        return TYPE_UNDEFINED;
    }

    /**
     * Every column is looked up by name except severity, which is read from position 7, so the
     * query must list severity as its eighth column.
     */
    public static TopBanner from(Cursor c) {
        final String id = c.getString(c.getColumnIndex("banner_id"));
        final String title = c.getString(c.getColumnIndex("title"));
        final String summary = c.getString(c.getColumnIndex("summary"));
        final String description = c.getString(c.getColumnIndex("description"));
        final String link = c.getString(c.getColumnIndex("link"));
        final String lastUpdated = c.getString(c.getColumnIndex("lastupdated"));
        final String type = c.getString(c.getColumnIndex("type"));
        final int severity = c.getInt(7);
        final String source = c.getString(c.getColumnIndex("source"));
        // Any nonzero stored value counts as dismissed.
        final boolean isDismissed =
                c.getInt(c.getColumnIndex("is_dismessed")) != 0;
        final TopBanner topBanner = new TopBanner(id, title, summary, description, link, lastUpdated, type, severity, source);
        topBanner.setDismissed(isDismissed);
        return topBanner;
    }

    public ContentValues toContentValues() {
        final ContentValues cv = new ContentValues(CONTENT_VALUE_SIZE);
        cv.put("banner_id", getId());
        cv.put("title", getTitle());
        cv.put("summary", getSummary());
        cv.put("description", getDescription());
        cv.put("link", getLink());
        cv.put("lastupdated", getLastupdated());
        cv.put("type", getType());
        cv.put(" severity", getSeverity());
        cv.put("source", getSource());
        // Stored as 1 or 0, which from(Cursor) reads back as nonzero for dismissed.
        cv.put("is_dismessed", isDismissed() ? 1 : 0);
        return cv;
    }

    /**
     * description, link, lastupdated, source and severity play no part, so a banner with only a
     * description is still empty.
     */
    public boolean isEmpty() {
        // Null and "" strings both count as empty, so a banner from the no-arg constructor is
        // empty.
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)
                && TextUtils.isEmpty(type);
    }

    @Override
    public boolean equals(final Object o) {
        // If the object is compared with itself then return true
        if (this == o) {
            return true;
        }

        // Check if o is of exactly this class or not.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TopBanner topBanner = (TopBanner) o;

        // Compare the data members and return accordingly
        return id != null ? id.equals(topBanner.id) : topBanner.id == null;
    }

    @Override
    public int hashCode() {
        // Hashes id alone, in step with equals; a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "TopBanner{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", description='" + description + '\'' +
                ", link='" + link + '\'' +
                ", lastUpdated='" + lastupdated + '\'' +
                ", type='" + type + '\'' +
                ", severity=" + severity +
                ", source='" + source + '\'' +
                ", isDismissed=" + isDismissed +
                '}';
    }
}
