/*
 * Robolectric tests that drive the patient screens (home list and search, patient details, adding,
 * editing, photo upload and messaging) against the server reached through service(). Each test
 * logs in, creates its own patients with names made distinct by System.nanoTime, then clicks views
 * and polls with waitFor until the asynchronous answer shows on screen. Results are checked both
 * in the views and by reading the patient or message back through the service. setOffline is
 * switched on and off around a call to check the no-network toast. The private helpers at the end
 * fill forms, read list rows and field errors, pick dialog entries and write JPEG files with a
 * chosen EXIF orientation.
 */
package za.co.zentalia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import za.co.zentalia.activity.AddPatientActivity;
import za.co.zentalia.activity.EditPatientDetailsActivity;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.activity.PatientDetailActivity;
import za.co.zentalia.activity.SendMessageToPatientActivity;
import za.co.zentalia.fragment.PatientDetailsFragment;
import za.co.zentalia.fragment.PatientFragment;
import za.co.zentalia.fragment.SearchPatientFragment;
import za.co.zentalia.model.MessageModel;
import za.co.zentalia.model.PatientDetailmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * logIn, start, next, waitFor, text, lastToast, setOffline, addPatient, service and header are not
 * declared here and come from AppTestSupport; content, shownDialog, choose and patient are
 * package-visible for use by other tests.
 */
public class PatientTest extends AppTestSupport {
    /**
     * Error text that the forms set on an empty required EditText, compared against getError.
     */
    private static final String REQUIRED = "This field is required";

    @Test
    public void patientListFromHomeGroupsByLetterPagesAndOpensScreens() throws Exception {
        logIn();
        // The last names all start with this tag and end in the letters a to k, so the eleven
        // patients sort together and in that order.
        String tag = "Zq" + System.nanoTime();
        for (int i = 0; i < 11; i++) {
            addPatient("Lis" + i, tag + (char) ('a' + i), "08200" + i, "l" + i + "@x.co", null);
        }
        HomeActivity home = start(HomeActivity.class);
        RecyclerView list = patientList(home);
        // rows come sorted by last name, each under the header of its initial
        String header = null;
        String previous = "";
        for (String row : rows(list)) {
            if (row.length() == 1) {
                header = row;
            } else {
                assertEquals(header, row.substring(0, 1).toUpperCase());
                // Rows read "Last, First", so the last name is everything before the final ", ".
                String lastName = row.substring(0, row.lastIndexOf(", "));
                assertTrue(previous.compareToIgnoreCase(lastName) <= 0);
                previous = lastName;
            }
        }
        // Child 0 is the first letter's header, so child 1 is the first patient row.
        View row = list.getChildAt(1); // under the first letter's header
        // The limit of 2 gives name[0] the last name and name[1] the first name; the detail screen
        // shows them the other way round, as "First Last".
        String[] name = ((TextView) row.findViewById(R.id.patient_name)).getText().toString().split(", ", 2);
        row.performClick();
        PatientDetailActivity detail = next(home, PatientDetailActivity.class);
        waitFor(() -> text(detail, R.id.profile_photo_name).equals(name[1] + " " + name[0]));

        // Item count after the first page has loaded; a later page must raise it.
        int firstPage = list.getAdapter().getItemCount();
        // a next page that fails for want of network is asked for again on a later scroll
        setOffline(true);
        list.scrollToPosition(firstPage - 1);
        CalendarTest.idle(400);
        setOffline(false);
        list.scrollToPosition(0);
        CalendarTest.idle(400);
        list.scrollToPosition(firstPage - 1);
        waitFor(() -> list.getAdapter().getItemCount() > firstPage);

        // The add button on the home screen must open AddPatientActivity.
        home.findViewById(R.id.add_new_patient).performClick();
        next(home, AddPatientActivity.class);
    }

