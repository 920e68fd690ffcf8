package za.co.zentalia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alamkanak.weekview.WeekView;

/**
 * The calendar's week and day view, used in layouts under this name. The listeners the calendar
 * fragments implement (EventClickListener, EventLongPressListener, EmptyViewLongPressListener)
 * and the calls they make are WeekView's own.
 */
public class ManipulatedWeekView extends WeekView {

    public ManipulatedWeekView(Context context) {
        super(context);
    }

    public ManipulatedWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManipulatedWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
