/*
 * Robolectric tests of the calendar section: the Week/Month tab pager, the week view's drawing and
 * paging, the month grid's indicators and the day screen. Test data is posted straight through the
 * API service with event, appointment and patient, then read back with serverList or server, so
 * each assertion compares the screen with what the server stores. UI steps go through click or
 * tap, which both end in idle, so network replies are applied before the next check. drawn forces
 * a draw and reads WeekView's private event rectangles by reflection; waitShown, assertShown and
 * tapItem all build on it. Titles carry a System.nanoTime tag so a test finds its own items among
 * whatever else the server holds.
 */
package za.co.zentalia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import za.co.zentalia.activity.CreateAppointmentActivity;
import za.co.zentalia.activity.CreateNewEventActivity;
import za.co.zentalia.activity.DisplayDayViewActivity;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.EventAddBody;
import za.co.zentalia.api.response.MonthEventsModel;
import za.co.zentalia.api.response.body.AppointmentAddBody;
import za.co.zentalia.fragment.CalendarWeekViewFragment;
import za.co.zentalia.view.CustomViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calendar tab, week, month and day views; its static helpers serve AppointmentTest and EventTest. */
public class CalendarTest extends AppTestSupport {
    /**
     * Day label ids in Sunday-first order; assertWeekBar indexes this array by days after Sunday,
     * so the order must match that offset.
     */
    static final int[] DAYS = {R.id.sunday_week, R.id.monday_week, R.id.tuesday_week, R.id.wednesday_week,
            R.id.thursday_week, R.id.friday_week, R.id.saturday_week};

