/*
 * Drives HomeActivity's settings pages and EditPractitionerDetailsActivity under Robolectric
 * against the live server, and checks what the server holds afterwards through practitioner() and
 * direct service() calls. Each UI step is a click followed by idling the main Looper, so that work
 * posted by the click runs before the next assertion. Answers that come back over the network are
 * awaited with waitFor conditions rather than asserted straight away. The profile test reads the
 * practitioner first and writes it back in a finally block. The photo tests first give the
 * practitioner an image through withPhoto, so the remove button has something to clear.
 */
package za.co.zentalia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import za.co.zentalia.activity.EditPractitionerDetailsActivity;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.activity.LoginActivity;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.AccountsDataResponse;
import za.co.zentalia.api.response.PushNotificationResponse;
import za.co.zentalia.model.PractitonerModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page (profile, edit, photo, accounts, logout, rate) and push registration. */
public class SettingsTest extends AppTestSupport {

    /**
     * Content type of the photo part that withPhoto uploads.
     */
    private static final MediaType FORM = MediaType.parse("multipart/form-data");

    /**
     * Fetches synchronously with execute() and takes the first result. Retrofit gives a null body
     * for a non-2xx answer, so an error answer fails the calling test with a NullPointerException,
     * and an empty result list fails it with IndexOutOfBoundsException.
     */
    private static PractitonerModel practitioner() throws Exception {
        return service().practitioner(header()).execute().body().getResults().get(0);
    }

    /** Puts the practitioner back as found (the server's state is shared by every test). */
    private static void restore(PractitonerModel p, MultipartBody.Part image) throws Exception {
        // The arguments follow editpractitioner's order: id, first and last name, practice number,
        // registration number, qualification, the image part, then mobile. The title is not sent.
        // The answer is executed but its status is not checked.
        service().editpractitioner(header(), p.getId(), part(p.getFirst_name()), part(p.getLast_name()),
                part(p.getPractice_number()), part(p.getRegistration_number()), part(p.getQualification()),
                image, part(p.getMobile_number())).execute();
    }

    /** Gives the practitioner a photo, so that the edit screen's remove button calls the server. */
    private static PractitonerModel withPhoto() throws Exception {
        // Resends the current fields unchanged with the project's PNG as the "image" part
        // (filename me.png). It then re-reads the practitioner, so the caller gets the server's
        // view, including the new image value.
        restore(practitioner(), MultipartBody.Part.createFormData("image", "me.png", RequestBody.create(FORM, png())));
        return practitioner();
    }