    @Test
    public void searchShowsMatchesAndATapOpensDetails() throws Exception {
        logIn();
        String last = "Srch" + System.nanoTime();
        // Both patients share the last name, so a search for it matches exactly these two.
        addPatient("Sue", last, "0821230000", "sue@x.co", "S-1");
        addPatient("Sam", last, "0821230001", "sam@x.co", "S-2");
        HomeActivity home = start(HomeActivity.class);
        patientList(home);
        search(home, last);
        // The search replaces the list with SearchPatientFragment in the content container; the
        // test waits until that fragment shows both rows.
        waitFor(() -> content(home) instanceof SearchPatientFragment
                && ((RecyclerView) content(home).getView().findViewById(R.id.recycler_view)).getChildCount() == 2);
        RecyclerView results = content(home).getView().findViewById(R.id.recycler_view);
        // Search rows read "First Last", not "Last, First" as in the main list, and Sam is
        // expected in the first row.
        assertEquals("Sam " + last, ((TextView) results.getChildAt(0).findViewById(R.id.patient_name)).getText().toString());
        // Tapping Sue opens her details as a fragment inside the home screen, not as a separate
        // activity, and the uid given to addPatient shows as the patient id.
        results.getChildAt(1).performClick();
        waitFor(() -> content(home) instanceof PatientDetailsFragment
                && text(home, R.id.profile_photo_name).equals("Sue " + last));
        assertEquals("S-1", text(home, R.id.patient_id));
    }

    @Test
    public void searchRefusesAnEmptyQueryAndReportsNoMatch() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        patientList(home);
        // A query of spaces only counts as empty: it gets a toast and the patient list stays in
        // place.
        search(home, "   ");
        assertEquals(home.getString(R.string.empty_search_result), lastToast());
        assertTrue(content(home) instanceof PatientFragment);

        String missing = "Nobody" + System.nanoTime();
        setOffline(true);
        search(home, missing);
        // Offline, the search must end in the no-network toast with the latest dialog no longer
        // showing.
        waitFor(() -> home.getString(R.string.no_network_message).equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        setOffline(false);
        // Pops back to the patient list so the next search starts from it.
        home.getSupportFragmentManager().popBackStackImmediate();

        search(home, missing);
        // The no-results toast ends with the query itself.
        waitFor(() -> (home.getString(R.string.no_results) + missing).equals(lastToast()));
    }

    @Test
    public void detailsShowThePatientIntroOnceAndGalleryUploadKeepsTheRotatedPicture() throws Exception {
        logIn();
        String last = "Det" + System.nanoTime();
        int id = addPatient("Dana", last, "0831112222", "dana@x.co", null);
        ActivityController<PatientDetailActivity> controller = details(id);
        PatientDetailActivity details = controller.get();
        assertEquals("0831112222", text(details, R.id.patient_number));
        assertEquals("dana@x.co", text(details, R.id.patient_address));
        // With no uid given, the patient id shows "N/A".
        assertEquals("N/A", text(details, R.id.patient_id));

        // The patient intro dialog is closed with its okay button; after a pause and resume it
        // must not come back.
        shownDialog(R.id.btn_okay).findViewById(R.id.btn_okay).performClick();
        controller.pause().resume();
        assertNull(shownDialog(R.id.btn_okay));

        // a first tap asks for the camera; once granted, the choice of source follows
        details.findViewById(R.id.upload).performClick();
        assertNotNull(shadowOf(details).getLastRequestedPermission());
        // Without the camera permission the tap only requests it; no AlertDialog of photo sources
        // opens yet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        // a 40x20 picture whose EXIF says it must turn 90 degrees; the picked file stays as it was
        File picked = jpeg(40, 20, ExifInterface.ORIENTATION_ROTATE_90);
        byte[] original = Files.readAllBytes(picked.toPath());
        pickFromGallery(details, picked);
        waitFor(() -> details.getString(R.string.successful_upload).equals(lastToast()));
        // The picked file must be unchanged byte for byte, so any rotation is applied to a copy.
        assertArrayEquals(original, Files.readAllBytes(picked.toPath()));

        // The stored picture is 20 wide and 40 high: the 40x20 source was turned by the 90 degrees
        // its EXIF asked for before the upload.
        BufferedImage kept = ImageIO.read(new ByteArrayInputStream(download(patient(id).getImage())));
        assertEquals(20, kept.getWidth());
        assertEquals(40, kept.getHeight());
    }

