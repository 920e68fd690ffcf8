package za.co.zentalia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the settings page (profile, edit, photo, accounts, logout, rate); job 9: push registration. */
public class SettingsTest extends AppTestSupport {

    private static final MediaType FORM = MediaType.parse("multipart/form-data");

    private static PractitonerModel practitioner() throws Exception {
        return service().practitioner(header()).execute().body().getResults().get(0);
    }

    /** Puts the practitioner back as found (the server's state is shared by every test). */
    private static void restore(PractitonerModel p, MultipartBody.Part image) throws Exception {
        service().editpractitioner(header(), p.getId(), part(p.getFirst_name()), part(p.getLast_name()),
                part(p.getPractice_number()), part(p.getRegistration_number()), part(p.getQualification()),
                image, part(p.getMobile_number())).execute();
    }

    private static HomeActivity settings(ActivityController<HomeActivity> controller) {
        HomeActivity home = controller.setup().get();
        home.findViewById(R.id.action_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void profileShowsPractitionerAndEditedValuesAfterSaving() throws Exception {
        logIn();
        PractitonerModel before = practitioner();
        try {
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
            HomeActivity home = settings(controller);
            click(home, R.id.profile_option_layout);
            String name = before.getTitle() + " " + before.getFirst_name() + " " + before.getLast_name();
            waitFor(() -> text(home, R.id.profile_photo_name).equals(name));
            assertEquals(before.getPractice_number(), text(home, R.id.practice_number));
            assertEquals(before.getRegistration_number(), text(home, R.id.registration_number));
            assertEquals(before.getQualification(), text(home, R.id.qualification));
            assertEquals(before.getMobile_number(), text(home, R.id.practitioner_mobile));

            click(home, R.id.edit_patient_fab);
            controller.pause();
            EditPractitionerDetailsActivity edit = next(home, EditPractitionerDetailsActivity.class);
            assertEquals(before.getFirst_name(), text(edit, R.id.practitioner_name));
            assertEquals(before.getQualification(), text(edit, R.id.qualification));
            String n = String.valueOf(System.nanoTime() % 100000);
            type(edit, R.id.practitioner_name, "Jane" + n);
            type(edit, R.id.practitioner_lastname, "Doe" + n);
            type(edit, R.id.practitioner_practice_number, "PR" + n);
            type(edit, R.id.registration_number, "MP" + n);
            type(edit, R.id.qualification, "MMed" + n);
            type(edit, R.id.practitioner_mobile, "083" + n);
            click(edit, R.id.button_edit_practitioner);
            waitFor(edit::isFinishing);

            controller.resume();
            waitFor(() -> text(home, R.id.profile_photo_name).equals(before.getTitle() + " Jane" + n + " Doe" + n));
            assertEquals("PR" + n, text(home, R.id.practice_number));
            assertEquals("MP" + n, text(home, R.id.registration_number));
            assertEquals("MMed" + n, text(home, R.id.qualification));
            assertEquals("083" + n, text(home, R.id.practitioner_mobile));
        } finally {
            restore(before, null);
        }
    }

    @Test
    public void removePhotoClearsTheServersPicture() throws Exception {
        logIn();
        PractitonerModel before = practitioner();
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/default_patient.png").toPath());
        restore(before, MultipartBody.Part.createFormData("image", "me.png", RequestBody.create(FORM, png)));
        assertNotNull(practitioner().getImage());

        HomeActivity home = settings(Robolectric.buildActivity(HomeActivity.class));
        click(home, R.id.profile_option_layout);
        waitFor(() -> !text(home, R.id.profile_photo_name).isEmpty());
        click(home, R.id.edit_patient_fab);
        EditPractitionerDetailsActivity edit = next(home, EditPractitionerDetailsActivity.class);
        click(edit, R.id.remove_profile_photo);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertNull(practitioner().getImage());
    }

    @Test
    public void accountsRateAndLogout() throws Exception {
        logIn();
        List<AccountsDataResponse> server = service().getAccounts(header()).execute().body().getData();
        HomeActivity home = settings(Robolectric.buildActivity(HomeActivity.class));
        click(home, R.id.accounts_option_layout);
        RecyclerView recycler = home.findViewById(R.id.recycler_view);
        waitFor(() -> recycler.getAdapter().getItemCount() == server.size()
                && recycler.findViewHolderForAdapterPosition(server.size() - 1) != null);
        for (int i = 0; i < server.size(); i++) {
            android.view.View row = recycler.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(server.get(i).getTitle(), ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(String.format("R%.2f", server.get(i).getAmount()),
                    ((TextView) row.findViewById(R.id.amount)).getText().toString());
        }
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        click(home, R.id.rate_this_app);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=za.co.zentalia", rate.getDataString());

        click(home, R.id.logout);
        assertNull(ZentaliaSharedPreferences.getAuthToken(home));
        assertTrue(home.isFinishing());
        LoginActivity login = next(home, LoginActivity.class);
        assertTrue(shown(login.findViewById(R.id.login_username)));
    }

    @Test
    public void pushRegistrationIsRecordedByTheServer() throws Exception {
        logIn();
        String device = "device-" + System.nanoTime();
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
        assertTrue(String.valueOf(result[0]), ((Response<?>) result[0]).isSuccessful());
        Request request = new Request.Builder().url(System.getProperty("zentalia.url") + "api/practitioners/")
                .header("Authorization", header()).build();
        try (okhttp3.Response practitioner = new OkHttpClient().newCall(request).execute()) {
            assertTrue(practitioner.body().string().contains("\"" + device + "\""));
        }
    }
}
