/*
 * Holds one invoice's values and lets them cross between Android components as a Parcelable.
 * writeToParcel writes the nine fields in a fixed order, and CREATOR rebuilds an instance through
 * the protected Parcel constructor, which reads them back in that same order. The class has no
 * setters, and its getters return the fields as stored.
 */
package za.co.zentalia.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One invoice of the invoice list. It travels to the detail screen as a Parcelable. date is
 * yyyy-MM-dd, status_color a colour string for Color.parseColor, pdf_url the invoice's PDF.
 */
public class InvoiceResultsResponse implements Parcelable {
    int id;
    String number;
    String patient;
    String date;
    String type;
    double amount;
    String status;
    String status_color;
    String pdf_url;

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected InvoiceResultsResponse(Parcel in) {
        // Each read must match both the position and the type of its write, so a field added or
        // moved on one side only shifts every later value.
        id = in.readInt();
        number = in.readString();
        patient = in.readString();
        date = in.readString();
        type = in.readString();
        amount = in.readDouble();
        status = in.readString();
        status_color = in.readString();
        pdf_url = in.readString();
    }

    /**
     * Android finds this static field by name when it unparcels the class; newArray only allocates
     * an empty array of the given size.
     */
    public static final Parcelable.Creator<InvoiceResultsResponse> CREATOR = new Parcelable.Creator<InvoiceResultsResponse>() {
        @Override
        public InvoiceResultsResponse createFromParcel(Parcel in) {
            return new InvoiceResultsResponse(in);
        }

        @Override
        public InvoiceResultsResponse[] newArray(int size) {
            return new InvoiceResultsResponse[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getPatient() {
        return patient;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_color() {
        return status_color;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is never consulted; this order is what the Parcel constructor depends on.
        dest.writeInt(id);
        dest.writeString(number);
        dest.writeString(patient);
        dest.writeString(date);
        dest.writeString(type);
        dest.writeDouble(amount);
        dest.writeString(status);
        dest.writeString(status_color);
        dest.writeString(pdf_url);
    }
}
