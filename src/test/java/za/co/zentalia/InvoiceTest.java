/*
 * Robolectric tests that drive the invoice screens against the app's server API, reached through
 * service() and header(). Each test makes a patient with a unique last name and books
 * consultations through the API, so the server raises invoices. It then opens HomeActivity or
 * InvoiceDetailActivity, reads what is shown through row() and text(), and compares it with what
 * the API or the PDF returns. The helpers build on each other: invoiceTab waits for the list,
 * search waits for the results, detail opens the first result, and pay fills
 * InvoicePaymentFragment. Because answers arrive asynchronously, every step waits with waitFor or
 * by idling the main looper.
 */
package za.co.zentalia;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.activity.InvoiceDetailActivity;
import za.co.zentalia.activity.WebViewActivity;
import za.co.zentalia.api.response.AccountsDataResponse;
import za.co.zentalia.api.response.Choices;
import za.co.zentalia.api.response.InvoiceResultsResponse;
import za.co.zentalia.api.response.RecurringModel;
import za.co.zentalia.api.response.body.AppointmentAddBody;
import za.co.zentalia.fragment.AccountsDetailsFragment;
import za.co.zentalia.fragment.InvoiceFragment;
import za.co.zentalia.fragment.InvoicePaymentFragment;
import za.co.zentalia.fragment.SearchInvoiceFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoices: list, search, detail, PDF, email and reminder, mark as paid. */
public class InvoiceTest extends AppTestSupport {
    /**
     * Appointment type id that book() sends with every appointment; the detail test expects it to
     * show as Consultation, and each amount asserted here is its price.
     */
    private static final int CONSULTATION = 1; // R450.00 on the server

    @Test
    public void dashboardTileListsInvoicesByMonthLoadsNextPageAndOpensRow() throws IOException {
        // year 9999 sorts these first; 11 invoices (27 Jan - 6 Feb) need two pages
        String name = newPatient("List");
        // With an until date the booking repeats daily, so 27 January to 6 February gives one
        // invoice per day, 11 in total.
        book(name, "9999-01-27", "9999-02-06");
        // The search is taken to return newest first, so get(0) is the 6 February invoice asserted
        // as the top row below.
        InvoiceResultsResponse first = invoices(name).get(0);
        HomeActivity home = home();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Tab 1 shows the invoice section tile, which only becomes visible after the tab is
        // selected, hence the wait.
        tabs.getTabAt(1).select();
        waitFor(() -> shown(home.findViewById(R.id.invoice_section)));
        home.findViewById(R.id.invoice_section).performClick();
        RecyclerView list = invoiceList(home);
        HomeTest.assertSection(home, InvoiceFragment.class, R.string.invoice_title, R.id.action_timeline);

        // Other tests share the server, so the row index is looked up rather than fixed; the month
        // header sits right above this patient's newest row.
        int top = position(list, "06 FEBRUARY|Jo " + name);
        assertEquals("FEBRUARY 9999", row(list, top - 1));
        assertEquals("06 FEBRUARY|Jo " + name + "|" + first.getNumber() + "|R450.00|Unpaid", row(list, top));
        // getCurrent() unwraps the background to the drawable in use, so its fill colour can be
        // compared with the server's status_color.
        GradientDrawable chip = (GradientDrawable) list.findViewHolderForAdapterPosition(top).itemView
                .findViewById(R.id.invoice_status).getBackground().getCurrent();
        assertEquals(Color.parseColor(first.getStatus_color()), chip.getColor().getDefaultColor());
        // Rows top to top+5 are 6 down to 1 February and top+6 is the January header, so 31 to 27
        // January fall at top+7 to top+11.
        assertTrue(row(list, top + 5).startsWith("01 FEBRUARY|Jo " + name));
        assertEquals("JANUARY 9999", row(list, top + 6));
        int loaded = list.getAdapter().getItemCount();
        assertTrue(loaded <= top + 11); // 27 January (row top + 11) is not on page 1

        // Scrolling to the last loaded row makes the list ask for the next page; a higher item
        // count proves that second page arrived.
        list.scrollToPosition(loaded - 1);
        waitFor(() -> list.getAdapter().getItemCount() > loaded);
        assertTrue(row(list, top + 11).startsWith("27 JANUARY|Jo " + name));

        // row() scrolls back and idles so the view holder at top exists again before it is
        // clicked.
        row(list, top);
        list.findViewHolderForAdapterPosition(top).itemView.performClick();
        InvoiceDetailActivity detail = next(home, InvoiceDetailActivity.class);
        assertEquals(first.getNumber(), text(detail, R.id.invoice_number));
    }

