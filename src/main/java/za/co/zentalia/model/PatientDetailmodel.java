/*
 * Holds one patient and lets it move between screens as a Parcelable. writeToParcel writes the id
 * and the six strings, and CREATOR rebuilds a patient through the Parcel constructor, which reads
 * them back in the same order.
 */
package za.co.zentalia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One patient as patientdetails returns it; image is the picture's URL, or null without one.
 */
public class PatientDetailmodel implements Parcelable {

  int id;
  String first_name;
  String last_name;
  String mobile_number;
  String primary_email;
  String patient_uid;
  String image;

  /**
   * Fields are read in the order writeToParcel writes them.
   */
  protected PatientDetailmodel(Parcel in) {
    id = in.readInt();
    first_name = in.readString();
    last_name = in.readString();
    mobile_number = in.readString();
    primary_email = in.readString();
    patient_uid = in.readString();
    // Parcel keeps a null string as null, so a patient without a picture still has a null image
    // after the round trip.
    image = in.readString();
  }

  /**
   * Android looks up this public static field by name to rebuild single patients and arrays of
   * them.
   */
  public static final Parcelable.Creator<PatientDetailmodel> CREATOR =
      new Parcelable.Creator<PatientDetailmodel>() {
        @Override
        public PatientDetailmodel createFromParcel(Parcel in) {
          return new PatientDetailmodel(in);
        }

        @Override
        public PatientDetailmodel[] newArray(int size) {
          return new PatientDetailmodel[size];
        }
      };

  public int getId() {
    return id;
  }

  public String getFirst_name() {
    return first_name;
  }

  public String getLast_name() {
    return last_name;
  }

  public String getMobile_number() {
    return mobile_number;
  }

  public String getPrimary_email() {
    return primary_email;
  }

  public String getPatient_uid() {
    return patient_uid;
  }

  public String getImage() {
    return image;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order must match the constructor; swapping first_name and last_name, for example, would
    // not fail but would exchange the two names.
    dest.writeInt(id);
    dest.writeString(first_name);
    dest.writeString(last_name);
    dest.writeString(mobile_number);
    dest.writeString(primary_email);
    dest.writeString(patient_uid);
    dest.writeString(image);
  }
}