    @Test
    public void detailsThatFailedToLoadStillMessageAndUpload() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int id = addPatient("Off", "Line" + System.nanoTime(), "0831114444", "off@x.co", null);
        // Offline from the start, the patient details never arrive.
        setOffline(true);
        PatientDetailActivity details = Robolectric.buildActivity(PatientDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class).putExtra("userId", id)).setup().get();
        CalendarTest.idle(0);
        // editing needs the patient that did not come; messaging needs only its id
        details.findViewById(R.id.edit_patient_fab).performClick();
        // With no patient loaded, the edit button starts no activity.
        assertNull(shadowOf(details).getNextStartedActivity());
        waitFor(() -> true);
        details.findViewById(R.id.message_click).performClick();
        // The message screen gets a bundle extra named by patientIdValue that holds the id as an
        // int under the same key.
        assertEquals(id, shadowOf(details).getNextStartedActivity()
                .getBundleExtra(PatientDetailsFragment.patientIdValue).getInt(PatientDetailsFragment.patientIdValue));
        waitFor(() -> true);
        details.findViewById(R.id.upload).performClick();
        pickFromGallery(details, jpeg(10, 10, ExifInterface.ORIENTATION_NORMAL));
        // An upload offline ends in the no-network toast; the same steps online succeed and the
        // server then holds an image.
        waitFor(() -> details.getString(R.string.no_network_message).equals(lastToast()));
        setOffline(false);
        details.findViewById(R.id.upload).performClick();
        pickFromGallery(details, jpeg(10, 10, ExifInterface.ORIENTATION_NORMAL));
        waitFor(() -> details.getString(R.string.successful_upload).equals(lastToast()));
        assertNotNull(patient(id).getImage());
    }

    /** The user leaves each screen before the server answers it: its answer must crash nothing. */
    @Test
    public void leavingBeforeTheServerAnswersCrashesNothing() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AddPatientActivity> add = Robolectric.buildActivity(AddPatientActivity.class).setup();
        String last = "Gone" + System.nanoTime();
        // The uid is left empty, which the form accepts.
        fill(add.get(), "Gil", last, "0821117777", "gil@x.co", "");
        add.get().findViewById(R.id.button_add_patient).performClick();
        // The add screen is destroyed straight after the click, before the answer is handled.
        add.pause().stop().destroy();
        CalendarTest.idle(0);

        ActivityController<PatientDetailActivity> details = details(
                service().getSearchPatientResults(header(), last).execute().body().getResults().get(0).getId());
        details.get().findViewById(R.id.upload).performClick();
        // Entry 1 of the photo list is the gallery; the picked file is delivered as that
        // activity's result and the screen is destroyed before the upload answers.
        choose(1);
        shadowOf(details.get()).receiveResult(shadowOf(details.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(10, 10, ExifInterface.ORIENTATION_NORMAL))));
        details.pause().stop().destroy();
        CalendarTest.idle(0);

        HomeActivity home = start(HomeActivity.class);
        // A search fragment is added with a query that matches no one and removed at once, before
        // its answer comes.
        SearchPatientFragment search = new SearchPatientFragment();
        Bundle query = new Bundle();
        query.putString(PatientFragment.SEARCH_RESULTS, "Nobody" + System.nanoTime());
        search.setArguments(query);
        home.getSupportFragmentManager().beginTransaction().add(R.id.content, search).commitNow();
        home.getSupportFragmentManager().beginTransaction().remove(search).commitNow();
        CalendarTest.idle(0);
    }

    @Test
    public void cameraChoiceHandsTheCameraAFileProviderUri() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int id = addPatient("Cam", "Era" + System.nanoTime(), "0831113333", "cam@x.co", "C-9");
        PatientDetailActivity details = details(id).get();
        details.findViewById(R.id.upload).performClick();
        // Entry 0 of the photo list is the camera.
        choose(0);
        Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is given a content URI from the app's file provider rather than a file URI.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("za.co.zentalia.fileprovider", output.getAuthority());
    }

    @Test
    public void addPatientWithPhotoClosesAndThePatientIsListed() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        RecyclerView list = patientList(home);
        home.findViewById(R.id.add_new_patient).performClick();
        AddPatientActivity add = next(home, AddPatientActivity.class);
        // The "Aaaa" prefix sorts the new patient early in the list, where rows can see it, since
        // rows reads only the children laid out.
        String last = "Aaaa" + System.nanoTime();
        fill(add, "Ann", last, "0845556666", "ann@x.co", "ID-77");
        add.findViewById(R.id.change_profile_photo).performClick();
        File picked = jpeg(30, 30, ExifInterface.ORIENTATION_NORMAL);
        byte[] original = Files.readAllBytes(picked.toPath());
        pickFromGallery(add, picked);
        add.findViewById(R.id.button_add_patient).performClick();
        // The add screen closes itself once the patient and photo are saved.
        waitFor(add::isFinishing);
        assertArrayEquals(original, Files.readAllBytes(picked.toPath()));

        // Pausing and resuming the home screen makes the list show the new patient.
        homeController.pause().resume();
        waitFor(() -> rows(list).contains(last + ", Ann"));
        PatientDetailmodel saved = patient(service().getSearchPatientResults(header(), last).execute().body()
                .getResults().get(0).getId());
        assertEquals("0845556666", saved.getMobile_number());
        assertEquals("ann@x.co", saved.getPrimary_email());
        assertEquals("ID-77", saved.getPatient_uid());
        assertNotNull(saved.getImage());
    }

    @Test
    public void addPatientMarksBadFieldsAndShowsTheServersFirstError() {
        logIn();
        AddPatientActivity add = start(AddPatientActivity.class);
        add.findViewById(R.id.button_add_patient).performClick();
        for (int field : new int[]{R.id.patient_add_name, R.id.patient_add_lastname, R.id.patient_add_number,
                R.id.patient_add_email}) {
            assertEquals(REQUIRED, error(add, field));
        }
        // The uid field is optional and gets no error.
        assertNull(error(add, R.id.patient_uid_number));

        fill(add, "Bo", "Bad", "0821", "not-an-email", "");
        add.findViewById(R.id.button_add_patient).performClick();
        // A short number like "0821" passes the form; only the email gets an error.
        assertEquals("Not a valid email", error(add, R.id.patient_add_email));

        // blanks pass the form but not the server
        fill(add, " ", " ", "0821", "bo@x.co", "");
        add.findViewById(R.id.button_add_patient).performClick();
        waitFor(() -> "first_name: This field is required.".equals(lastToast()));
        assertFalse(add.isFinishing());

        setOffline(true);
        fill(add, "Bo", "Bad", "0821", "bo@x.co", "");
        add.findViewById(R.id.button_add_patient).performClick();
        waitFor(() -> add.getString(R.string.no_network_message).equals(lastToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void editFromDetailsRemovesPhotoAndSavesChanges() throws Exception {
        logIn();
        String last = "Edt" + System.nanoTime();
        int id = addPatient("Ed", last, "0820000001", "ed@x.co", "E-1");
        // A photo is uploaded straight through the service so there is one to remove.
        service().uploadFile(header(), id, MultipartBody.Part.createFormData("file", "p.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), jpeg(10, 10, ExifInterface.ORIENTATION_NORMAL)))).execute();
        ActivityController<PatientDetailActivity> controller = details(id);
        PatientDetailActivity details = controller.get();
        details.findViewById(R.id.edit_patient_fab).performClick();
        EditPatientDetailsActivity edit = next(details, EditPatientDetailsActivity.class);
        // The edit form opens filled with the patient's current values.
        assertEquals("Ed", text(edit, R.id.patient_add_name));
        assertEquals(last, text(edit, R.id.patient_add_lastname));
        assertEquals("E-1", text(edit, R.id.patient_uid_number));
        assertEquals("0820000001", text(edit, R.id.patient_add_number));
        assertEquals("ed@x.co", text(edit, R.id.patient_add_email));

        edit.findViewById(R.id.change_profile_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> edit.getString(R.string.photo_removed).equals(lastToast()));
        assertNull(patient(id).getImage());

        ((EditText) edit.findViewById(R.id.patient_add_number)).setText("0829999999");
        ((EditText) edit.findViewById(R.id.patient_add_email)).setText("ed.new@x.co");
        edit.findViewById(R.id.button_add_patient).performClick();
        waitFor(edit::isFinishing);
        // After the edit screen closes, a pause and resume of the details screen shows the new
        // number and email.
        controller.pause().resume();
        waitFor(() -> text(details, R.id.patient_number).equals("0829999999"));
        assertEquals("ed.new@x.co", text(details, R.id.patient_address));
        // The uid, not touched in the form, keeps its value.
        assertEquals("E-1", patient(id).getPatient_uid());
    }

    @Test
    public void sendMessageFromDetailsLandsInTheOutbox() throws Exception {
        logIn();
        String last = "Msg" + System.nanoTime();
        int id = addPatient("Mo", last, "0821110000", "mo@x.co", null);
        PatientDetailActivity details = details(id).get();
        details.findViewById(R.id.message_click).performClick();
        SendMessageToPatientActivity send = next(details, SendMessageToPatientActivity.class);
        Spinner types = send.findViewById(R.id.message_type);
        waitFor(() -> types.getAdapter() != null);
        assertEquals("SMS", types.getAdapter().getItem(0));
        assertEquals("Email", types.getAdapter().getItem(1));
        // The counter starts at 160 and drops by one per character typed.
        assertEquals("160 characters left", text(send, R.id.counter));

        String message = "Your results are in " + last;
        ((EditText) send.findViewById(R.id.message_context)).setText(message);
        // For example, a 38-character message leaves 160 - 38 = 122, shown as "122 characters
        // left".
        assertEquals((160 - message.length()) + " characters left", text(send, R.id.counter));
        // Position 1 of the spinner is "Email", so the message goes out as Email.
        types.setSelection(1);
        waitFor(() -> true);
        send.findViewById(R.id.send_message).performClick();
        waitFor(send::isFinishing);

        // The message is expected first on page 1 of the outbox, with the patient named "First
        // Last".
        MessageModel sent = service().messages(header(), 1).execute().body().getResults().get(0);
        assertEquals(message, sent.getMessage());
        assertEquals("Mo " + last, sent.getPatient());
        assertEquals("Email", sent.getType());
    }

    @Test
    public void sendMessageMarksAnEmptyMessageAndShowsTheServersRefusal() throws Exception {
        logIn();
        PatientDetailActivity details = details(addPatient("Long", "Text" + System.nanoTime(), "0821110001",
                "long@x.co", null)).get();
        details.findViewById(R.id.message_click).performClick();
        SendMessageToPatientActivity send = next(details, SendMessageToPatientActivity.class);
        waitFor(() -> ((Spinner) send.findViewById(R.id.message_type)).getAdapter() != null);
        send.findViewById(R.id.send_message).performClick();
        // An empty message gets the required-field error on the message box.
        assertEquals(REQUIRED, error(send, R.id.message_context));

        ((EditText) send.findViewById(R.id.message_context)).setText(new String(new char[170]).replace('\0', 'x'));
        // The counter goes below zero instead of stopping at zero: 160 - 170 = -10.
        assertEquals("-10 characters left", text(send, R.id.counter));
        waitFor(() -> true);
        send.findViewById(R.id.send_message).performClick();
        // The form lets the long message through; the server refuses it and the screen stays open.
        waitFor(() -> lastToast() != null && lastToast().startsWith("message: Ensure this field has no more than 160"));
        assertFalse(send.isFinishing());

        setOffline(true);
        ((EditText) send.findViewById(R.id.message_context)).setText("Short");
        waitFor(() -> true);
        send.findViewById(R.id.send_message).performClick();
        waitFor(() -> send.getString(R.string.no_network_message).equals(lastToast()));
        assertFalse(send.isFinishing());
    }

    /**
     * The fragment in the activity's R.id.content container, or null if none is there.
     */
    static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Opens the patients item of the home navigation and waits for the first page. */
    private static RecyclerView patientList(HomeActivity home) {
        // Clicks the action_profile navigation item, waits for PatientFragment, then waits for its
        // progress bar to be GONE, meaning the first page has arrived.
        home.findViewById(R.id.action_profile).performClick();
        waitFor(() -> content(home) instanceof PatientFragment);
        View screen = content(home).getView();
        waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return screen.findViewById(R.id.recycler_view);
    }

    private static void search(HomeActivity home, String query) {
        // Types the query into the list screen's search box and clicks its search button.
        View list = content(home).getView();
        ((EditText) list.findViewById(R.id.text_search)).setText(query);
        waitFor(() -> true);
        list.findViewById(R.id.search).performClick();
        waitFor(() -> true);
    }

    private static ActivityController<PatientDetailActivity> details(int id) {
        // Opens the details screen for the id through the "userId" extra and waits until the
        // patient's name shows, meaning the details have loaded.
        ActivityController<PatientDetailActivity> controller = Robolectric.buildActivity(PatientDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class).putExtra("userId", id)).setup();
        waitFor(() -> text(controller.get(), R.id.profile_photo_name).length() > 0);
        return controller;
    }

    /**
     * Text of each child laid out, in order: the header letter for header rows, the patient name
     * for the rest. Rows scrolled off screen are not included.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.header_text) != null
                    ? child.findViewById(R.id.header_text) : child.findViewById(R.id.patient_name);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Sets all five patient fields; an empty uid leaves that field blank. The same field ids serve
     * the add and the edit forms.
     */
    private static void fill(Activity form, String first, String last, String number, String email, String uid) {
        ((EditText) form.findViewById(R.id.patient_add_name)).setText(first);
        ((EditText) form.findViewById(R.id.patient_add_lastname)).setText(last);
        ((EditText) form.findViewById(R.id.patient_add_number)).setText(number);
        ((EditText) form.findViewById(R.id.patient_add_email)).setText(email);
        ((EditText) form.findViewById(R.id.patient_uid_number)).setText(uid);
        // waitFor with an always-true condition is used here and elsewhere as a settle step after
        // the views change.
        waitFor(() -> true);
    }

    private static String error(Activity activity, int id) {
        // The field's error text, or null if it has none.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The last dialog still showing that holds the given view. */
    static Dialog shownDialog(int viewId) {
        // Walks every dialog shown so far and keeps the last one that is still showing and
        // contains the view, so null means no open dialog holds it.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /** Picks an entry of the "Add Photo" list. */
    static void choose(int item) {
        // Clicks the item through the list's own adapter view, so the dialog's item listener runs
        // as it would on a tap.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    private static void pickFromGallery(Activity activity, File picture) {
        // Chooses the gallery entry, then answers the activity started for a result with RESULT_OK
        // and the picture's file URI.
        choose(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> true);
    }

    private static File jpeg(int width, int height, int orientation) throws IOException {
        // The file is created in the app's cache directory.
        File file = File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        // Writes a plain black image of the given size as JPEG, then sets only the EXIF
        // orientation tag; saveAttributes rewrites the file with the tag.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private static byte[] download(String url) throws IOException {
        // Plain GET of the image URL with a new OkHttp client, returning the whole body as bytes.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    static PatientDetailmodel patient(int id) throws IOException {
        // Reads the patient back from the server, bypassing the screens, to check what was saved.
        return service().patientdetails(header(), id).execute().body();
    }

}
