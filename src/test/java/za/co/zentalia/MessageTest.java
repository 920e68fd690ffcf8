/*
 * Robolectric tests for MessageActivity's outbox list, search and detail screens, fed with
 * messages sent through the server API to patients with unique names. They check that pages arrive
 * in steps of 10, that the intro dialog shows only once, that dates appear in the device's time
 * zone, and that paging and progress dialogs behave after a pause, a lost network or a refused
 * token. One test changes the default time zone, so the field keeps the zone from before and
 * @After puts it back. Fragments and dialogs are found through PatientTest's content and
 * shownDialog helpers.
 */
package za.co.zentalia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.activity.MessageActivity;
import za.co.zentalia.fragment.MessageDetailFragment;
import za.co.zentalia.fragment.MessageListFragment;
import za.co.zentalia.fragment.MessagesSearchFragment;
import za.co.zentalia.model.MessageModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static za.co.zentalia.PatientTest.content;
import static za.co.zentalia.PatientTest.shownDialog;

public class MessageTest extends AppTestSupport {
    /**
     * Captured when the instance is created, before any test changes it; JUnit creates a fresh
     * instance for each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void messagesTileShowsTheOutboxPagedWithIntroOnceAndOpensADetail() throws Exception {
        // a device two hours ahead of the server's UTC shows its own time
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Johannesburg"));
        logIn();
        String tag = "Out" + System.nanoTime();
        int patient = addPatient("Mia", tag, "0824440000", "mia@x.co", null);
        // Eleven messages are one more than the first page of 10 holds, so a second page is
        // needed.
        for (int i = 0; i < 11; i++) {
            service().sendMessage(header(), patient, 1, "Note " + i + " " + tag).execute();
        }
        // The first result of page 1 is taken as the newest message, the one the list shows first.
        MessageModel newest = service().messages(header(), 1).execute().body().getResults().get(0);
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> home.findViewById(R.id.sms_section) != null);
        home.findViewById(R.id.sms_section).performClick();
        MessageActivity messages = next(home, MessageActivity.class);
        // On the first open the intro dialog shows; tapping okay must dismiss it.
        shownDialog(R.id.btn_okay).findViewById(R.id.btn_okay).performClick();
        assertNull(shownDialog(R.id.btn_okay));

        RecyclerView list = messages.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        View first = list.getChildAt(0);
        assertEquals(newest.getMessage(), text(first, R.id.message_description));
        assertEquals(shownDate(newest.getDate()), text(first, R.id.message_time));
        int firstPage = list.getAdapter().getItemCount();
        // Scrolling to the last loaded row asks for the next page.
        list.scrollToPosition(firstPage - 1);
        waitFor(() -> list.getAdapter().getItemCount() > firstPage);

        list.scrollToPosition(0);
        waitFor(() -> list.getChildAt(0) != null);
        list.getChildAt(0).performClick();
        waitFor(() -> content(messages) instanceof MessageDetailFragment);
        assertEquals("Mia " + tag, text(messages, R.id.message_patient_name));
        assertEquals("SMS", text(messages, R.id.message_type));
        assertEquals(newest.getMessage(), text(messages, R.id.message_description));
        assertEquals(shownDate(newest.getDate()), text(messages, R.id.message_time));
        // the server marks both statuses of a delivered message "Successful"
        assertTrue(isTick(messages.findViewById(R.id.message_tick), R.drawable.message_check_green_small));
        assertFalse(isTick(messages.findViewById(R.id.message_tick), R.drawable.message_check_orange_small));

        // On a second start no intro dialog appears.
        MessageActivity again = start(MessageActivity.class);
        waitFor(() -> content(again) instanceof MessageListFragment);
        assertNull(shownDialog(R.id.btn_okay));
    }

    @Test
    public void searchShowsTheServersMatchesAndAnEmptyQueryItsToast() throws Exception {
        logIn();
        String tag = "Find" + System.nanoTime();
        // Both messages carry the tag, so the search returns exactly these two.
        int patient = addPatient("Sol", "Search", "0824441111", "sol@x.co", null);
        service().sendMessage(header(), patient, 1, "First " + tag).execute();
        service().sendMessage(header(), patient, 3, "Second " + tag).execute();
        MessageActivity messages = start(MessageActivity.class);
        View list = content(messages).getView();
        // With the box empty, the tap toasts blank_string and no search runs.
        list.findViewById(R.id.search_message).performClick();
        assertEquals(messages.getString(R.string.blank_string), lastToast());
        waitFor(() -> true);

        ((EditText) list.findViewById(R.id.text_search)).setText(tag);
        list.findViewById(R.id.search_message).performClick();
        waitFor(() -> content(messages) instanceof MessagesSearchFragment);
        RecyclerView results = content(messages).getView().findViewById(R.id.recycler_view);
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        waitFor(() -> true);
        assertEquals(2, results.getAdapter().getItemCount());
        // The newer message is listed first.
        assertEquals("Second " + tag, text(results.getChildAt(0), R.id.message_description));
        assertEquals("First " + tag, text(results.getChildAt(1), R.id.message_description));
    }

    @Test
    public void pagingGoesOnAfterAPauseAndAfterADetailOpenedWhileAPageLoads() throws Exception {
        logIn();
        int patient = addPatient("Lea", "Page" + System.nanoTime(), "0824442222", "lea@x.co", null);
        // Twenty-one messages make three pages: 10, 10 and 1.
        for (int i = 0; i < 21; i++) {
            service().sendMessage(header(), patient, 1, "Page note " + i).execute();
        }
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity messages = controller.get();
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // A pause and resume must not stop paging; scrolling to row 9 must still load page 2.
        controller.pause().resume();
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // a scroll to the end asks for page 3, and a row is opened before its answer is handled
        list.scrollBy(0, 10000);
        list.getChildAt(0).performClick();
        messages.getSupportFragmentManager().executePendingTransactions();
        CalendarTest.idle(0);
        // Back returns to the list, which reloads from page 1 and must page again, even though the
        // page 3 answer came in after the list was left.
        messages.onBackPressed();
        RecyclerView again = content(messages).getView().findViewById(R.id.recycler_view);
        waitFor(() -> again.getAdapter().getItemCount() == 10);
        again.scrollToPosition(9);
        waitFor(() -> again.getAdapter().getItemCount() == 20);
    }

    @Test
    public void aSearchPageLostToTheNetworkIsToldAndAskedForAgain() throws Exception {
        logIn();
        String tag = "Lost" + System.nanoTime();
        int patient = addPatient("Ivo", "Net", "0824443333", "ivo@x.co", null);
        // Eleven messages: a full first page and one message on the second.
        for (int i = 0; i < 11; i++) {
            service().sendMessage(header(), patient, 1, "Try " + i + " " + tag).execute();
        }
        MessageActivity messages = start(MessageActivity.class);
        RecyclerView results = search(messages, tag);
        waitFor(() -> results.getAdapter().getItemCount() == 10);
        // The network is cut before page 2 is requested, so that request fails.
        setOffline(true);
        results.scrollToPosition(9);
        waitFor(() -> messages.getString(R.string.messages_load_failed).equals(lastToast()));
        // The failed page must not leave its progress dialog up.
        assertFalse(progressShown());

        setOffline(false);
        // Scrolling away and back asks for the lost page again, so the count must reach 11.
        results.scrollToPosition(0);
        waitFor(() -> results.findViewHolderForAdapterPosition(9) == null);
        results.scrollToPosition(9);
        waitFor(() -> results.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aRefusedPageTakesDownTheProgressOfSearchAndList() {
        logIn();
        MessageActivity messages = start(MessageActivity.class);
        waitFor(() -> !progressShown());
        // the server no longer knows the token: it answers 403 and the app logs out
        ZentaliaSharedPreferences.setAuthToken(RuntimeEnvironment.getApplication(), "stale" + System.nanoTime());
        // The search is made with the stale token.
        search(messages, "any");
        waitFor(() -> !progressShown());
        assertTrue(messages.isFinishing());

        // Starting the activity again after the logout must not leave a progress dialog showing.
        start(MessageActivity.class);
        waitFor(() -> !progressShown());
    }

    /** Types the query into the list's search box, taps search and returns the results' list. */
    private static RecyclerView search(MessageActivity messages, String query) {
        View list = content(messages).getView();
        ((EditText) list.findViewById(R.id.text_search)).setText(query);
        list.findViewById(R.id.search_message).performClick();
        waitFor(() -> content(messages) instanceof MessagesSearchFragment);
        return content(messages).getView().findViewById(R.id.recycler_view);
    }

    private static boolean progressShown() {
        // True if any ProgressDialog that Robolectric recorded is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The server's UTC "yyyy-MM-ddTHH:mm:ssZ" as the screens show it in the device's zone. */
    private static String shownDate(String date) {
        // For example, 2031-01-01T08:00:00Z in Africa/Johannesburg (UTC+2) becomes 01-01-2031 |
        // 10:00.
        return DateTimeFormatter.ofPattern("dd-MM-yyyy | HH:mm")
                .format(Instant.parse(date).atZone(ZoneId.systemDefault()));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean isTick(View tick, int drawable) {
        assertNotNull(tick.getBackground());
        // Drawables loaded from the same resource share a ConstantState, so comparing them tells
        // which tick image is set.
        return tick.getBackground().getConstantState() == ResourcesCompat.getDrawable(
                tick.getResources(), drawable, null).getConstantState();
    }
}
