/*
 * Holds one message's string fields (patient, date, type, two statuses, text and a colour value)
 * with getters and setters, and lets instances pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the seven strings in the same order.
 * CREATOR is what Android calls to rebuild an instance, or an array of them, from a parcel. The
 * only constructor shown takes a Parcel.
 */
package za.co.zentalia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageModel implements Parcelable {

  String patient;
  String date;
  String type;
  String zentalia_status;
  String provider_status;
  String message;
  String message_type_color;

  /**
   * Reads in exactly the order writeToParcel writes. A field added at different positions in the
   * two would shift every later value into the wrong field.
   */
  protected MessageModel(Parcel in) {
    patient = in.readString();
    date = in.readString();
    type = in.readString();
    zentalia_status = in.readString();
    provider_status = in.readString();
    message = in.readString();
    message_type_color = in.readString();
  }

  /**
   * Android requires this public static field, named CREATOR, to unparcel the class.
   */
  public static final Parcelable.Creator<MessageModel> CREATOR =
      new Parcelable.Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel in) {
          return new MessageModel(in);
        }

        @Override
        public MessageModel[] newArray(int size) {
          return new MessageModel[size];
        }
      };

  public String getPatient() {
    return patient;
  }

  public void setPatient(String patient) {
    this.patient = patient;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getZentalia_status() {
    return zentalia_status;
  }

  public void setZentalia_status(String zentalia_status) {
    this.zentalia_status = zentalia_status;
  }

  public String getProvider_status() {
    return provider_status;
  }

  public void setProvider_status(String provider_status) {
    this.provider_status = provider_status;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getMessage_type_color() {
    return message_type_color;
  }

  public void setMessage_type_color(String message_type_color) {
    this.message_type_color = message_type_color;
  }

  /**
   * Returns 0 because the parcel holds only strings and no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Null strings are written as null and read back as null, so unset fields survive a round
    // trip.
    dest.writeString(patient);
    dest.writeString(date);
    dest.writeString(type);
    dest.writeString(zentalia_status);
    dest.writeString(provider_status);
    dest.writeString(message);
    dest.writeString(message_type_color);
  }
}
