package za.co.zentalia.util;

import android.content.res.Resources;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns a spinner-mode TimePicker's minute wheel into steps, e.g. 00, 15, 30, 45 for 15 minutes.
 * The wheel then reports the index of the step (0 to 3), and calculateMinute turns that index
 * back into minutes.
 */
public class TimePickerIntervals {
    private static int minuteInterval = 15;

    /**
     * The caller's minutePicker and displayedValues cannot be filled from here, as Java passes
     * them by value, so the wheel is looked up and its labels built anew on every call. A
     * TimePicker in clock mode has no minute wheel and keeps single minutes.
     */
    public static void setTimePickerInterval(TimePicker timePicker, int interval, NumberPicker minutePicker, List<String> displayedValues) {
        minuteInterval = interval;
        int minuteId = Resources.getSystem().getIdentifier("minute", "id", "android");
        View minuteView = timePicker.findViewById(minuteId);
        if (minuteView instanceof NumberPicker) {
            NumberPicker minuteWheel = (NumberPicker) minuteView;
            List<String> labels = new ArrayList<>();
            for (int minute = 0; minute < 60; minute += interval) {
                labels.add(String.format(Locale.getDefault(), "%02d", minute));
            }
            minuteWheel.setMinValue(0);
            minuteWheel.setMaxValue(labels.size() - 1);
            minuteWheel.setDisplayedValues(labels.toArray(new String[0]));
        }
    }

    /**
     * Minutes for the step index the minute wheel reports, e.g. 2 gives 30 with 15-minute steps.
     */
    public static int calculateMinute(int minuteIndex) {
        return minuteIndex * minuteInterval;
    }
}
