/*
 * Shows a single calendar day. onResume fills the header from the fragment arguments, builds a
 * "dd/MMMM/yyyy" string in newDate, scrolls the week view to that day and the current hour, and
 * requests that day's events from the server. MonthEventsCallBack stores the response in model and
 * notifies the view, after which onMonthChange turns model entries into WeekViewEvents and
 * onEventClick opens a display screen for the tapped one. The two menu buttons start creation
 * screens and pass newDate to them as "yyyy-MM-dd".
 */
package za.co.zentalia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekViewEvent;
import com.github.clans.fab.FloatingActionMenu;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.activity.CalendarAppointmentDisplayActivity;
import za.co.zentalia.activity.CalendarEventDisplayActivity;
import za.co.zentalia.activity.CreateAppointmentActivity;
import za.co.zentalia.activity.CreateNewEventActivity;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.CalendarMonthEventResponse;
import za.co.zentalia.api.response.MonthEventsModel;
import za.co.zentalia.view.ManipulatedWeekView;

public class DisplayDayViewFragment extends Fragment implements ManipulatedWeekView.EventClickListener,
        MonthLoader.MonthChangeListener,
        ManipulatedWeekView.EventLongPressListener,
        ManipulatedWeekView.EmptyViewLongPressListener {

    /**
     * Key used both for the Bundle put in the intent extras and for the parcelable stored inside
     * that Bundle.
     */
    public static final String GET_CALENDAR_ID_DAY = "getCalendarIdDay";
    /**
     * Extra key for the "yyyy-MM-dd" day passed to the creation screens.
     */
    public static final String DATE_OF_EVENT = "dateOfEvent";

    @BindView(R.id.date_day)
    TextView dateDayView;
    @BindView(R.id.date_week_day)
    TextView dayOfWeekView;
    @BindView(R.id.date_month_year)
    TextView dateMonthView;
    @BindView(R.id.weekView)
    ManipulatedWeekView mWeekView;
    @BindView(R.id.menu_fab)
    FloatingActionMenu menuFab;

    /**
     * Null until the first successful response; onMonthChange and onEventClick both read it and do
     * nothing while it is null.
     */
    CalendarMonthEventResponse model;
    View rootView;
    /**
     * Set in onResume; the menu button handlers read it, so they rely on onResume having run
     * first.
     */
    String newDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_day_event, container, false);

        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Collapses the floating menu if it was left open, so the screen always resumes with it
        // closed.
        if (menuFab.isOpened()) {
            menuFab.close(true);
        }

        String day = getArguments().getString("dateDay");
        String monthYear = getArguments().getString("dateMonth");
        String dayOfWeek = getArguments().getString("dateWeekDay");

        dateDayView.setText(day);
        dayOfWeekView.setText(dayOfWeek);
        dateMonthView.setText(monthYear);

        // Builds a "dd/MMMM/yyyy" date from the day and the "month year" argument
        String[] split = monthYear.split("\\s+");
        // split[0] must be the month name and split[1] the year, so the month argument needs at
        // least two whitespace-separated parts; the month name must also parse under the device
        // locale in calculateDate and getApiDate.
        newDate = day + "/" + split[0] + "/" + split[1];

        mWeekView.goToDate(calculateDate(newDate));

        mWeekView.setOnEventClickListener(this);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewLongPressListener(this);

        // The hour is read in the fixed UTC+2 zone, not the device zone; a time of 14:37 there
        // gives "14" and goToHour(14.0), which scrolls to the start of that hour.
        Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT+2:00")).getTime();
        DateFormat dateFormat = new SimpleDateFormat("HH", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+2:00"));
        String currentHour = dateFormat.format(date);

        mWeekView.goToHour(Double.parseDouble(currentHour));

        // The same day is sent as both range bounds, so only that day's events are requested; the
        // reply arrives asynchronously in MonthEventsCallBack.
        ZentaliaClient.calendarMonthEvent(getContext(), getApiDate(newDate), getApiDate(newDate), new MonthEventsCallBack());

    }

    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {

        List<WeekViewEvent> events = new ArrayList<>();

        if (model != null) {

            // Locale.US keeps the digits ASCII so the prefix can match the "yyyy-MM-dd" event
            // dates; month 3 contributes "-03" after the four-digit year.
            String monthPrefix = String.format(Locale.US, "%04d-%02d", newYear, newMonth);
            for (int i = 0; i < model.getEvents().size(); i++) {
                // The view asks for three months at once; an event belongs to its own month only.
                if (!model.getEvents().get(i).getDate().startsWith(monthPrefix)) continue;

                // Duration is a decimal count of minutes truncated to int, so "90.0" adds 90
                // minutes to the start.
                int length = ((int) Double.parseDouble(model.getEvents().get(i).getDuration()));
                // Characters 8 and 9 of "yyyy-MM-dd" are the day; characters 0–1 and 3–4 of
                // start_time are hour and minute, so "09:30" gives 9 and 30.
                String day = model.getEvents().get(i).getDate().substring(8, 10);
                String eventStartHour = model.getEvents().get(i).getStart_time().substring(0, 2);
                String eventStartMinute = model.getEvents().get(i).getStart_time().substring(3, 5);

                // Seconds and milliseconds keep the current time's values, since only hour, minute
                // and date fields are set.
                Calendar startTime = Calendar.getInstance();
                startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(eventStartHour));
                startTime.set(Calendar.MINUTE, Integer.parseInt(eventStartMinute));
                startTime.set(Calendar.MONTH, newMonth - 1);
                startTime.set(Calendar.YEAR, newYear);
                startTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));

                Calendar endTime = (Calendar) startTime.clone();
                endTime.add(Calendar.MINUTE, length);
                endTime.set(Calendar.MONTH, newMonth - 1);

                WeekViewEvent weekViewEvent = new WeekViewEvent(model.getEvents().get(i).getId(), model.getEvents().get(i).getTitle(), startTime, endTime);

                // The color string must be one Color.parseColor accepts, such as "#RRGGBB", or it
                // throws.
                weekViewEvent.setColor(Color.parseColor(model.getEvents().get(i).getColor()));
                events.add(weekViewEvent);
            }
        }

        return events;
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {

        if (model != null) {

            for (int i = 0; i < model.getEvents().size(); i++) {

                // Events are matched by id; the URL then picks the screen, with "events" checked
                // before "appointments".
                if (model.getEvents().get(i).getId() == event.getId()) {

                    if (model.getEvents().get(i).getUrl().contains("events")) {
                        Intent intent = new Intent(getContext(), CalendarEventDisplayActivity.class);
                        Bundle extra = new Bundle();
                        extra.putParcelable(GET_CALENDAR_ID_DAY, model.getEvents().get(i));
                        intent.putExtra(GET_CALENDAR_ID_DAY, extra);
                        startActivity(intent);
                        return;
                    } else if (model.getEvents().get(i).getUrl().contains("appointments")) {
                        Intent intent = new Intent(getContext(), CalendarAppointmentDisplayActivity.class);
                        Bundle extra = new Bundle();
                        extra.putParcelable(GET_CALENDAR_ID_DAY, model.getEvents().get(i));
                        intent.putExtra(GET_CALENDAR_ID_DAY, extra);
                        startActivity(intent);
                        return;
                    } else {
                        // An unmatched URL only shows a toast, and the loop keeps scanning for
                        // further entries with the same id.
                        Toast.makeText(getContext(), R.string.incorrect_event, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {

    }

    /**
     * Parses "dd/MMMM/yyyy" with the month name in the device locale; on a parse failure the stack
     * trace is printed and the calendar keeps the current time.
     */
    public Calendar calculateDate(String date) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MMMM/yyyy", Locale.getDefault());
        try {
            calendar.setTime(simpleDateFormat.parse(date));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return calendar;
    }

    @Override
    public void onEmptyViewLongPress(Calendar time) {

    }

    @OnClick(R.id.appointment)
    public void onAppointmentClicked() {
        Intent appointmentIntent = new Intent(getActivity(), CreateAppointmentActivity.class);
        appointmentIntent.putExtra(DATE_OF_EVENT, getApiDate(newDate));
        startActivity(appointmentIntent);
    }

    @OnClick(R.id.event)
    public void onEventClicked() {
        Intent createEvent = new Intent(getActivity(), CreateNewEventActivity.class);
        createEvent.putExtra(DATE_OF_EVENT, getApiDate(newDate));
        startActivity(createEvent);
    }

    /**
     * Converts "dd/MMMM/yyyy" to "yyyy-MM-dd", so day "07" with any month and year comes out
     * ending in "-07"; if parsing fails, date stays at now and today's date is returned.
     */
    public String getApiDate(String calendarDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MMMM/yyyy", Locale.getDefault());
        Date date = new Date();
        try {
            date = format.parse(calendarDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public class MonthEventsCallBack implements Callback<CalendarMonthEventResponse> {
        @Override
        public void onResponse(Call<CalendarMonthEventResponse> call, Response<CalendarMonthEventResponse> response) {
            // Drops replies that arrive after the fragment is detached, so a late response does
            // not touch the views or context of a fragment no longer shown.
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                // An unsuccessful response leaves the previous model in place.
                model = response.body();
                // Prompts the view to ask for events again through onMonthChange, which now sees
                // the new model.
                mWeekView.notifyDatasetChanged();
            }
        }

        @Override
        public void onFailure(Call<CalendarMonthEventResponse> call, Throwable t) {
            if (!isAdded()) {
                return;
            }
            t.printStackTrace();
        }
    }

}
