/*
 * Drives the appointment screens end to end under Robolectric against the server replacement. Each
 * test logs in, seeds a patient whose surname is made distinct with System.nanoTime(), and acts
 * through the calendar, the create form or the display activity. It then checks the result both on
 * screen and by asking the server directly through service(). The tests share one server, so the
 * distinct surname keeps one test's patients, events and invoices apart from another's; pick and
 * timeline are local helpers, the rest come statically from CalendarTest.
 */
package za.co.zentalia;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.WeekView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import za.co.zentalia.activity.CalendarAppointmentDisplayActivity;
import za.co.zentalia.activity.CreateAppointmentActivity;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.api.response.AppointmentViewResponse;
import za.co.zentalia.api.response.MonthEventsModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static za.co.zentalia.CalendarTest.*;

public class AppointmentTest extends AppTestSupport {

    /** Types into a search field and, once the server's matches are in, picks the first. */
    static void pick(AutoCompleteTextView field, String typed) {
        field.requestFocus();
        field.setText(typed);
        // The adapter fills from the server's answer on another thread, so this waits; with no
        // match the test fails after waitFor's 15 seconds.
        waitFor(() -> field.getAdapter().getCount() > 0);
        // the platform opens the list itself on a visible window, which Robolectric's is not
        field.showDropDown();
        idle(100);
        // Selecting row 0 and then completing copies that match into the field as a tap would, so
        // the form holds a picked entry and not just typed text.
        field.setListSelection(0);
        field.performCompletion();
        idle(100);
    }

    static CreateAppointmentActivity openForm(HomeActivity home) {
        // Searching from the week view's root covers the whole window, so the button is found
        // wherever it sits in the layout.
        click(home.findViewById(R.id.weekView).getRootView().findViewById(R.id.appointment));
        return next(home, CreateAppointmentActivity.class);
    }

