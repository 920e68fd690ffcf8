/*
 * Holds one timeline entry and lets it move between screens as a Parcelable. writeToParcel writes
 * the five fields, and CREATOR rebuilds an entry through the Parcel constructor, which reads them
 * back in the same order.
 */
package za.co.zentalia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One timeline entry; type is "appointment" or "event" and start_time is HH:mm:ss.
 */
public class DayEventModel implements Parcelable {

  int id;
  String type;
  String title;
  String description;
  String start_time;

  /**
   * Fields are read in the order writeToParcel writes them.
   */
  protected DayEventModel(Parcel in) {
    id = in.readInt();
    type = in.readString();
    title = in.readString();
    description = in.readString();
    start_time = in.readString();
  }

  /**
   * Android looks up this public static field by name to rebuild single entries and arrays of
   * them.
   */
  public static final Parcelable.Creator<DayEventModel> CREATOR =
      new Parcelable.Creator<DayEventModel>() {
        @Override
        public DayEventModel createFromParcel(Parcel in) {
          return new DayEventModel(in);
        }

        @Override
        public DayEventModel[] newArray(int size) {
          return new DayEventModel[size];
        }
      };

  public int getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getStart_time() {
    return start_time;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order must match the constructor; swapping two string fields would not fail but would
    // place each value in the other's field.
    dest.writeInt(id);
    dest.writeString(type);
    dest.writeString(title);
    dest.writeString(description);
    dest.writeString(start_time);
  }
}
