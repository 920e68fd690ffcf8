package za.co.zentalia.activity;

import android.os.Bundle;

import za.co.zentalia.R;
import za.co.zentalia.activity.base.BaseActivity;
import za.co.zentalia.api.response.MonthEventsModel;
import za.co.zentalia.fragment.CalendarEventDisplayFragment;
import za.co.zentalia.fragment.CalendarWeekViewFragment;
import za.co.zentalia.fragment.TimeLineFragment;
import za.co.zentalia.model.DayEventModel;

/**
 * Shows an appointment. The timeline opens it with a Bundle under "getCalendarId" holding a
 * DayEventModel, the calendar with a Bundle under "getCalendarIdDay" holding a MonthEventsModel.
 * The fragment gets the id as "calendarId" and "isEvent" = false, so it uses appointmentView, editAppointment and appointmentDelete.
 */
public class CalendarAppointmentDisplayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        if (savedInstanceState == null) {
            long id;
            Bundle timeline = getIntent().getBundleExtra(TimeLineFragment.GET_CALENDAR_ID);
            if (timeline != null) {
                DayEventModel dayEvent = timeline.getParcelable(TimeLineFragment.GET_CALENDAR_ID);
                id = dayEvent.getId();
            } else {
                Bundle calendar = getIntent().getBundleExtra(CalendarWeekViewFragment.GET_CALENDAR_ID_DAY);
                MonthEventsModel monthEvent = calendar.getParcelable(CalendarWeekViewFragment.GET_CALENDAR_ID_DAY);
                id = monthEvent.getId();
            }

            Bundle args = new Bundle();
            args.putLong("calendarId", id);
            args.putBoolean("isEvent", false);
            CalendarEventDisplayFragment fragment = new CalendarEventDisplayFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }
}