    /**
     * Logs in, starts the home screen and selects the calendar item; the click's idle lets the
     * calendar's first requests finish before the activity is returned.
     */
    static HomeActivity openCalendar() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.action_calendar));
        return home;
    }

    /**
     * performClick only runs the listener; the idle afterwards runs posted work and waits out any
     * request the click started.
     */
    static void click(View view) {
        view.performClick();
        idle(400);
    }

    /** Runs the main looper for that long, then until the server has answered every call made. */
    static void idle(long millis) {
        // idleFor advances the looper's clock, so work posted with a delay inside that window also
        // runs, not only work already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The Retrofit call factory is cast to OkHttpClient to reach its dispatcher, which counts
        // calls still running or queued.
        Dispatcher calls = ((OkHttpClient) ZentaliaClient.getRetrofit().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // A last idle delivers the callbacks the finished calls posted to the main thread; without
        // it their responses would not yet show on screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Coordinates are relative to the view; the down and up share one point and are stamped 50 ms
     * apart, then idle lets any resulting screen or request settle.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    /**
     * Fixed phone and email with the surname as the last argument; the returned int is used as the
     * patient id by appointment.
     */
    static int patient(String first, String last) throws Exception {
        return addPatient(first, last, "0821234567", "p@x.co", last);
    }

    /**
     * Posts synchronously with an empty repeat list; the response is not checked, so a failed add
     * only shows later when the item is missing.
     */
    static void event(String description, LocalDate date, String start, String end) throws Exception {
        service().eventAdd(header(), new EventAddBody(description, date.toString(), start, end, new ArrayList<>())).execute();
    }

    /**
     * Books with type 1; the tests then find it under the title "<first> <last> - Consultation".
     */
    static void appointment(int patient, LocalDate date, String start) throws Exception {
        service().appointmentAdd(header(), new AppointmentAddBody(patient, 1, date.toString(), start, new ArrayList<>())).execute();
    }

    static List<MonthEventsModel> serverList(LocalDate start, LocalDate end) throws Exception {
        // Both ends go as ISO yyyy-MM-dd strings from LocalDate.toString and are passed through as
        // given.
        return service().calendarMonthEvent(header(), start.toString(), end.toString()).execute().body().getEvents();
    }

    /** The server's calendar entries of a date range, by title. */
    static Map<String, MonthEventsModel> server(LocalDate start, LocalDate end) throws Exception {
        // LinkedHashMap keeps the server's order; two items with one title keep only the later
        // one, which is why tests tag titles uniquely.
        Map<String, MonthEventsModel> items = new LinkedHashMap<>();
        serverList(start, end).forEach(m -> items.put(m.getTitle(), m));
        return items;
    }

    /** What the week view draws, by id: {WeekViewEvent, RectF on screen or null}. */
    static Map<Long, Object[]> drawn(WeekView view) {
        // Drawing to an off-screen bitmap of the view's size makes WeekView lay out its event
        // rectangles for the current day and scroll before they are read.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Map<Long, Object[]> items = new LinkedHashMap<>();
        try {
            // mEventRects is private, so it is opened by reflection; each element's event and
            // rectF fields are read by name.
            Field rects = WeekView.class.getDeclaredField("mEventRects");
            rects.setAccessible(true);
            for (Object r : (List<?>) rects.get(view)) {
                Field event = r.getClass().getField("event");
                Field rect = r.getClass().getField("rectF");
                event.setAccessible(true);
                rect.setAccessible(true);
                WeekViewEvent e = (WeekViewEvent) event.get(r);
                // put returns the earlier value for an id, so a non-null result means one item got
                // two rectangles and the test fails.
                assertTrue("shown twice: " + e.getName(), items.put(e.getId(), new Object[]{e, rect.get(r)}) == null);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked so the helpers that call drawn need no throws
            // clause.
            throw new RuntimeException(e);
        }
        return items;
    }

    static void waitShown(WeekView view, MonthEventsModel item) {
        // Redraws on every poll until the item's id is present; the server's int id is widened to
        // long to match the map's keys.
        waitFor(() -> drawn(view).containsKey((long) item.getId()));
    }

    /** The item is drawn on its date, at its time, for its length, in its colour, as the server has it. */
    static void assertShown(WeekView view, MonthEventsModel item) {
        WeekViewEvent e = (WeekViewEvent) drawn(view).get((long) item.getId())[0];
        assertEquals(item.getTitle(), e.getName());
        // %tF gives yyyy-MM-dd and %<tH:%<tM reuses the same Calendar for hour and minute, so the
        // server's date plus " 09:00" must equal the drawn start.
        assertEquals(item.getDate() + " " + item.getStart_time(), String.format("%tF %<tH:%<tM", e.getStartTime()));
        // Duration is compared in minutes: 09:00 to 09:30 is 1,800,000 ms, divided by 60000 gives
        // 30.
        assertEquals(Long.parseLong(item.getDuration()), (e.getEndTime().getTimeInMillis() - e.getStartTime().getTimeInMillis()) / 60000);
        // The server's colour string is parsed with Color.parseColor, so it must be a form that
        // method accepts.
        assertEquals(Color.parseColor(item.getColor()), e.getColor());
    }

    /** Scrolls the week view to the item's hour and taps it; returns the screen it opens. */
    static Intent tapItem(Activity activity, WeekView view, MonthEventsModel item) {
        // The first two characters of start_time give the hour, e.g. "10:15" gives 10; scrolling
        // there first puts the item on screen so its rectangle is read after the redraw.
        view.goToHour(Integer.parseInt(item.getStart_time().substring(0, 2)));
        RectF r = (RectF) drawn(view).get((long) item.getId())[1];
        tap(view, r.centerX(), r.centerY());
        // The Intent of the activity the tap started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** "Screen id" of a display screen opened from the calendar. */
    static String opened(Intent intent) {
        // Display screens receive the item as a parcelable under "getCalendarIdDay", inside a
        // bundle stored under the same key.
        MonthEventsModel item = intent.getBundleExtra("getCalendarIdDay").getParcelable("getCalendarIdDay");
        // The regex drops everything up to the last dot, so
        // ".activity.CalendarEventDisplayActivity" becomes "CalendarEventDisplayActivity",
        // followed by the item id.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + item.getId();
    }

    static DatePickerDialog datePicker() {
        // The caller must have just opened a date dialog; any other latest dialog fails this cast.
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    static LocalDate pickerDate() {
        // DatePicker months count from 0, hence the +1 here and the -1 in pickDate.
        return LocalDate.of(datePicker().getDatePicker().getYear(), datePicker().getDatePicker().getMonth() + 1,
                datePicker().getDatePicker().getDayOfMonth());
    }

    static void pickDate(LocalDate date) {
        datePicker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Pressing the positive button runs the dialog's date listener, the same path a user
        // takes.
        datePicker().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Turns the time dialog's wheels to the hour and the quarter (0-3), then presses Set. */
    static void pickTime(int hour, int quarter) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setHour(hour);
        // The minute wheel shows stepped labels, so its value is an index: quarter 1 is shown as
        // 15 and quarter 2 as 30, as EventTest's 04:15 PM and 15:30 checks confirm.
        picker.setMinute(quarter);
        click(dialog.findViewById(R.id.set_time));
    }

    static String[] minuteSteps() {
        // Finds the platform's "minute" NumberPicker inside the TimePicker and returns the labels
        // on that wheel.
        return ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.time_picker)
                .findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"))).getDisplayedValues();
    }

    static void assertCreateButtonsPass(Activity activity, View screen, LocalDate date) {
        // For each of the appointment and event buttons, the started screen's class and its
        // "dateOfEvent" extra must match, the date as an ISO string.
        for (int button : new int[]{R.id.appointment, R.id.event}) {
            click(screen.findViewById(button));
            Intent create = shadowOf(activity).getNextStartedActivity();
            // Class and date are joined into one string so a failure shows both.
            assertEquals((button == R.id.event ? CreateNewEventActivity.class : CreateAppointmentActivity.class).getName() + " " + date,
                    create.getComponent().getClassName() + " " + create.getStringExtra("dateOfEvent"));
        }
    }

    static int color(int id) {
        // Resolves the colour from the app's resources, the same value the views' text colours
        // resolve to.
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    static String format(String pattern, LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern(pattern));
    }

    static void assertWeekBar(Activity home, LocalDate selected) {
        // getDayOfWeek runs Monday 1 to Sunday 7; % 7 turns Sunday into 0, so a Wednesday (3)
        // steps back 3 days to the week's Sunday and a Sunday stays put.
        LocalDate sunday = selected.minusDays(selected.getDayOfWeek().getValue() % 7);
        for (int i = 0; i < 7; i++) {
            TextView day = home.findViewById(DAYS[i]);
            assertEquals(format("dd", sunday.plusDays(i)), day.getText().toString());
            // Only the selected day is drawn in the accent colour; the other six use text_one.
            assertEquals(color(sunday.plusDays(i).equals(selected) ? R.color.colorAccent : R.color.text_one), day.getCurrentTextColor());
        }
        assertEquals(format("MMMM yyyy", selected), text(home, R.id.month_name_in_week));
    }

    static LocalDate firstVisibleDay(WeekView view) {
        // getFirstVisibleDay is a Calendar; it is turned into a LocalDate in the system zone to
        // compare with LocalDate.now.
        return view.getFirstVisibleDay().getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The display screen's header and form for a loaded item, read-only until Edit. */
    static void assertDisplayed(Activity display, LocalDate date, String description, String start, String end) {
        // The Edit button appearing is taken as the sign that the item has loaded.
        waitFor(() -> shown(display.findViewById(R.id.edit_appointment)));
        // Four formats joined with | check the day, weekday name, month header and form date in
        // one assertion.
        assertEquals(format("dd|EEEE|MMMM yyyy|d MMMM yyyy", date), text(display, R.id.month_day) + "|"
                + text(display, R.id.appointment_day_name) + "|" + text(display, R.id.appointment_year) + "|"
                + text(display, R.id.event_edit_date));
        assertEquals(description + " " + start + " " + end, text(display, R.id.event_edit_description) + " "
                + text(display, R.id.event_edit_start_time) + " " + text(display, R.id.event_edit_end_time));
        // Until Edit is pressed, the start time is disabled and the footer with the submit button
        // is hidden.
        assertFalse(display.findViewById(R.id.event_edit_start_time).isEnabled());
        assertFalse(shown(display.findViewById(R.id.footer)));
    }

    /** Edit, a new date and times from the pickers, Submit: the screen closes. */
    static void saveMoved(Activity display, LocalDate date, int startHour, int startQuarter, int endHour) {
        click(display.findViewById(R.id.edit_appointment));
        assertTrue(shown(display.findViewById(R.id.footer)));
        click(display.findViewById(R.id.event_edit_date));
        pickDate(date);
        click(display.findViewById(R.id.event_edit_start_time));
        // The start uses pickTime's quarter index; the end is always on the hour.
        pickTime(startHour, startQuarter);
        click(display.findViewById(R.id.event_edit_end_time));
        pickTime(endHour, 0);
        click(display.findViewById(R.id.create_event));
        // Waiting for the screen to finish marks a completed save, after which the caller reads
        // the server.
        waitFor(display::isFinishing);
    }

    static void delete(Activity display) {
        waitFor(() -> shown(display.findViewById(R.id.edit_appointment)));
        // In edit mode, edit_cancel removes the item; EventTest expects a 404 for it afterwards.
        click(display.findViewById(R.id.edit_appointment));
        click(display.findViewById(R.id.edit_cancel));
        waitFor(display::isFinishing);
    }

    /** Opens the Month tab and waits for one indicator per item of the shown month, at its time. */
    static CompactCalendarView openMonth(HomeActivity home, LocalDate first) throws Exception {
        // Tab index 1 is Month; the click's idle lets its first load run.
        click(((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).view);
        CompactCalendarView month = home.findViewById(R.id.compactcalendar_view);
        assertIndicators(month, first);
        return month;
    }

    static void assertIndicators(CompactCalendarView month, LocalDate first) throws Exception {
        List<Long> expected = new ArrayList<>();
        // The expected set is every server item from the 1st to the month's last day (first plus
        // one month minus one day), with event_date parsed as a long to compare with the
        // indicators' timeInMillis.
        serverList(first, first.plusMonths(1).minusDays(1)).forEach(m -> expected.add(Long.parseLong(m.getEvent_date())));
        // Both lists are sorted, so order does not matter but a missing or extra indicator does.
        expected.sort(null);
        waitFor(() -> {
            List<Long> marked = new ArrayList<>();
            month.getEventsForMonth(month.getFirstDayOfCurrentMonth()).forEach(e -> marked.add(e.getTimeInMillis()));
            marked.sort(null);
            return marked.equals(expected);
        });
    }

    /** Taps the month grid's row 3, column 4 (a Wednesday) and returns its date. */
    static LocalDate tapThirdWednesday(CompactCalendarView month, LocalDate first) {
        // x at 3.5 of 7 columns is the middle of the fourth column, Wednesday in a Sunday-first
        // grid; y at 3.5 day heights picks the row whose date is returned below.
        tap(month, month.getWidth() * 3.5f / 7, month.getHeightPerDay() * 3.5f);
        // The Wednesday of the grid's third week is 17 days after its first Sunday; a month
        // starting on a Friday (offset 5) gives 17 - 5 = 12 days on, the 13th.
        return first.plusDays(17 - first.getDayOfWeek().getValue() % 7);
    }

    @Test
    public void tabsChangeThePageWhenSelectedButNotWhenSwiped() {
        HomeActivity home = openCalendar();
        TabLayout tabs = home.findViewById(R.id.tabs);
        CustomViewPager pager = home.findViewById(R.id.pager);
        TextView week = tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_title);
        TextView month = tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_title);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Week Month", week.getText() + " " + month.getText());
        // The selected tab's title is white and the other colorPrimary.
        assertEquals(color(R.color.white), week.getCurrentTextColor());
        assertEquals(color(R.color.colorPrimary), month.getCurrentTextColor());

        long t = SystemClock.uptimeMillis();
        // A drag from x 300 to 0 in 40-pixel steps 10 ms apart; the CustomViewPager must stay on
        // page 0 after it.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int x = 280; x >= 0; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 200, 0));
        idle(1000);
        assertEquals(0, pager.getCurrentItem());

        // Selecting a tab does change the page and swaps the two title colours.
        click(tabs.getTabAt(1).view);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shown(home.findViewById(R.id.compactcalendar_view)));
        assertEquals(color(R.color.colorPrimary), week.getCurrentTextColor());
        assertEquals(color(R.color.white), month.getCurrentTextColor());
        click(tabs.getTabAt(0).view);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void weekViewShowsTodaysItemsAtTheirTimesAndOpensThem() throws Exception {
        logIn();
        LocalDate today = LocalDate.now();
        // The nano tag makes both titles unique among whatever the server already holds.
        String tag = "Wk" + System.nanoTime();
        event("Staff meeting " + tag, today, "09:00", "09:30");
        appointment(patient("Wanda", tag), today, "10:15");
        Map<String, MonthEventsModel> server = server(today, today);
        MonthEventsModel meeting = server.get("Staff meeting " + tag);
        // Appointments are listed under the patient's first name and surname followed by " -
        // Consultation".
        MonthEventsModel visit = server.get("Wanda " + tag + " - Consultation");

        HomeActivity home = openCalendar();
        assertWeekBar(home, today);
        WeekView view = home.findViewById(R.id.weekView);
        waitShown(view, visit);
        // The week view opens on today.
        assertEquals(today, firstVisibleDay(view));
        assertShown(view, meeting);
        assertShown(view, visit);

        // An event opens the event display screen and an appointment the appointment display
        // screen, each with its own id.
        assertEquals("CalendarEventDisplayActivity " + meeting.getId(), opened(tapItem(home, view, meeting)));
        assertEquals("CalendarAppointmentDisplayActivity " + visit.getId(), opened(tapItem(home, view, visit)));
    }

    @Test
    public void weekViewMovesAWeekAtATimeLoadsATappedDayAndKeepsTheWeekOnANewView() throws Exception {
        logIn();
        LocalDate today = LocalDate.now();
        // The Sunday of this week plus 10 days is next week's Wednesday.
        LocalDate wednesday = today.minusDays(today.getDayOfWeek().getValue() % 7).plusDays(10);
        String title = "Next week " + System.nanoTime();
        event(title, wednesday, "11:00", "12:00");

        HomeActivity home = openCalendar();
        WeekView view = home.findViewById(R.id.weekView);
        click(home.findViewById(R.id.next));
        // Next moves one week; the bar then marks today's weekday one week on.
        assertWeekBar(home, today.plusWeeks(1));
        click(home.findViewById(R.id.wednesday_week_lin));
        assertEquals(color(R.color.colorAccent), ((TextView) home.findViewById(R.id.wednesday_week)).getCurrentTextColor());
        MonthEventsModel item = server(wednesday, wednesday).get(title);
        waitShown(view, item);
        // Tapping a day moves the week view to start on that day.
        assertEquals(wednesday, firstVisibleDay(view));
        assertShown(view, item);
        assertCreateButtonsPass(home, view.getRootView(), wednesday);

        click(home.findViewById(R.id.previous));
        click(home.findViewById(R.id.previous));
        // Two steps back from next week land on last week.
        assertWeekBar(home, today.minusWeeks(1));

        // the page's view made anew on the same fragment, as back from a back stack, keeps the week
        FragmentManager pages = home.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager();
        Fragment week = pages.getFragments().stream().filter(f -> f instanceof CalendarWeekViewFragment).findFirst().get();
        // Detach then attach keep the same fragment but rebuild its view, so the week must come
        // from the fragment's state, not from the old view.
        pages.beginTransaction().detach(week).commitNow();
        pages.beginTransaction().attach(week).commitNow();
        idle(400);
        assertWeekBar(home, today.minusWeeks(1));

        // leaving the calendar while the week slides
        home.findViewById(R.id.next).performClick();
        // There is no assertion: the test fails only if leaving the calendar throws while the week
        // change is still pending.
        click(home.findViewById(R.id.action_home));
    }

    @Test
    public void monthViewMarksEachEventAndOpensTheTappedDay() throws Exception {
        logIn();
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        LocalDate next = first.plusMonths(1);
        // One event on the 5th of this month and one on the 10th of next month, so each month has
        // an item to mark.
        event("This month " + System.nanoTime(), first.plusDays(4), "08:00", "09:00");
        event("Next month " + System.nanoTime(), next.plusDays(9), "08:00", "09:00");

        HomeActivity home = openCalendar();
        CompactCalendarView month = openMonth(home, first);
        // The first header allows an optional space on either side of the dash; after scrolling,
        // the format is exactly "MMMM - yyyy".
        assertTrue(text(home, R.id.display_month).matches(format("MMMM", first) + " ?- ?" + first.getYear()));
        month.scrollRight();
        idle(100);
        assertEquals(format("MMMM - yyyy", next), text(home, R.id.display_month));
        assertIndicators(month, next);

        LocalDate tapped = tapThirdWednesday(month, next);
        // Tapping a grid day starts the day screen with dd, "MMMM yyyy" and weekday-name extras.
        Intent day = shadowOf(home).getNextStartedActivity();
        assertEquals(DisplayDayViewActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(format("dd|MMMM yyyy|EEEE", tapped), day.getStringExtra("dateDay") + "|"
                + day.getStringExtra("dateMonth") + "|" + day.getStringExtra("dateWeekDay"));
        // The create buttons live two parents above the month view.
        assertCreateButtonsPass(home, (View) month.getParent().getParent(), tapped);
    }

    @Test
    public void dayViewShowsTheDatesItemsFromTheCurrentHourAndOpensThem() throws Exception {
        logIn();
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // The same arithmetic as tapThirdWednesday, so these items land on the day that the later
        // tap opens.
        LocalDate date = first.plusDays(17 - first.getDayOfWeek().getValue() % 7);
        String tag = "Dy" + System.nanoTime();
        event("Day " + tag, date, "13:30", "14:00");
        appointment(patient("Dora", tag), date, "15:00");
        Map<String, MonthEventsModel> server = server(date, date);

        HomeActivity home = openCalendar();
        tapThirdWednesday(openMonth(home, first), first);
        DisplayDayViewActivity day = next(home, DisplayDayViewActivity.class);
        assertEquals(format("dd|EEEE|MMMM yyyy", date), text(day, R.id.date_day) + "|"
                + text(day, R.id.date_week_day) + "|" + text(day, R.id.date_month_year));
        WeekView view = day.findViewById(R.id.weekView);
        waitShown(view, server.get("Day " + tag));
        assertEquals(date, firstVisibleDay(view));
        // The current hour is taken in GMT+2 and must fall within the visible hours: from the
        // first visible hour up to it plus height / hourHeight, e.g. 14 to 26 for 1200 px at 100
        // px an hour.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT+2:00")).get(Calendar.HOUR_OF_DAY);
        double top = view.getFirstVisibleHour();
        assertTrue(top <= hour && hour < top + (double) view.getHeight() / view.getHourHeight());
        server.values().forEach(item -> assertShown(view, item));
        // Equal counts mean nothing is drawn beyond the server's items for that date.
        assertEquals(server.size(), drawn(view).size());

        MonthEventsModel visit = server.get("Dora " + tag + " - Consultation");
        assertEquals("CalendarAppointmentDisplayActivity " + visit.getId(), opened(tapItem(day, view, visit)));
        MonthEventsModel event = server.get("Day " + tag);
        assertEquals("CalendarEventDisplayActivity " + event.getId(), opened(tapItem(day, view, event)));
        assertCreateButtonsPass(day, view.getRootView(), date);
    }
}
