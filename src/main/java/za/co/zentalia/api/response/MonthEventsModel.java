/*
 * Holds one calendar entry and lets it cross between Android components as a Parcelable.
 * writeToParcel writes the eight fields in a fixed order, and CREATOR rebuilds an instance through
 * the protected Parcel constructor, which reads them back in that same order. The class has no
 * setters, and its getters return the fields as stored.
 */
package za.co.zentalia.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One calendar entry of calendarMonthEvent. url tells an event from an appointment, duration is
 * in minutes and event_date is the day in epoch milliseconds, both kept as strings.
 */
public class MonthEventsModel implements Parcelable {
    int id;
    String title;
    String date;
    String start_time;
    String duration;
    String color;
    String url;
    String event_date;

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected MonthEventsModel(Parcel in) {
        // Reads follow writeToParcel by position and by type; only id is an int, and all seven
        // others are strings.
        id = in.readInt();
        title = in.readString();
        date = in.readString();
        start_time = in.readString();
        duration = in.readString();
        color = in.readString();
        url = in.readString();
        event_date = in.readString();
    }

    /**
     * Android looks this field up by name to unparcel the class; newArray only allocates an empty
     * array.
     */
    public static final Parcelable.Creator<MonthEventsModel> CREATOR = new Parcelable.Creator<MonthEventsModel>() {
        @Override
        public MonthEventsModel createFromParcel(Parcel in) {
            return new MonthEventsModel(in);
        }

        @Override
        public MonthEventsModel[] newArray(int size) {
            return new MonthEventsModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getDuration() {
        return duration;
    }

    public String getColor() {
        return color;
    }

    public String getUrl() {
        return url;
    }

    public String getEvent_date() {
        return event_date;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract the Parcel constructor reads against; flags is unused.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(start_time);
        dest.writeString(duration);
        dest.writeString(color);
        dest.writeString(url);
        dest.writeString(event_date);
    }
}
