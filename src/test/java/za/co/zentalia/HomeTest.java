/*
 * Tests the home screen's bottom navigation, Back handling, the dashboard's count tiles and the
 * timeline list, with each section a fragment in R.id.content. Checks read the fragment in that
 * container, the activity title and the selected navigation item. Server data is created or
 * cleared through the API service first so the screen is compared with fresh responses.
 * CalendarTest's idle and tap are reused where network replies or touch dispatch matter.
 */
package za.co.zentalia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import za.co.zentalia.activity.CalendarAppointmentDisplayActivity;
import za.co.zentalia.activity.CalendarEventDisplayActivity;
import za.co.zentalia.activity.DisplayDayViewActivity;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.adapter.TimelineCustomAdapter;
import za.co.zentalia.api.response.EventAddBody;
import za.co.zentalia.api.response.body.AppointmentAddBody;
import za.co.zentalia.fragment.CalendarViewFragment;
import za.co.zentalia.fragment.DashboardViewFragment;
import za.co.zentalia.fragment.DisplayDayViewFragment;
import za.co.zentalia.fragment.InvoiceFragment;
import za.co.zentalia.fragment.PatientFragment;
import za.co.zentalia.fragment.PractitionerDetailsFragment;
import za.co.zentalia.fragment.SettingsPageFragment;
import za.co.zentalia.model.DashboardModel;
import za.co.zentalia.model.DayEventModel;
import za.co.zentalia.util.DateUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home navigation and Back, the dashboard tiles, the timeline tab. */
public class HomeTest extends AppTestSupport {

    /**
     * Idles first so pending fragment transactions are committed before the container is read;
     * calls with a View argument go to the other shown overload.
     */
    private static Fragment shown(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The fragment's exact class, the activity title and the selected navigation item must all
     * match.
     */
    static void assertSection(HomeActivity home, Class<?> type, int title, int item) {
        assertEquals(type, shown(home).getClass());
        assertEquals(home.getString(title), home.getTitle().toString());
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        assertEquals(item, navigation.getSelectedItemId());
    }

    private static int patient(String last) throws Exception {
        // Fixed first name "Pat"; the email is built from the surname.
        return addPatient("Pat", last, "0820000000", last + "@example.com", last);
    }

    @Test
    public void navigationOpensEachSectionWithItsTitle() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        assertSection(home, DashboardViewFragment.class, R.string.dashboard_title, R.id.action_home);
        // Each row pairs a navigation item with its title, parallel to types; the last row returns
        // home.
        int[][] sections = {
                {R.id.action_calendar, R.string.calendar_title},
                {R.id.action_profile, R.string.patient_list},
                {R.id.action_timeline, R.string.invoice_title},
                {R.id.action_settings, R.string.settings_title},
                {R.id.action_home, R.string.dashboard_title}};
        Class<?>[] types = {CalendarViewFragment.class, PatientFragment.class, InvoiceFragment.class,
                SettingsPageFragment.class, DashboardViewFragment.class};
        for (int i = 0; i < types.length; i++) {
            home.findViewById(sections[i][0]).performClick();
            assertSection(home, types[i], sections[i][1], sections[i][0]);
        }
    }

