/*
 * Tests the event creation form and the event display screen through the UI, reusing
 * CalendarTest's static helpers for clicks, pickers and server reads. Each form test reaches the
 * form from the calendar's week screen through openForm. Results are then checked against the
 * server's own responses, not only against the screen.
 */
package za.co.zentalia;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alamkanak.weekview.WeekView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import za.co.zentalia.activity.CalendarEventDisplayActivity;
import za.co.zentalia.activity.CreateNewEventActivity;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.api.response.EventsViewResponse;
import za.co.zentalia.api.response.MonthEventsModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static za.co.zentalia.CalendarTest.*;

public class EventTest extends AppTestSupport {

    static CreateNewEventActivity openForm(HomeActivity home) {
        // The event button is found from the week view's root view; next takes the home activity
        // and the class it expects to have been started.
        click(home.findViewById(R.id.weekView).getRootView().findViewById(R.id.event));
        return next(home, CreateNewEventActivity.class);
    }

    @Test
    public void addedEventRepeatsDailyAndShowsInTheCalendar() throws Exception {
        LocalDate today = LocalDate.now();
        String description = "Practice audit " + System.nanoTime();
        CreateNewEventActivity form = openForm(openCalendar());
        ((EditText) form.findViewById(R.id.event_description)).setText(description);
        click(form.findViewById(R.id.event_date));
        // The date dialog opens on today.
        assertEquals(today, pickerDate());
        pickDate(today);
        click(form.findViewById(R.id.event_start_time));
        pickTime(16, 1);
        click(form.findViewById(R.id.event_end_time));
        // Quarter 1 is :15 and quarter 2 is :30, so 16:15 to 17:30 shows as 04:15 PM and 05:30 PM.
        pickTime(17, 2);
        assertEquals("04:15 PM 05:30 PM", text(form, R.id.event_start_time) + " " + text(form, R.id.event_end_time));
        click(form.findViewById(R.id.repeat_option));
        Dialog repeat = ShadowDialog.getLatestDialog();
        click(repeat.findViewById(R.id.appointment_repeat_date));
        pickDate(today.plusDays(2));
        click(repeat.findViewById(R.id.proceed_repeat));
        // The daily repeat ending two days on is shown as "Daily - Ends " plus the ISO end date.
        assertEquals("Daily - Ends " + today.plusDays(2), text(form, R.id.repeat_option));
        click(form.findViewById(R.id.create_event));
        waitFor(form::isFinishing);

        List<MonthEventsModel> added = new ArrayList<>();
        // Six days are read; copies are expected in server order, one per day from today, each at
        // 16:15 lasting 75 minutes (16:15 to 17:30).
        for (MonthEventsModel item : serverList(today, today.plusDays(5))) {
            if (item.getTitle().equals(description)) {
                added.add(item);
                assertEquals(today.plusDays(added.size() - 1) + " 16:15 75", item.getDate() + " " + item.getStart_time() + " " + item.getDuration());
            }
        }
        // Today and the next two days give three copies.
        assertEquals(3, added.size());
        WeekView view = openCalendar().findViewById(R.id.weekView);
        waitShown(view, added.get(0));
        assertShown(view, added.get(0));
    }

    @Test
    public void eventFormMarksMissingFieldsRefusesAnEarlierEndAndShowsServerAndNetworkErrors() {
        CreateNewEventActivity form = openForm(openCalendar());
        click(form.findViewById(R.id.create_event));
        // An empty submit must flag all four fields with an error.
        for (int id : new int[]{R.id.event_description, R.id.event_date, R.id.event_start_time, R.id.event_end_time}) {
            assertNotNull(((EditText) form.findViewById(id)).getError());
        }

        click(form.findViewById(R.id.event_start_time));
        pickTime(10, 0);
        click(form.findViewById(R.id.event_end_time));
        // An end of 09:45 before the 10:00 start is refused with a toast and leaves the end empty.
        pickTime(9, 3);
        assertEquals(form.getString(R.string.display_error_message_bad_end_time), lastToast());
        assertEquals("", text(form, R.id.event_end_time));
        click(form.findViewById(R.id.event_end_time));
        pickTime(11, 0);
        assertEquals("11:00 AM", text(form, R.id.event_end_time));
        // a start moved past the chosen end clears the end too
        click(form.findViewById(R.id.event_start_time));
        pickTime(12, 0);
        assertEquals("", text(form, R.id.event_end_time));
        click(form.findViewById(R.id.event_end_time));
        pickTime(13, 0);

        // blank text passes the form but not the server
        ((EditText) form.findViewById(R.id.event_description)).setText("   ");
        click(form.findViewById(R.id.event_date));
        pickDate(LocalDate.now().plusDays(1));
        click(form.findViewById(R.id.create_event));
        // A description of spaces gets past the form, and the server's reply is shown as a toast
        // starting "description: "; the form stays open.
        waitFor(() -> String.valueOf(lastToast()).startsWith("description: "));
        assertFalse(form.isFinishing());

        setOffline(true);
        click(form.findViewById(R.id.create_event));
        // Offline, submitting shows the no-network message and keeps the form open.
        assertEquals(form.getString(R.string.no_network_message), lastToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void eventDisplaySavesNewDateAndTimesAndDeletes() throws Exception {
        logIn();
        LocalDate today = LocalDate.now();
        LocalDate moved = today.plusDays(4);
        String description = "Supplier visit " + System.nanoTime();
        event(description, today, "07:00", "07:45");
        MonthEventsModel item = server(today, today).get(description);

        HomeActivity home = openCalendar();
        WeekView view = home.findViewById(R.id.weekView);
        waitShown(view, item);
        Intent opened = tapItem(home, view, item);
        CalendarEventDisplayActivity display = start(CalendarEventDisplayActivity.class, opened);
        assertDisplayed(display, today, description, "07:00 AM", "07:45 AM");
        // Moves the event four days on, 15:30 to 16:00, as the server check then expects.
        saveMoved(display, moved, 15, 2, 16);
        EventsViewResponse after = service().eventView(header(), (long) item.getId()).execute().body();
        assertEquals(description + " " + moved + " 15:30 16:00",
                after.getDescription() + " " + after.getDate() + " " + after.getStart_time() + " " + after.getEnd_time());

        // The same Intent starts a fresh display screen, since the first one has finished.
        delete(start(CalendarEventDisplayActivity.class, opened));
        // The deleted id now answers 404.
        assertEquals(404, service().eventView(header(), (long) item.getId()).execute().code());
        assertFalse(server(moved, moved).containsKey(description));
    }
}
