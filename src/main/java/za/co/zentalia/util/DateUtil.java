package za.co.zentalia.util;

import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers for the calendar forms. Times are shown to the user on a 12-hour clock
 * ("hh:mm a") and sent to the server as "HH:mm".
 */
public class DateUtil {
    private static final String DISPLAY_TIME_FORMAT = "hh:mm a";
    private static final String SERVER_TIME_FORMAT = "HH:mm";

    /**
     * Today's date in the given SimpleDateFormat pattern, e.g. "EEEE" gives the weekday name.
     */
    public static String calculateToday(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Last day of the month as a number, e.g. year "2024" and month "02" give "29". The month is
     * one-based, as in "MM".
     */
    public static String getLastDay(String year, String month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        return String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Turns the date picker's "d MMMM yyyy" text back into the server's "yyyy-MM-dd", e.g.
     * "3 March 2024" gives "2024-03-03". Returns null when the text does not match.
     */
    public static String convertDateBackFormat(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return outputFormat.format(inputFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the picked time into editView on the 12-hour clock, e.g. hour 14 and minute 15 give
     * "02:15 PM". startTime and endTime are the caller's own fields; Java passes them by value,
     * so they are neither read nor changed here.
     */
    public static void calculateTime(int hourOfDay, int minute, EditText editView, String startTime, String endTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        editView.setText(new SimpleDateFormat(DISPLAY_TIME_FORMAT, Locale.getDefault()).format(calendar.getTime()));
    }

    /**
     * Reads the 12-hour time that calculateTime wrote into editView and returns it as "HH:mm",
     * e.g. "02:15 PM" gives "14:15". Returns null when the field holds no such time.
     */
    public static String getTimeFormat24(EditText editView) {
        SimpleDateFormat displayFormat = new SimpleDateFormat(DISPLAY_TIME_FORMAT, Locale.getDefault());
        SimpleDateFormat serverFormat = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.getDefault());
        try {
            return serverFormat.format(displayFormat.parse(editView.getText().toString().trim()));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
