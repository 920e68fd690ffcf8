/*
 * Shows one week of calendar entries fetched from the server, with a header row of day numbers
 * above a week view. An accumulated week offset from the current time is turned by
 * calculateDateValue into Sunday-first date arrays. That method then picks the header day whose
 * number matches the shifted date, and the day setter highlights it, scrolls to it and requests
 * that day's entries. MonthEventsCallBack stores each answer in model and asks the view to redraw,
 * which makes the view call onMonthChange to build its events from model. Taps on events look up
 * model by id to open a display screen, and the menu buttons open creation screens for
 * selectedDate.
 */
package za.co.zentalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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

/**
 * Acts as its own week-view listener: only event clicks and month changes do work, while both
 * long-press callbacks are empty.
 */
public class CalendarWeekViewFragment extends Fragment
        implements ManipulatedWeekView.EventClickListener,
        MonthLoader.MonthChangeListener,
        ManipulatedWeekView.EventLongPressListener,
        ManipulatedWeekView.EmptyViewLongPressListener{

    /**
     * Draws the events built in onMonthChange and is scrolled by goToDate and goToHour.
     */
    @BindView(R.id.weekView)
    ManipulatedWeekView mWeekView;
    /**
     * The header row, animated together with the week view when the week changes.
     */
    @BindView(R.id.bar_display)
    LinearLayout barDisplay;
    /**
     * Symbol views are the tap targets for choosing a day and are recoloured together with the
     * matching number view.
     */
    @BindView(R.id.monday_week_symbol)
    TextView mondaySym;
    @BindView(R.id.tuesday_week_symbol)
    TextView tuesdaySym;
    @BindView(R.id.wednesday_week_symbol)
    TextView wednesdaySym;
    @BindView(R.id.thursday_week_symbol)
    TextView thursdaySym;
    @BindView(R.id.friday_week_symbol)
    TextView fridaySym;
    @BindView(R.id.saturday_week_symbol)
    TextView saturdaySym;
    @BindView(R.id.sunday_week_symbol)
    TextView sundaySym;
    /**
     * Day-number views hold two-digit day-of-month text, which calculateDateValue compares against
     * the shifted date.
     */
    @BindView(R.id.monday_week)
    TextView monday;
    @BindView(R.id.tuesday_week)
    TextView tuesday;
    @BindView(R.id.wednesday_week)
    TextView wednesday;
    @BindView(R.id.thursday_week)
    TextView thursday;
    @BindView(R.id.friday_week)
    TextView friday;
    @BindView(R.id.saturday_week)
    TextView saturday;
    @BindView(R.id.sunday_week)
    TextView sunday;
    /**
     * Title showing the month name and year of the shifted date.
     */
    @BindView(R.id.month_name_in_week)
    TextView month_name_in_week;
    /**
     * The menu holding the two creation buttons; it is collapsed again in onResume.
     */
    @BindView(R.id.menu_fab) FloatingActionMenu menuFab;
    /**
     * Used both as the intent extra name and as the key inside that extra's bundle when opening a
     * display screen.
     */
    public static final String GET_CALENDAR_ID_DAY="getCalendarIdDay";
    /**
     * Milliseconds added to the current time to choose the shown week; changes only by whole
     * weeks, and 0 means the current week.
     */
    long weekOffsetMillis = 0;
    View rootView;
    /**
     * Last successful server answer, null until the first one arrives; read by onMonthChange and
     * onEventClick.
     */
    CalendarMonthEventResponse model;
    /**
     * Parallel arrays indexed 0 for Sunday through 6 for Saturday: the view form is "dd/MM/yyyy"
     * for calculateDate, the API form "yyyy-MM-dd" for requests.
     */
    String[] weekDatesForApi, weekDatesForView;
    /**
     * Day in "yyyy-MM-dd" form that requests ask for, that creation screens receive, and that
     * callbacks compare against.
     */
    String selectedDate;
    /**
     * The shifted date in "yyyy-MM-dd" form.
     */
    String today;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar_week, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * calculateDateValue runs before the listeners are registered; it fills the header and selects
     * a day, which sends the first request.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWeekView.setDateTimeInterpreter(null);
        calculateDateValue("today");
        mWeekView.setOnEventClickListener(this);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewLongPressListener(this);
    }

    /**
     * "previous" and "next" move the offset by one week, and any other string leaves it as is;
     * then everything shown is rebuilt from the offset. After two "next" calls the offset is two
     * weeks, so the shifted date is now plus 14 days.
     */
    public void calculateDateValue(String display){
        switch (display) {
            case "previous":
                weekOffsetMillis -= DateUtils.WEEK_IN_MILLIS;
                break;
            case "next":
                weekOffsetMillis += DateUtils.WEEK_IN_MILLIS;
                break;
            case "today":
                // Adds zero, so "today" keeps any accumulated offset rather than resetting it.
                weekOffsetMillis += (long) (0 * 24 * 60 * 60 * 1000);
                break;
        }
        // The current time plus the offset drives the title, today and todayDay.
        Date currentDate = new Date();
        Date changedDate = new Date(currentDate.getTime() + weekOffsetMillis);
        SimpleDateFormat formattedMonth = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        SimpleDateFormat formattedDay = new SimpleDateFormat("dd", Locale.getDefault());
        // Locale.US keeps the API date in ASCII digits whatever the device locale is.
        DateFormat dateFormatNormal = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        today = dateFormatNormal.format(changedDate);
       // Two-digit day of month of the shifted date, used to find which header label to highlight.
       String todayDay = formattedDay.format(changedDate);
        month_name_in_week.setText(formattedMonth.format(changedDate));

        DateFormat dateFormatDate = new SimpleDateFormat("dd", Locale.getDefault());
        DateFormat dateFormatCalendar =
                new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Moved by whole days to land in the same week as the shifted date.
        Calendar cal = Calendar.getInstance();
        int dayOffset;
        if(weekOffsetMillis!=0){
            // weekOffsetMillis only ever moves in whole weeks, so this division is exact: -1209600000 ms
            // gives -2 weeks, which becomes -14 days.
            dayOffset = (int) (weekOffsetMillis / DateUtils.WEEK_IN_MILLIS);
            dayOffset = dayOffset*7;
        }
        else
        {
            dayOffset = 0;
        }

        // Every value applies the whole accumulated offset, not just one week, so "today" shows
        // the same week as the title and the selected date.
        if (display.equals("previous")){
            cal.setTime(currentDate);
            cal.add(Calendar.DAY_OF_MONTH, dayOffset);
        }
        else {
            cal.setTime(currentDate);
            cal.add(Calendar.DAY_OF_MONTH, dayOffset);
        }
        // With Sunday as first day, setting DAY_OF_WEEK to Sunday steps back to the Sunday that
        // starts this week: a Wednesday the 15th becomes Sunday the 12th.
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        // All three arrays are rebuilt each call, so the setters always index the week now shown.
        String[] dayLabels = new String[7];
        weekDatesForView = new String[7];
        weekDatesForApi = new String[7];

        // Entry i is Sunday plus i days; Calendar.add rolls across month ends, so a week can read
        // 30, 31, 01 and so on.
        for (int i = 0; i < 7; i++) {
            dayLabels[i] = dateFormatDate.format(cal.getTime());
            weekDatesForView[i] = dateFormatCalendar.format(cal.getTime());
            weekDatesForApi[i] = dateFormatNormal.format(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Index 0 is Sunday, so Monday takes index 1 and the Sunday view takes index 0.
        monday.setText(dayLabels[1]);
        tuesday.setText(dayLabels[2]);
        wednesday.setText(dayLabels[3]);
        thursday.setText(dayLabels[4]);
        friday.setText(dayLabels[5]);
        saturday.setText(dayLabels[6]);
        sunday.setText(dayLabels[0]);

        // Only the day-of-month text is compared, and Monday is checked first through to Sunday;
        // the first match's setter highlights, scrolls, sets selectedDate and sends a request.
        if (monday.getText().equals(todayDay)){
            setMondayColour();
        }
       else if (tuesday.getText().equals(todayDay)){
            setTuesdayColour();
        }
       else if (wednesday.getText().equals(todayDay)){
            setWednesdayColour();
        }
        else if (thursday.getText().equals(todayDay)){
            setThursdayColour();
        }
        else if (friday.getText().equals(todayDay)){
            setFridayColour();
        }
        else if (saturday.getText().equals(todayDay)){
            setSaturdayColour();
        }
        else if (sunday.getText().equals(todayDay)){
            setSundayColour();
        }

        // Reads the current hour in the fixed GMT+2 zone rather than the device zone and scrolls
        // the view to it; "HH" gives 00 to 23, so "14" becomes 14.0.
        Calendar gmtPlus2Calendar;
        Date date;
        TimeZone gmtPlus2Zone = TimeZone.getTimeZone("GMT+2:00");
        gmtPlus2Calendar = Calendar.getInstance(gmtPlus2Zone);
        date = gmtPlus2Calendar.getTime();
        DateFormat dateFormatDay =
                new SimpleDateFormat("HH", Locale.getDefault());
        dateFormatDay.setTimeZone(gmtPlus2Zone);
        String currentTime = dateFormatDay.format(date);
        mWeekView.goToHour(Double.parseDouble(currentTime));
        // Runs after any day setter, so selectedDate holds the shifted date even when no label
        // matched.
        selectedDate = today;
    }

    /**
     * Fetches selectedDate again on each return to the screen, so entries added in a creation
     * screen show up; also collapses an open menu.
     */
    @Override
    public void onResume() {
        super.onResume();
        ZentaliaClient.calendarMonthEvent(getContext(), selectedDate,selectedDate, new MonthEventsCallBack());
        if (menuFab.isOpened()){
            menuFab.close(true);
        }
    }

    /**
     * Slides the header and view out to the right before moving one week back; each tap posts its
     * own delayed step, so each tap moves exactly one week.
     */
    @OnClick(R.id.previous_week)
    public void onPreviousClicked() {
        barDisplay.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slid_out_right));
        mWeekView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slid_out_right));
        // The new week is computed only after the 300 ms slide-out, then slides in, unless the
        // fragment has left its screen by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()){ return; }
                barDisplay.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slid_left_to_right));
                mWeekView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slid_left_to_right));
                calculateDateValue("previous");
            }
        }, 300);
    }

    /**
     * Mirror of onPreviousClicked with the opposite slide direction, moving one week forward after
     * the same 300 ms wait.
     */
    @OnClick(R.id.next_week)
    public void onNextClicked() {
        barDisplay.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slid_left_out));
        mWeekView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slid_left_out));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()){ return; }
                barDisplay.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slid_right_to_left));
                mWeekView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slid_right_to_left));
                calculateDateValue("next");
            }
        }, 300);
    }

    /**
     * Called by a tap on the Monday symbol or by calculateDateValue. It highlights Monday, scrolls
     * the view to that date by parsing its view form back into a Calendar, stores the API form and
     * requests that day's entries.
     */
    @OnClick(R.id.monday_week_symbol)
    public void setMondayColour(){
        changeTextViewNow(mondaySym, monday);
        mWeekView.goToDate(calculateDate(weekDatesForView[1]));
        selectedDate = weekDatesForApi[1];
        ZentaliaClient.calendarMonthEvent(getContext(),selectedDate,selectedDate, new MonthEventsCallBack());
    }

    /**
     * Same steps as setMondayColour using index 2.
     */
    @OnClick(R.id.tuesday_week_symbol)
    public void setTuesdayColour(){
        changeTextViewNow(tuesdaySym, tuesday);
        mWeekView.goToDate(calculateDate(weekDatesForView[2]));
        selectedDate = weekDatesForApi[2];
        ZentaliaClient.calendarMonthEvent(getContext(),selectedDate,selectedDate, new MonthEventsCallBack());
    }

    /**
     * Same steps as setMondayColour using index 3.
     */
    @OnClick(R.id.wednesday_week_symbol)
    public void setWednesdayColour(){
        changeTextViewNow(wednesdaySym, wednesday);
        mWeekView.goToDate(calculateDate(weekDatesForView[3]));
        selectedDate = weekDatesForApi[3];
        ZentaliaClient.calendarMonthEvent(getContext(),selectedDate,selectedDate, new MonthEventsCallBack());
    }

    @OnClick(R.id.thursday_week_symbol)
    public void setThursdayColour(){
        changeTextViewNow(thursdaySym, thursday);
        mWeekView.goToDate(calculateDate(weekDatesForView[4]));
        selectedDate = weekDatesForApi[4];
        ZentaliaClient.calendarMonthEvent(getContext(),selectedDate,selectedDate, new MonthEventsCallBack());
    }

    /**
     * Same steps as setMondayColour using index 5.
     */
    @OnClick(R.id.friday_week_symbol)
    public void setFridayColour(){
        changeTextViewNow(fridaySym, friday);
        mWeekView.goToDate(calculateDate(weekDatesForView[5]));
        selectedDate = weekDatesForApi[5];
        ZentaliaClient.calendarMonthEvent(getContext(),selectedDate,selectedDate, new MonthEventsCallBack());
    }

    @OnClick(R.id.saturday_week_symbol)
    public void setSaturdayColour(){
        changeTextViewNow(saturdaySym, saturday);
        mWeekView.goToDate(calculateDate(weekDatesForView[6]));
        selectedDate = weekDatesForApi[6];
        ZentaliaClient.calendarMonthEvent(getContext(),selectedDate,selectedDate, new MonthEventsCallBack());
    }

    /**
     * Sunday uses index 0 because the arrays start on Sunday.
     */
    @OnClick(R.id.sunday_week_symbol)
    public void setSundayColour(){
        changeTextViewNow(sundaySym, sunday);
        mWeekView.goToDate(calculateDate(weekDatesForView[0]));
        selectedDate = weekDatesForApi[0];
        ZentaliaClient.calendarMonthEvent(getContext(),selectedDate,selectedDate, new MonthEventsCallBack());
    }

    /**
     * Resets all fourteen header views to text_one and then paints the given pair, so one day is
     * highlighted after each call.
     */
    public void changeTextViewNow(TextView symbol, TextView asText){
        monday.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        mondaySym.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        tuesday.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        tuesdaySym.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        wednesday.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        wednesdaySym.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        thursday.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        thursdaySym.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        friday.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        fridaySym.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        saturday.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        saturdaySym.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        sunday.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));
        sundaySym.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one));

        // Must follow the reset above, or the reset would overwrite the accent colour.
        symbol.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        asText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }


    /**
     * The view calls this per month, with newMonth counting from 1. It builds events from model
     * and returns an empty list while model is null.
     */
    @NonNull
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        List<WeekViewEvent> events = new ArrayList<>();
        if (model!=null) {
            // Four-digit year, a dash and a two-digit month, matching the start of an event date
            // in "yyyy-MM-dd" form.
            String monthPrefix = String.format(Locale.US, "%04d-%02d", newYear, newMonth);
            for (int i = 0; i < model.getEvents().size(); i++) {
                // The view asks for three months at once; an event belongs to its own month only.
                if (!model.getEvents().get(i).getDate().startsWith(monthPrefix)) continue;

                // Duration is parsed as a number and truncated to whole minutes, so "90.5" gives
                // 90.
                int timeTaken = (int) Double.parseDouble(model.getEvents().get(i).getDuration());
                // Fixed offsets assume a date in "yyyy-MM-dd" form and a start time beginning
                // "HH:mm": "09:30" gives hour 9 and minute 30.
                String dayOfEvent = model.getEvents().get(i).getDate().substring(8, 10);
                String hourToGo = model.getEvents().get(i).getStart_time().substring(0, 2);
                String minuteForStart = model.getEvents().get(i).getStart_time().substring(3, 5);


                // Starts from the current time and overwrites the fields below, so seconds and
                // milliseconds come from the current time.
                Calendar startTime = Calendar.getInstance();
                startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourToGo));
                startTime.set(Calendar.MINUTE, Integer.parseInt(minuteForStart));
                // Calendar months count from 0, so newMonth 3 is set as 2.
                startTime.set(Calendar.MONTH, newMonth - 1);
                startTime.set(Calendar.YEAR, newYear);
                startTime.set(Calendar.DATE, Integer.parseInt(dayOfEvent));
                // The end is the start plus the duration in minutes; adding can carry past
                // midnight into the next day.
                Calendar endTime = (Calendar) startTime.clone();
                endTime.add(Calendar.MINUTE, timeTaken);
                endTime.set(Calendar.MONTH, newMonth - 1);

                // The model entry's id becomes the event id, which onEventClick later uses to find
                // the entry again.
                WeekViewEvent eventToDisplay = new WeekViewEvent(model.getEvents().get(i).getId(),
                        model.getEvents().get(i).getTitle(), startTime, endTime);
                // Color.parseColor expects a string such as "#RRGGBB" and throws
                // IllegalArgumentException for text it cannot read.
                eventToDisplay.setColor(Color.parseColor(model.getEvents().get(i).getColor()));
                events.add(eventToDisplay);
            }
        }
        return events;
    }

    /**
     * Searches model for an entry with the tapped id. A url containing "events" is checked first,
     * then "appointments", and either opens its display screen and returns. Otherwise a toast is
     * shown and the search goes on, so duplicate ids can give more than one result.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        if (model!=null) {
            for (int i = 0; i < model.getEvents().size(); i++) {
                if (model.getEvents().get(i).getId() == event.getId()) {
                   if (model.getEvents().get(i).getUrl().contains("events")) {
                        Intent toEventPage = new Intent(getContext(), CalendarEventDisplayActivity.class);
                        Bundle bundleEvent = new Bundle();
                        // The entry is wrapped in a Bundle stored under the same key, so the
                        // receiving screen must read the bundle before the parcelable.
                        bundleEvent.putParcelable(GET_CALENDAR_ID_DAY, model.getEvents().get(i));
                        toEventPage.putExtra(GET_CALENDAR_ID_DAY, bundleEvent);
                        startActivity(toEventPage);
                        return;
                    } else if (model.getEvents().get(i).getUrl().contains("appointments")){
                        Intent toAppointmentPage = new Intent(getContext(), CalendarAppointmentDisplayActivity.class);
                        Bundle bundleAppointment = new Bundle();
                        bundleAppointment.putParcelable(GET_CALENDAR_ID_DAY, model.getEvents().get(i));
                        toAppointmentPage.putExtra(GET_CALENDAR_ID_DAY, bundleAppointment);
                        startActivity(toAppointmentPage);
                        return;
                    } else {
                        Toast.makeText(getContext(), R.string.incorrect_event, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    }

    /**
     * Parses a "dd/MM/yyyy" string into a Calendar at midnight in the default zone; when parsing
     * fails it logs the error and returns the current time.
     */
    public Calendar calculateDate(String date){
        Calendar calender = Calendar.getInstance();
        SimpleDateFormat dateFormatCalendar =
                new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            calender.setTime(dateFormatCalendar.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calender;
    }

    /**
     * Long presses on an event are accepted and do nothing.
     */
    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
    }

    /**
     * Long presses on empty space are accepted and do nothing.
     */
    @Override
    public void onEmptyViewLongPress(Calendar time) {
    }

    /**
     * Opens appointment creation with the selected day in "yyyy-MM-dd" form under "dateOfEvent".
     */
    @OnClick(R.id.calendar_create_an)
    public void onAppointmentClicked() {
        Intent appointmentIntent = new Intent(getActivity(), CreateAppointmentActivity.class);
        appointmentIntent.putExtra("dateOfEvent", selectedDate);
        startActivity(appointmentIntent);
    }

    /**
     * Opens event creation with the selected day passed the same way as for appointments.
     */
    @OnClick(R.id.event_calendar)
    public void onEventClicked() {
        Intent eventIntent = new Intent(getActivity(), CreateNewEventActivity.class);
        eventIntent.putExtra("dateOfEvent", selectedDate);
        startActivity(eventIntent);
    }

    /**
     * Inner class so that it can read selectedDate and write model and the view of the fragment
     * that created it.
     */
    public class MonthEventsCallBack implements Callback<CalendarMonthEventResponse> {
        // The day asked for; an answer for a day no longer selected is dropped.
        String day = selectedDate;

        @Override
        public void onResponse(Call<CalendarMonthEventResponse> call, Response<CalendarMonthEventResponse> response) {
            // After the fragment is detached its views and context can no longer be used, so late
            // answers are ignored.
            if (!isAdded()){ return; }
            // Unsuccessful HTTP answers are ignored. If Monday and then Tuesday are tapped quickly
            // and Monday's answer comes last, its day no longer equals selectedDate and it is
            // dropped.
            if (response.isSuccessful() && day.equals(selectedDate)) {
               // The whole model is replaced by the selected day's answer.
               // notifyDatasetChanged makes the view call onMonthChange again.
               model = response.body();
               mWeekView.notifyDatasetChanged();
            }
        }

        @Override
        public void onFailure(Call<CalendarMonthEventResponse> call, Throwable t) {
            // A network or parsing failure leaves model unchanged and shows a toast.
            if (!isAdded()){ return; }
            t.printStackTrace();
            Toast.makeText(getContext(), R.string.no_network_message, Toast.LENGTH_LONG).show();
        }
    }

}