    @Test
    public void backPopsAPushedScreenAndLeavesFromTheSection() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.action_settings).performClick();
        shown(home).getView().findViewById(R.id.profile_option_layout).performClick();
        // The settings profile option pushes a details screen that Back pops without leaving the
        // activity.
        assertTrue(shown(home) instanceof PractitionerDetailsFragment);
        home.onBackPressed();
        assertTrue(shown(home) instanceof SettingsPageFragment);
        assertFalse(home.isFinishing());

        home.findViewById(R.id.action_home).performClick();
        shown(home);
        home.findViewById(R.id.patient_section).performClick();
        assertSection(home, PatientFragment.class, R.string.patient_list, R.id.action_profile);
        // Opened from the dashboard tile, the patients section returns to the dashboard on Back,
        // and a second Back finishes the activity.
        home.onBackPressed();
        assertSection(home, DashboardViewFragment.class, R.string.dashboard_title, R.id.action_home);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void dashboardTilesShowServerCountsAndTodaysDayViewCoversTheDashboard() throws Exception {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        List<DashboardModel> server = service().dashboard(header()).execute().body().getData();
        int[] titles = {R.id.textAppoint, R.id.textPatient, R.id.textInvoice, R.id.textSms};
        int[] counts = {R.id.count_appointment, R.id.count_patients, R.id.count_invoice, R.id.count_sms};
        // Waits for the first tile to load before the four tiles are compared with the server's
        // list, in order.
        waitFor(() -> text(home, titles[0]).equals(server.get(0).getTitle()));
        for (int i = 0; i < 4; i++) {
            assertEquals(server.get(i).getTitle(), text(home, titles[i]));
            assertEquals(String.valueOf(server.get(i).getCount()), text(home, counts[i]));
        }
        int before = Integer.parseInt(text(home, R.id.count_patients));
        patient("Tile" + System.nanoTime());
        home.findViewById(R.id.action_home).performClick();
        // Reselecting home refetches the counts, so the patient tile must rise by one.
        waitFor(() -> text(home, R.id.count_patients).equals(String.valueOf(before + 1)));

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        CalendarTest.idle(1000);
        // a frame drawn after the pager's scroll time ends its scroll, as on a device
        View screen = home.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // The appointment tile opens today's day screen in the calendar section.
        home.findViewById(R.id.appoitment_section).performClick();
        assertSection(home, DisplayDayViewFragment.class, R.string.calendar_title, R.id.action_calendar);
        assertEquals(DateUtil.calculateToday("dd"), shown(home).getArguments().getString("dateDay"));
        // the day view is added over the dashboard: a tap on its header, above the tile, must not reach the tile
        View header = (View) shown(home).getView().findViewById(R.id.date_day).getParent();
        View tile = home.findViewById(R.id.appoitment_section);
        int[] at = new int[2];
        int[] below = new int[2];
        header.getLocationInWindow(at);
        tile.getLocationInWindow(below);
        // x is the tile's centre and y two pixels above the header's bottom, a point where the
        // header lies over the tile.
        CalendarTest.tap(screen, below[0] + tile.getWidth() / 2f, at[1] + header.getHeight() - 2);
        // A single back stack entry shows that only the day view was pushed, and the tap did not
        // open anything from the tile.
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        home.onBackPressed();
        assertTrue(shown(home) instanceof DashboardViewFragment);
    }

    /** The row whose title or description is the given text, or -1. */
    private static int rowOf(TimelineCustomAdapter adapter, String text) {
        // Events match on description and appointments on the patient name in the title; the first
        // match wins.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (text.equals(adapter.getItem(i).getDescription()) || text.equals(adapter.getItem(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    private static View row(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        // Scrolling only requests a layout, so the holder is waited for before its view is
        // returned.
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void timelineListsTodayAndOpensItsItems() throws Exception {
        logIn();
        String today = LocalDate.now().toString();
        long nano = System.nanoTime();
        int patient = patient("Timeline" + nano);
        // The appointment is booked with a null repeat list.
        service().appointmentAdd(header(), new AppointmentAddBody(patient, 1, today, "09:15", null)).execute();
        String description = "Timeline event " + nano;
        service().eventAdd(header(), new EventAddBody(description, today, "14:30", "15:00", null)).execute();

        HomeActivity home = start(HomeActivity.class);
        RecyclerView recycler = home.findViewById(R.id.recycler);
        TimelineCustomAdapter adapter = (TimelineCustomAdapter) recycler.getAdapter();
        String name = "Pat Timeline" + nano;
        waitFor(() -> rowOf(adapter, description) >= 0 && rowOf(adapter, name) >= 0);
        assertTrue(shown(recycler));
        assertFalse(shown(home.findViewById(R.id.coffee_view)));

        View eventRow = row(recycler, rowOf(adapter, description));
        // A 14:30 start is listed in 12-hour form.
        assertEquals("02:30 PM", rowText(eventRow, R.id.time));
        assertEquals(description, rowText(eventRow, R.id.name));
        View appointmentRow = row(recycler, rowOf(adapter, name));
        assertEquals("09:15 AM", rowText(appointmentRow, R.id.time));
        assertEquals(name, rowText(appointmentRow, R.id.name));
        assertEquals("Consultation", rowText(appointmentRow, R.id.appointType));

        row(recycler, rowOf(adapter, description)).performClick();
        CalendarEventDisplayActivity event = next(home, CalendarEventDisplayActivity.class);
        waitFor(() -> text(event, R.id.event_edit_description).equals(description));
        row(recycler, rowOf(adapter, name)).performClick();
        CalendarAppointmentDisplayActivity appointment = next(home, CalendarAppointmentDisplayActivity.class);
        waitFor(() -> text(appointment, R.id.month_day).equals(DateUtil.calculateToday("dd")));

        // The timeline header opens today's day screen with the day and month extras.
        home.findViewById(R.id.timeline_header_Layout).performClick();
        DisplayDayViewActivity day = next(home, DisplayDayViewActivity.class);
        assertEquals(DateUtil.calculateToday("dd"), day.getIntent().getStringExtra("dateDay"));
        assertEquals(DateUtil.calculateToday("MMMM yyyy"), day.getIntent().getStringExtra("dateMonth"));
        assertEquals(DateUtil.calculateToday("dd"), text(day, R.id.date_day));

        // a start time in another form than HH:mm:ss shows no time instead of crashing the list
        adapter.setItems(java.util.Collections.singletonList(new com.squareup.moshi.Moshi.Builder().build()
                .adapter(DayEventModel.class).fromJson("{\"type\":\"event\",\"start_time\":\"14:30\"}")));
        // The list must show an empty time for that row.
        assertEquals("", rowText(row(recycler, 0), R.id.time));
    }

    @Test
    public void dayWithNothingShowsTheServerMessageInsteadOfTheList() throws Exception {
        logIn();
        // today's items, whoever made them, are cleared through the server's own delete calls
        for (DayEventModel item : service().timeline(header()).execute().body().getData().getEvents()) {
            // Any type other than "event" is deleted as an appointment.
            if (item.getType().equals("event")) {
                service().eventDelete(header(), item.getId()).execute();
            } else {
                service().appointmentDelete(header(), item.getId()).execute();
            }
        }
        // The message the server sends for an empty day is read after the deletes.
        String message = service().timeline(header()).execute().body().getData().getMessage();
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> shown(home.findViewById(R.id.coffee_view)));
        assertEquals(message, text(home, R.id.coffeeTextOne));
        // The server's message view replaces the list.
        assertFalse(shown(home.findViewById(R.id.recycler)));
    }
}
