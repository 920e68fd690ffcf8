/*
 * Shows a calendar-style date picker with the day field hidden. Once the user picks a date, it
 * writes the date into an EditText as day, full month name and year, then passes the same text to
 * a callback. The public entry builds a Calendar from the given date or from the current time. The
 * private overload creates and shows the dialog, and a nested listener formats the chosen date.
 * The same Calendar object is handed to that listener, which overwrites it with the picked date.
 */
package za.co.zentalia.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarDateUtil {

    /**
     * Returns the dialog already shown; a null currentDate starts the picker at the current time.
     */
    public static DatePickerDialog displayDatePicker(Context context, EditText editText, Date currentDate, OnDateSelectedListener listener)
    {
        Calendar c = Calendar.getInstance();
        if(currentDate != null)
        {
            c.setTime(currentDate);
            c.set(Calendar.YEAR, c.get(Calendar.YEAR));

        }
        else
        {
            c.setTime(new Date(System.currentTimeMillis()));
            c.set(Calendar.YEAR, c.get(Calendar.YEAR));
        }

        return displayDatePicker(context, c, editText,listener);
    }

    /**
     * Receives the formatted text, the same string that is set on the EditText.
     */
    public static interface OnDateSelectedListener
    {
        public void onSelected(String dateStr);
    }

    private static DatePickerDialog displayDatePicker(Context context, Calendar c, EditText editText, OnDateSelectedListener listener)
    {
        DatePickerDialog dateDlg = new DatePickerDialog(context, new OnDateSetListener(c, listener, editText), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Calendar view on and spinners off, so the picker shows a month grid rather than
        // scrolling wheels.
        dateDlg.getDatePicker().setCalendarViewShown(true);
        dateDlg.getDatePicker().setSpinnersShown(false);

        // From Lollipop on, hide the day layout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // getIdentifier returns 0 when no system id named day exists, and then nothing is
            // hidden.
            int resourceId = Resources.getSystem().getIdentifier("day", "id", "android");
            if (resourceId != 0) {
                View dayPicker = dateDlg.getDatePicker().findViewById(resourceId);
                if (dayPicker != null) {
                    dayPicker.setVisibility(View.GONE);
                }
            }
        }else {

            //Hide the day picker field for devices that are below Lollipop

            Field f[] = dateDlg.getDatePicker().getClass().getDeclaredFields();
            // Below Lollipop the day widget is a private field of the picker's runtime class,
            // found by name; if neither name matches, the day stays shown.
            for (Field field : f) {
                if (field.getName().equals("mDayPicker") || field.getName().equals("mDaySpinner")) {
                    // setAccessible lets the private field be read; a failed read is caught and
                    // that field is left visible.
                    field.setAccessible(true);
                    Object dayPicker = null;
                    try {
                        dayPicker = field.get(dateDlg.getDatePicker());
                        if (dayPicker != null) {
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    } catch (IllegalAccessException e) {
                        // field not readable, skip it
                    }
                }
            }
        }
        dateDlg.show();
        return dateDlg;
    }

    private static class OnDateSetListener implements DatePickerDialog.OnDateSetListener {

        private final Calendar calendar;
        private final OnDateSelectedListener listener;
        private final EditText editText;

        public OnDateSetListener(Calendar calendar, OnDateSelectedListener listener, EditText editText) {
            this.calendar = calendar;
            this.listener = listener;
            this.editText = editText;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            // Stores the picked values into the shared Calendar; month is zero-based, as
            // DatePicker reports it.
            calendar.set(year, month, dayOfMonth);

            Date date = null;
            try {
                // Gets the month's full name by parsing the one-based month number with pattern M
                // and then formatting with MMMM in the default locale, so month index 2 becomes
                // "3" and, in an English locale, "March".
                date = new SimpleDateFormat("M", Locale.getDefault()).parse( String.valueOf(calendar.get(Calendar.MONTH)  + 1) );
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat formatter      = new SimpleDateFormat("MMMM", Locale.getDefault());
            String monthName                = formatter.format(date);
            // Day 5 with month index 2 gives "5 March " followed by the year in an English locale.
            String formatedDate             = calendar.get(Calendar.DAY_OF_MONTH) + " " + monthName + " " + calendar.get(Calendar.YEAR);
            editText.setText(formatedDate);
            // The callback runs after the text is set, so it sees the field already updated.
            listener.onSelected(formatedDate);
        }
    }
}
