/*
 * Holds one practitioner's profile (id, title, names, practice and registration numbers,
 * qualification, mobile number and image) and lets it travel between Android components as a
 * Parcel. writeToParcel flattens the fields in a fixed order, CREATOR rebuilds an instance by
 * reading them back in that same order, and the getters only read, so no method here changes a
 * field once it is set.
 */
package za.co.zentalia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in practitioner as practitioner returns it; image is the picture's URL, or null
 * without one.
 */
public class PractitonerModel implements Parcelable {

  int id;
  String title;
  String first_name;
  String last_name;
  String practice_number;
  String registration_number;
  String qualification;
  String mobile_number;
  String image;

  /**
   * Fields are read in the order writeToParcel writes them.
   */
  protected PractitonerModel(Parcel in) {
    id = in.readInt();
    title = in.readString();
    first_name = in.readString();
    last_name = in.readString();
    practice_number = in.readString();
    registration_number = in.readString();
    qualification = in.readString();
    mobile_number = in.readString();
    image = in.readString();
  }

  /**
   * Android looks this static field up by name when unparcelling, so renaming or removing it makes
   * reading the object back out of an Intent or Bundle fail at run time.
   */
  public static final Parcelable.Creator<PractitonerModel> CREATOR =
      new Parcelable.Creator<PractitonerModel>() {
        @Override
        public PractitonerModel createFromParcel(Parcel in) {
          return new PractitonerModel(in);
        }

        @Override
        public PractitonerModel[] newArray(int size) {
          return new PractitonerModel[size];
        }
      };

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getFirst_name() {
    return first_name;
  }

  public String getLast_name() {
    return last_name;
  }

  public String getPractice_number() {
    return practice_number;
  }

  public String getRegistration_number() {
    return registration_number;
  }

  public String getQualification() {
    return qualification;
  }

  public String getMobile_number() {
    return mobile_number;
  }

  public String getImage() {
    return image;
  }

  @Override
  public int describeContents() {
    // Zero because none of the fields is a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A new field must be written here and read in the constructor at the same position; one
    // mismatch shifts every later value into the wrong field.
    dest.writeInt(id);
    dest.writeString(title);
    dest.writeString(first_name);
    dest.writeString(last_name);
    dest.writeString(practice_number);
    dest.writeString(registration_number);
    dest.writeString(qualification);
    dest.writeString(mobile_number);
    dest.writeString(image);
  }
}