    @Test
    public void searchListsMatchesOpensOneAndToastsNoMatchOrEmptyQuery() throws IOException {
        String name = newPatient("Find");
        // Two daily appointments, on 14 and 15 May, give two invoices under one month header.
        book(name, "2031-05-14", "2031-05-15");
        HomeActivity home = invoiceTab();
        RecyclerView results = search(home, name);
        assertEquals(3, results.getAdapter().getItemCount()); // one month subheader, two rows
        assertTrue(row(results, 1).contains("|Jo " + name + "|"));
        // Field 2 of the row string is the invoice number, by the order in which row() joins the
        // fields.
        String number = row(results, 2).split("\\|")[2];
        results.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(number, text(next(home, InvoiceDetailActivity.class), R.id.invoice_number));

        // Back on home leaves the search results, so the search box can take the next query.
        home.onBackPressed();
        search(home, "zz" + name);
        // When nothing matches, the toast is the no_results string followed by the query.
        assertEquals(home.getString(R.string.no_results) + "zz" + name, lastToast());

        home.onBackPressed();
        ((EditText) home.findViewById(R.id.text_search)).setText("  ");
        // A query of only spaces counts as blank: the app toasts blank_string and keeps
        // InvoiceFragment on top instead of opening results.
        home.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.blank_string), lastToast());
        assertTrue(top(home) instanceof InvoiceFragment);
    }

    @Test
    public void searchLeftBeforeAnEmptyAnswerOrMadeOfflineDoesNotCrash() throws IOException {
        String name = newPatient("Gone");
        // A null until books a single appointment, so the patient has exactly one invoice.
        book(name, "2031-06-01", null);
        HomeActivity home = invoiceTab();
        ((EditText) home.findViewById(R.id.text_search)).setText("zz" + System.nanoTime());
        home.findViewById(R.id.search).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        home.getSupportFragmentManager().popBackStackImmediate(); // Back before the server answers
        // The progress dialog opened for the abandoned search must still close when the late
        // answer arrives, and handling that answer must not replace the list fragment.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertTrue(top(home) instanceof InvoiceFragment);

        // With the network off, a search that would match ends in the no_network_message toast.
        setOffline(true);
        search(home, name);
        assertEquals(home.getString(R.string.no_network_message), lastToast());
    }

    @Test
    public void detailShowsTheInvoiceWithPayAndReminder() throws IOException {
        String name = newPatient("Detail");
        book(name, "2031-07-09", null);
        InvoiceResultsResponse invoice = invoices(name).get(0);
        InvoiceDetailActivity detail = detail(name);
        assertEquals("Jo " + name, text(detail, R.id.invoice_patient_name));
        assertEquals("2031-07-09", text(detail, R.id.invoice_date));
        assertEquals(invoice.getNumber(), text(detail, R.id.invoice_number));
        assertEquals("Consultation", text(detail, R.id.invoice_appointment_type));
        assertEquals("R450.00", text(detail, R.id.invoice_amount));
        assertEquals("Unpaid", text(detail, R.id.invoice_status));
        // An unpaid invoice leaves the pay button enabled.
        assertTrue(detail.findViewById(R.id.paid).isEnabled());
        openMenu(detail);
        assertTrue(shown(detail.findViewById(R.id.reminder_fab)));
    }

    @Test
    public void paidInvoiceHasPayDisabledAndNoReminder() throws IOException {
        String name = newPatient("Paid");
        book(name, "2031-07-10", null);
        int id = invoices(name).get(0).getId();
        // The invoice is paid through the API before the detail screen opens, so the screen loads
        // it already Paid.
        assertTrue(service().markAsPaid(header(), id, "2031-07-10", 1, 0).execute().isSuccessful());
        InvoiceDetailActivity detail = detail(name);
        assertEquals("Paid", text(detail, R.id.invoice_status));
        assertFalse(detail.findViewById(R.id.paid).isEnabled());
        openMenu(detail);
        assertTrue(shown(detail.findViewById(R.id.pdf_fab)));
        assertFalse(shown(detail.findViewById(R.id.reminder_fab)));
    }

    @Test
    public void pdfActionShowsTheServersPdfOfTheInvoice() throws IOException {
        String name = newPatient("Pdf");
        book(name, "2031-08-03", null);
        InvoiceResultsResponse invoice = invoices(name).get(0);
        InvoiceDetailActivity detail = detail(name);
        openMenu(detail);
        detail.findViewById(R.id.pdf_fab).performClick();
        WebViewActivity web = next(detail, WebViewActivity.class);
        // The WebView must load exactly the pdf_url that the API reports for the invoice.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(invoice.getPdf_url(), url);
        // The text comes from fetch(), which decodes each byte as one character, so the %PDF
        // header and plain text lines in the file can be matched.
        String pdf = fetch(url);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Invoice number: " + invoice.getNumber()));
        assertTrue(pdf.contains("Patient: Jo " + name));
    }

    @Test
    public void emailAndReminderReachTheServerAndToast() throws IOException {
        String name = newPatient("Mail");
        book(name, "2031-08-04", null);
        int id = invoices(name).get(0).getId();
        InvoiceDetailActivity detail = detail(name);
        openMenu(detail);
        detail.findViewById(R.id.email_fab).performClick();
        // Each action is confirmed by its toast; waiting for the toast also makes sure the request
        // finished before the counts are read.
        waitFor(() -> detail.getString(R.string.email_sent_invoice).equals(lastToast()));
        openMenu(detail);
        detail.findViewById(R.id.reminder_fab).performClick();
        waitFor(() -> detail.getString(R.string.remind_send_invoice).equals(lastToast()));
        // the server counts each on the invoice and answers the count: the app's one, then this one
        assertEquals(2.0, json("api/invoices/" + id + "/email_to_patient/").get("times_emailed"));
        assertEquals(2.0, json("api/invoices/" + id + "/send_reminder/").get("reminders_sent"));
    }

    @Test
    public void markAsPaidFromTheListUpdatesServerListAndAccounts() throws IOException {
        // the latest date in the run, so it is the list's first row
        String name = newPatient("Pay");
        book(name, "9999-12-31", null);
        InvoiceResultsResponse invoice = invoices(name).get(0);
        // Card total taken from the accounts API before paying, for comparison at the end.
        double cardBefore = card(service().getAccounts(header()).execute().body().getData());
        // Built through a controller so home can be paused and stopped while the detail is in
        // front, then restarted to check that the list refreshes.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_timeline);
        RecyclerView list = invoiceList(home);
        // Position 0 is the month header, so position 1 is the newest invoice.
        assertTrue(row(list, 1).startsWith("31 DECEMBER|Jo " + name));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        InvoiceDetailActivity detail = next(home, InvoiceDetailActivity.class);
        // Acts as though home went to the background while the detail activity is in front.
        controller.pause().stop();

        // Month 2 is March because the picker's month is 0-based; a discount of 50 is entered.
        InvoicePaymentFragment payment = pay(detail, 2024, 2, 15, "Card", "50");
        // Before the discount is applied, the payment screen shows the full invoice amount.
        assertEquals("R450.00", ((TextView) payment.getView().findViewById(R.id.payment_amount)).getText().toString());
        List<Object> types = new ArrayList<>();
        // The expected spinner entries are the display names the server offers for payment_type,
        // read through markAsPaidType.
        for (Choices c : service().markAsPaidType(header(), invoice.getId()).execute().body()
                .getActions().getPOST().getPayment_type().getChoices()) {
            types.add(c.getDisplay_name());
        }
        Spinner spinner = payment.getView().findViewById(R.id.payment_type);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            shown.add(spinner.getAdapter().getItem(i));
        }
        assertEquals(types, shown);
        // The chosen date appears on the detail screen as 15 March 2024.
        assertEquals("15 March 2024", text(detail, R.id.payment_date));
        detail.findViewById(R.id.pay_invoice).performClick();
        // The detail activity finishes once the server accepts the payment.
        waitFor(detail::isFinishing);

        // Here invoices() searches by invoice number rather than by name.
        assertEquals("Paid", invoices(invoice.getNumber()).get(0).getStatus());
        // The PDF must now record the payment date and type.
        assertTrue(fetch(invoice.getPdf_url()).contains("Paid on: 2024-03-15 by Card"));
        // Restarting home must reload the list so that the same row shows Paid.
        controller.restart().resume();
        waitFor(() -> row(list, 1).endsWith("|Paid"));
        assertTrue(row(list, 1).contains(invoice.getNumber()));

        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the accounts screen from settings; the wait below holds until its Card row is
        // attached.
        home.findViewById(R.id.accounts_option_layout).performClick();
        waitFor(() -> top(home) instanceof AccountsDetailsFragment
                && rowText(top(home).getView().findViewById(R.id.recycler_view), "Card") != null);
        // Card rises by 400, the 450 amount less the 50 discount; for example, a cardBefore of
        // 1000.0 is expected to show as R1400.00.
        assertEquals(String.format("R%.2f", cardBefore + 400),
                rowText(top(home).getView().findViewById(R.id.recycler_view), "Card"));
    }

    @Test
    public void payingAnInvoiceAlreadyPaidShowsTheServersError() throws IOException {
        String name = newPatient("Twice");
        book(name, "2031-09-01", null);
        InvoiceResultsResponse invoice = invoices(name).get(0);
        InvoiceDetailActivity detail = detail(name);
        // paid elsewhere while this screen still shows it unpaid
        assertTrue(service().markAsPaid(header(), invoice.getId(), "2031-09-01", 1, 0).execute().isSuccessful());
        // Month 8 is September, so 2 September 2031 is picked, with no discount.
        pay(detail, 2031, 8, 2, "Cash", "");
        detail.findViewById(R.id.pay_invoice).performClick();
        // The server's refusal is shown as a toast and the detail screen stays open.
        waitFor(() -> ("Invoice " + invoice.getNumber() + " is already paid.").equals(lastToast()));
        assertFalse(detail.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Adds patient "Jo <unique last name>" as the add-patient screen does; returns the last name. */
    private static String newPatient(String prefix) throws IOException {
        // nanoTime keeps the last name unique, so name searches find only this test's data.
        String last = prefix + System.nanoTime();
        // Logs in first so that header() carries a token for the API calls.
        logIn();
        addPatient("Jo", last, "0820000000", "jo@example.com", "");
        return last;
    }

    /** Books consultations for the patient on date, daily until until (or once); each raises an invoice. */
    private static void book(String last, String date, String until) throws IOException {
        // Takes the first patient found for the last name, which the unique name makes this
        // patient.
        int patient = service().getSearchPatientResults(header(), last).execute().body().getResults().get(0).getId();
        List<RecurringModel> recurring = new ArrayList<>();
        // With until, one RecurringModel carrying repeat 1 and the end date is sent; without it
        // the list stays empty and a single appointment is booked.
        if (until != null) {
            RecurringModel daily = new RecurringModel();
            daily.setRepeat(1);
            daily.setRepeat_date(until);
            recurring.add(daily);
        }
        assertTrue(service().appointmentAdd(header(), new AppointmentAddBody(patient, CONSULTATION, date, "09:00", recurring))
                .execute().isSuccessful());
    }

    /**
     * The server matches the query against invoices; callers pass either a last name or an invoice
     * number.
     */
    private static List<InvoiceResultsResponse> invoices(String query) throws IOException {
        return service().getInvoiceSearchResults(header(), query).execute().body().getResults();
    }

    private static HomeActivity home() {
        logIn();
        return start(HomeActivity.class);
    }

    /** Home, then its invoices item. */
    private static HomeActivity invoiceTab() {
        HomeActivity home = home();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_timeline);
        // Returns only after the list has rows, so later reads don't race the first page.
        invoiceList(home);
        return home;
    }

    /**
     * The fragment in the content container, which is the screen on top.
     */
    private static Fragment top(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static RecyclerView invoiceList(HomeActivity home) {
        // Waits until the list fragment is attached, has a view and shows at least one row.
        waitFor(() -> top(home) instanceof InvoiceFragment && top(home).getView() != null
                && ((RecyclerView) top(home).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        return top(home).getView().findViewById(R.id.recycler_view);
    }

    /** Types the query into the invoice search and returns the results list once the server answered. */
    private static RecyclerView search(HomeActivity home, String query) {
        ((EditText) home.findViewById(R.id.text_search)).setText(query);
        home.findViewById(R.id.search).performClick();
        // The search counts as done when SearchInvoiceFragment is on top and the latest dialog,
        // taken as its progress dialog, has closed.
        waitFor(() -> top(home) instanceof SearchInvoiceFragment && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        return top(home).getView().findViewById(R.id.recycler_view);
    }

    /** The detail screen of the patient's one invoice, opened from the search results. */
    private static InvoiceDetailActivity detail(String last) {
        HomeActivity home = invoiceTab();
        RecyclerView results = search(home, last);
        // Scrolls to the first invoice row, after the month header, so its view holder exists
        // before the click.
        row(results, 1);
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        return next(home, InvoiceDetailActivity.class);
    }

    /**
     * Opens the payment screen from the detail's pay button and fills it: payment type, a date
     * picked in the date picker (month 0-based) and the discount.
     */
    private static InvoicePaymentFragment pay(InvoiceDetailActivity detail, int year, int month, int day,
                                              String type, String discount) {
        detail.findViewById(R.id.paid).performClick();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.content) instanceof InvoicePaymentFragment
                && ((Spinner) detail.findViewById(R.id.payment_type)).getAdapter() != null);
        InvoicePaymentFragment payment = (InvoicePaymentFragment) detail.getSupportFragmentManager().findFragmentById(R.id.content);
        Spinner spinner = payment.getView().findViewById(R.id.payment_type);
        // Selects the entry whose text equals type; if none matches, the spinner keeps its current
        // selection.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (type.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
            }
        }
        payment.getView().findViewById(R.id.payment_date).performClick();
        // Clicking the date field opens a DatePickerDialog, which is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ((EditText) payment.getView().findViewById(R.id.discount_amount)).setText(discount);
        // Idles so the selection, date and discount changes are handled before the caller reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return payment;
    }

    private static void openMenu(InvoiceDetailActivity detail) {
        // Lets the detail screen settle before the menu is opened.
        shadowOf(Looper.getMainLooper()).idle();
        ((FloatingActionMenu) detail.findViewById(R.id.menu_fab)).open(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the buttons show one by one
    }

    /** The index of the first row starting with prefix, scrolling down the loaded rows. */
    private static int position(RecyclerView list, String prefix) {
        // Only rows already loaded are checked; no further page is requested.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            if (row(list, p).startsWith(prefix)) {
                return p;
            }
        }
        throw new AssertionError("no row " + prefix);
    }

    /** What a row shows: a month subheader, or date|patient|number|amount|status. */
    private static String row(RecyclerView list, int position) {
        // Scrolls and idles briefly so the row is laid out, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        // Header rows carry header_text and invoice rows do not.
        if (v.findViewById(R.id.header_text) != null) {
            return ((TextView) v.findViewById(R.id.header_text)).getText().toString();
        }
        return text(v, R.id.invoice_date) + "|" + text(v, R.id.invoice_name) + "|" + text(v, R.id.invoice_number)
                + "|" + text(v, R.id.invoice_amount) + "|" + text(v, R.id.invoice_status);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The amount shown beside title in the accounts list, or null. */
    private static String rowText(RecyclerView list, String title) {
        // Only attached children are checked, so a row that is off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (title.equals(text(v, R.id.title))) {
                return text(v, R.id.amount);
            }
        }
        return null;
    }

    /**
     * Card amount from the accounts data; the test fails if the server has no Card row.
     */
    private static double card(List<AccountsDataResponse> rows) {
        for (AccountsDataResponse r : rows) {
            if ("Card".equals(r.getTitle())) {
                return r.getAmount();
            }
        }
        throw new AssertionError("no Card row");
    }

    private static String fetch(String url) throws IOException {
        // Sends the same Authorization header as the API calls, so the PDF and JSON endpoints
        // answer this client.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).header("Authorization", header()).build())
                .execute()) {
            return new String(r.body().bytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(String path) throws IOException {
        // Moshi reads a JSON object as a Map with numbers as Double, which is why the email test
        // compares against 2.0.
        return (Map<String, Object>) new com.squareup.moshi.Moshi.Builder().build().adapter(Object.class)
                .fromJson(fetch(System.getProperty("zentalia.url") + path));
    }
}