    /** The timeline's rows as "name time". */
    static List<String> timeline(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recycler);
        List<String> rows = new ArrayList<>();
        // Rows are created and bound straight from the adapter instead of read from laid-out
        // children, so rows off screen count too; with no list the result is empty.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            rows.add(((TextView) row.itemView.findViewById(R.id.name)).getText() + " " + ((TextView) row.itemView.findViewById(R.id.time)).getText());
        }
        return rows;
    }

    @Test
    public void addedAppointmentRepeatsInCalendarAndTimelineWithInvoices() throws Exception {
        logIn();
        String last = "Apt" + System.nanoTime();
        patient("Ayla", last);
        LocalDate today = LocalDate.now();
        HomeActivity home = openCalendar();
        CreateAppointmentActivity form = openForm(home);

        pick(form.findViewById(R.id.patient_search), last);
        pick(form.findViewById(R.id.appointment_search), "Cons");
        assertEquals("Ayla " + last + " Consultation", text(form, R.id.patient_search) + " " + text(form, R.id.appointment_search));
        click(form.findViewById(R.id.date_appointment));
        // The date picker opens on today.
        assertEquals(today, pickerDate());
        pickDate(today);
        click(form.findViewById(R.id.start_time_appointment));
        assertArrayEquals(new String[]{"00", "15", "30", "45"}, minuteSteps());
        // Minute index 3 on the 15-minute wheel is 3 × 15 = 45, hence "02:45 PM" and the server's
        // 14:45.
        pickTime(14, 3);
        assertEquals("02:45 PM", text(form, R.id.start_time_appointment));
        click(form.findViewById(R.id.repeat_option));
        Dialog repeat = ShadowDialog.getLatestDialog();
        click(repeat.findViewById(R.id.repeat_weekly));
        click(repeat.findViewById(R.id.appointment_repeat_date));
        pickDate(today.plusDays(14));
        click(repeat.findViewById(R.id.proceed_repeat));
        assertEquals("Weekly - Ends " + today.plusDays(14), text(form, R.id.repeat_option));
        click(form.findViewById(R.id.create_event));
        waitFor(form::isFinishing);

        List<MonthEventsModel> booked = new ArrayList<>();
        // Weekly from today up to today+14 gives today, +7 and +14, three in all. The loop expects
        // them in date order, so booked.size() - 1 is each one's week offset.
        for (MonthEventsModel item : serverList(today, today.plusDays(20))) {
            if (item.getTitle().equals("Ayla " + last + " - Consultation")) {
                booked.add(item);
                assertEquals(today.plusWeeks(booked.size() - 1) + " 14:45", item.getDate() + " " + item.getStart_time());
            }
        }
        assertEquals(3, booked.size());
        // Each occurrence gets an invoice of its own, so the surname search finds three.
        assertEquals(3, service().getInvoiceSearchResults(header(), last).execute().body().getResults().size());

        click(home.findViewById(R.id.action_home));
        waitFor(() -> timeline(home).contains("Ayla " + last + " 02:45 PM"));
        click(home.findViewById(R.id.action_calendar));
        WeekView view = home.findViewById(R.id.weekView);
        waitShown(view, booked.get(0));
        assertShown(view, booked.get(0));
        // Moving forward checks that the second occurrence, a week later, is shown as well.
        click(home.findViewById(R.id.next));
        waitShown(view, booked.get(1));
        assertShown(view, booked.get(1));
    }

    @Test
    public void appointmentFormMarksMissingFieldsRefusesUnpickedEntriesAndShowsNetworkErrors() throws Exception {
        logIn();
        String last = "Apr" + System.nanoTime();
        patient("Rene", last);
        CreateAppointmentActivity form = openForm(openCalendar());
        AutoCompleteTextView patient = form.findViewById(R.id.patient_search);
        AutoCompleteTextView type = form.findViewById(R.id.appointment_search);

        // Submitting the empty form marks all four required fields with an error.
        click(form.findViewById(R.id.create_event));
        for (int id : new int[]{R.id.patient_search, R.id.appointment_search, R.id.date_appointment, R.id.start_time_appointment}) {
            assertNotNull(((EditText) form.findViewById(id)).getError());
        }

        patient.requestFocus();
        patient.setText(last.substring(0, 3));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            idle(50);
        }
        // A three-letter prefix of the surname must not start a search, so after the looper has
        // run for several rounds the list is still empty.
        assertEquals("three letters do not search", 0, patient.getAdapter().getCount());
        // The type is typed but never picked, and the patient is not picked yet, so the form
        // refuses to submit, naming the patient first and then the type.
        type.setText("Foll");
        click(form.findViewById(R.id.date_appointment));
        pickDate(LocalDate.now().plusDays(2));
        click(form.findViewById(R.id.start_time_appointment));
        pickTime(9, 0);
        click(form.findViewById(R.id.create_event));
        assertEquals(form.getString(R.string.validation_for_patient), lastToast());

        pick(patient, last);
        click(form.findViewById(R.id.create_event));
        assertEquals(form.getString(R.string.validation_for_appointment), lastToast());

        // typing on: the platform filters on a worker thread (Robolectric on the caller's), and
        // the shown rows stay until the results are published on the main thread
        Filter filter = ((Filterable) patient.getAdapter()).getFilter();
        Method perform = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // performFiltering alone fetches matches off the main thread but never publishes them, so
        // the count staying at 1 shows the rows picked earlier were not cleared when filtering
        // began.
        worker.submit(() -> perform.invoke(filter, last + " ")).get();
        worker.shutdown();
        assertEquals(1, patient.getAdapter().getCount());

        pick(type, "Cons");
        // Calls now reach a port that refuses connections; the form must show the no-network toast
        // and stay open. The @After step brings the network back.
        setOffline(true);
        click(form.findViewById(R.id.create_event));
        assertEquals(form.getString(R.string.no_network_message), lastToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void appointmentDisplaySavesNewDateAndTimesKeepingTheRestAndDeletes() throws Exception {
        logIn();
        String last = "Apd" + System.nanoTime();
        LocalDate today = LocalDate.now();
        LocalDate moved = today.plusDays(5);
        // Seeds a consultation at 08:30 today and looks it up by the title the server gives it.
        appointment(patient("Dana", last), today, "08:30");
        MonthEventsModel item = server(today, today).get("Dana " + last + " - Consultation");
        AppointmentViewResponse before = service().appointmentView(header(), (long) item.getId()).execute().body();

        HomeActivity home = openCalendar();
        WeekView view = home.findViewById(R.id.weekView);
        waitShown(view, item);
        // The Intent the tap started is kept so the display can be opened a second time for the
        // delete.
        Intent opened = tapItem(home, view, item);
        CalendarAppointmentDisplayActivity display = start(CalendarAppointmentDisplayActivity.class, opened);
        assertDisplayed(display, today, before.getDescription(), "08:30 AM", "09:00 AM");
        // Minute index 1 on the 15-minute wheel gives the 15 in the saved 11:15 start.
        saveMoved(display, moved, 11, 1, 12);
        AppointmentViewResponse after = service().appointmentView(header(), (long) item.getId()).execute().body();
        assertEquals(moved + " 11:15 12:00", after.getDate() + " " + after.getStart_time() + " " + after.getEnd_time());
        // Only the date and times may change: patient, type and status must match what was read
        // before the edit.
        assertEquals(before.getPatient() + " " + before.getType() + " " + before.getStatus(),
                after.getPatient() + " " + after.getType() + " " + after.getStatus());

        delete(start(CalendarAppointmentDisplayActivity.class, opened));
        // Once deleted, the server answers 404 for the id and the moved day no longer lists the
        // title.
        assertEquals(404, service().appointmentView(header(), (long) item.getId()).execute().code());
        assertFalse(server(moved, moved).containsKey(item.getTitle()));
    }
}