    /**
     * setup() takes the activity through create, start and resume. Clicking action_settings then
     * opens the settings page, and idling the Looper runs the posted work so the settings views
     * can be found on the returned activity.
     */
    private static HomeActivity settings(ActivityController<HomeActivity> controller) {
        HomeActivity home = controller.setup().get();
        home.findViewById(R.id.action_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Clicking alone would leave fragment transactions and dialogs posted by the click still
     * queued. The idle runs them first.
     */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The path is relative to the working directory, so it resolves only when tests run from the
     * module's root folder.
     */
    private static byte[] png() throws java.io.IOException {
        return Files.readAllBytes(new File("src/main/res/drawable/default_patient.png").toPath());
    }

    /**
     * Only sets the text; it neither clicks nor idles, so the screen reads the value when its own
     * button is pressed.
     */
    private static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The edit screen as the profile's edit button opens it for the given practitioner. */
    private static ActivityController<EditPractitionerDetailsActivity> editScreen(PractitonerModel model) {
        // The Parcelable model goes into a Bundle under "practitionerdetails", and that Bundle
        // goes into the intent under the same key. The screen therefore gets a bundle inside the
        // extra. setup() leaves it resumed.
        Bundle bundle = new Bundle();
        bundle.putParcelable("practitionerdetails", model);
        return Robolectric.buildActivity(EditPractitionerDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditPractitionerDetailsActivity.class).putExtra("practitionerdetails", bundle)).setup();
    }

    @Test
    public void profileShowsPractitionerAndEditedValuesAfterSaving() throws Exception {
        logIn();
        // Read before any screen opens. It gives the expected profile values and the state to put
        // back in the finally block.
        PractitonerModel before = practitioner();
        try {
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
            HomeActivity home = settings(controller);
            click(home, R.id.profile_option_layout);
            // Title, first and last name joined by single spaces, e.g. "Dr", "Ann", "Lee" gives
            // "Dr Ann Lee".
            String name = before.getTitle() + " " + before.getFirst_name() + " " + before.getLast_name();
            // The profile fills in only once the server answers, so the test waits for the name
            // before checking the other fields.
            waitFor(() -> text(home, R.id.profile_photo_name).equals(name));
            assertEquals(before.getPractice_number(), text(home, R.id.practice_number));
            assertEquals(before.getRegistration_number(), text(home, R.id.registration_number));
            assertEquals(before.getQualification(), text(home, R.id.qualification));
            assertEquals(before.getMobile_number(), text(home, R.id.practitioner_mobile));

            click(home, R.id.edit_patient_fab);
            // Home is paused while the edit screen is in front and resumed after the save. The
            // later checks therefore expect the profile to show values saved while home was in the
            // background.
            controller.pause();
            EditPractitionerDetailsActivity edit = next(home, EditPractitionerDetailsActivity.class);
            assertEquals(before.getFirst_name(), text(edit, R.id.practitioner_name));
            assertEquals(before.getQualification(), text(edit, R.id.qualification));
            // A suffix of up to five digits, e.g. a nanoTime ending in 90123 gives "Jane90123" and
            // mobile "08390123". A suffix that differs from earlier runs keeps the waits below
            // from passing on stale server values.
            String n = String.valueOf(System.nanoTime() % 100000);
            type(edit, R.id.practitioner_name, "Jane" + n);
            type(edit, R.id.practitioner_lastname, "Doe" + n);
            type(edit, R.id.practitioner_practice_number, "PR" + n);
            type(edit, R.id.registration_number, "MP" + n);
            type(edit, R.id.qualification, "MMed" + n);
            type(edit, R.id.practitioner_mobile, "083" + n);
            click(edit, R.id.button_edit_practitioner);
            // The edit screen is expected to finish once the save has succeeded.
            waitFor(edit::isFinishing);

            controller.resume();
            // The title is not edited, so the expected name keeps the old one.
            waitFor(() -> text(home, R.id.profile_photo_name).equals(before.getTitle() + " Jane" + n + " Doe" + n));
            assertEquals("PR" + n, text(home, R.id.practice_number));
            assertEquals("MP" + n, text(home, R.id.registration_number));
            assertEquals("MMed" + n, text(home, R.id.qualification));
            assertEquals("083" + n, text(home, R.id.practitioner_mobile));
        } finally {
            // Runs even when an assertion fails. A null image part is passed, so no photo is
            // uploaded.
            restore(before, null);
        }
    }

    @Test
    public void removePhotoClearsTheServersPicture() throws Exception {
        logIn();
        assertNotNull(withPhoto().getImage());

        HomeActivity home = settings(Robolectric.buildActivity(HomeActivity.class));
        click(home, R.id.profile_option_layout);
        // Opening edit only after the profile has loaded matters: in the offline test the fab
        // starts nothing before then.
        waitFor(() -> !text(home, R.id.profile_photo_name).isEmpty());
        click(home, R.id.edit_patient_fab);
        EditPractitionerDetailsActivity edit = next(home, EditPractitionerDetailsActivity.class);
        click(edit, R.id.remove_profile_photo);
        // Taken right after the click, so the dialog is the progress dialog of the removal call;
        // its closing marks the call's end.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // Re-read from the server rather than from the screen, so the check is on what was stored.
        assertNull(practitioner().getImage());
    }

    @Test
    public void galleryPhotoIsCopiedNotOverwrittenAndCameraWithoutStorageToasts() throws Exception {
        logIn();
        // The later camera choice then runs with CAMERA already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EditPractitionerDetailsActivity edit = editScreen(practitioner()).get();
        byte[] png = png();
        // A temporary file in the activity's cache folder, filled with the PNG bytes, stands in
        // for the picked gallery image.
        File picked = File.createTempFile("pick", ".png", edit.getCacheDir());
        Files.write(picked.toPath(), png);
        click(edit, R.id.change_profile_photo);
        // Item 1 of the shown choice is taken as the gallery pick; item 0 further down is the
        // camera.
        PatientTest.choose(1);
        // Answers the activity the screen started for a result with RESULT_OK and the picked
        // file's Uri, as a gallery app would.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The picked file still holds exactly the original bytes, so the app did not write over
        // its source.
        assertArrayEquals(png, Files.readAllBytes(picked.toPath()));
        File pictures = edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        assertEquals(1, pictures.listFiles().length); // the processed copy

        // storage unavailable: a plain file stands where the pictures folder should be
        pictures.listFiles()[0].delete();
        // File.delete() on a folder succeeds only when the folder is empty, which is why the copy
        // is removed first. The && makes the assertion fail if either step fails.
        assertTrue(pictures.delete() && pictures.createNewFile());
        try {
            click(edit, R.id.change_profile_photo);
            PatientTest.choose(0);
            // The camera choice must toast image_file_failed and start no activity.
            assertEquals(edit.getString(R.string.image_file_failed), lastToast());
            assertNull(shadowOf(edit).getNextStartedActivityForResult());
        } finally {
            // Removes the plain file so the pictures path is free again for later tests.
            pictures.delete();
        }
    }

    @Test
    public void offlineLoadsSaveAndRemoveSaySoAndEditWaitsForTheProfile() throws Exception {
        logIn();
        // A photo is needed so that the remove button makes a server call that can fail offline.
        PractitonerModel model = withPhoto();
        setOffline(true);
        HomeActivity home = settings(Robolectric.buildActivity(HomeActivity.class));
        String offline = home.getString(R.string.no_network_message);
        // Reset before each step, so lastToast reports only that step's toast.
        ShadowToast.reset();
        click(home, R.id.accounts_option_layout);
        waitFor(() -> offline.equals(lastToast()));
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        click(home, R.id.profile_option_layout);
        waitFor(() -> offline.equals(lastToast()));
        click(home, R.id.edit_patient_fab);
        // With the profile never loaded, the edit fab is expected to start nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Built directly from the model, since home could not open it while offline.
        EditPractitionerDetailsActivity edit = editScreen(model).get();
        for (int button : new int[]{R.id.remove_profile_photo, R.id.button_edit_practitioner}) {
            ShadowToast.reset();
            click(edit, button);
            waitFor(() -> offline.equals(lastToast()));
        }
    }

    @Test
    public void answersArrivingAfterProfileOrEditIsLeftAreDropped() throws Exception {
        logIn();
        PractitonerModel model = withPhoto();
        HomeActivity home = settings(Robolectric.buildActivity(HomeActivity.class));
        // a token the server no longer takes: the profile's and the photo removal's answers are
        // errors, which the screens would toast
        ZentaliaSharedPreferences.setAuthToken(home, "expired");
        home.findViewById(R.id.profile_option_layout).performClick();
        // Commits the profile fragment at once, so popBackStackImmediate removes it before its
        // answer can arrive; no Looper idle runs in between.
        home.getSupportFragmentManager().executePendingTransactions();
        home.getSupportFragmentManager().popBackStackImmediate();
        // The test has no assertion; it passes unless handling a late answer throws.
        CalendarTest.idle(0);

        for (int button : new int[]{R.id.remove_profile_photo, R.id.button_edit_practitioner}) {
            ActivityController<EditPractitionerDetailsActivity> edit = editScreen(model);
            edit.get().findViewById(button).performClick();
            // The activity is torn down right after the click, so the answer reaches a destroyed
            // screen. Removal runs first, with the expired token. The logIn at the end of each
            // pass means the save runs with a good token.
            edit.pause().stop().destroy();
            CalendarTest.idle(0);
            logIn(); // the save goes with a good token, so its answer is a success
        }
    }

    @Test
    public void accountsRateAndLogout() throws Exception {
        logIn();
        // The expected rows are read straight from the server.
        List<AccountsDataResponse> server = service().getAccounts(header()).execute().body().getData();
        HomeActivity home = settings(Robolectric.buildActivity(HomeActivity.class));
        click(home, R.id.accounts_option_layout);
        RecyclerView recycler = home.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // test also waits for the last row before reading the rows.
        waitFor(() -> recycler.getAdapter().getItemCount() == server.size()
                && recycler.findViewHolderForAdapterPosition(server.size() - 1) != null);
        for (int i = 0; i < server.size(); i++) {
            android.view.View row = recycler.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(server.get(i).getTitle(), ((TextView) row.findViewById(R.id.title)).getText().toString());
            // String.format uses the default locale; e.g. 150.5 is expected as "R150.50".
            assertEquals(String.format("R%.2f", server.get(i).getAmount()),
                    ((TextView) row.findViewById(R.id.amount)).getText().toString());
        }
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        click(home, R.id.rate_this_app);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the store page for the app's package through an ACTION_VIEW intent.
        assertEquals("market://details?id=za.co.zentalia", rate.getDataString());

        click(home, R.id.logout);
        // Logout must clear the stored token, finish home and start the login form.
        assertNull(ZentaliaSharedPreferences.getAuthToken(home));
        assertTrue(home.isFinishing());
        LoginActivity login = next(home, LoginActivity.class);
        assertTrue(shown(login.findViewById(R.id.login_username)));
    }

    @Test
    public void pushRegistrationIsRecordedByTheServer() throws Exception {
        logIn();
        // A unique device id, so the search below cannot match a record left by an earlier run.
        String device = "device-" + System.nanoTime();
        // Holds whichever arrives, the Response or the Throwable. The anonymous class cannot
        // assign a local variable, but it can write into an array element.
        Object[] result = new Object[1];
        ZentaliaClient.getPushNotification(RuntimeEnvironment.getApplication(), device, new Callback<PushNotificationResponse>() {
            @Override
            public void onResponse(Call<PushNotificationResponse> call, Response<PushNotificationResponse> response) {
                result[0] = response;
            }

            @Override
            public void onFailure(Call<PushNotificationResponse> call, Throwable t) {
                result[0] = t;
            }
        });
        waitFor(() -> result[0] != null);
        // String.valueOf puts the response text into the failure message.
        assertTrue(String.valueOf(result[0]), ((Response<?>) result[0]).isSuccessful());
        // Reads the practitioners with a plain OkHttp client, outside the app's client, and looks
        // for the device id as a quoted JSON string. The zentalia.url property must end in "/".
        // try-with-resources closes the response.
        Request request = new Request.Builder().url(System.getProperty("zentalia.url") + "api/practitioners/")
                .header("Authorization", header()).build();
        try (okhttp3.Response practitioner = new OkHttpClient().newCall(request).execute()) {
            assertTrue(practitioner.body().string().contains("\"" + device + "\""));
        }
    }
}
