package za.co.zentalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.ZentaliaServer;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.ZentaliaService;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server replacement runs in-process on a free port (unless
 * zentalia.url names one) and the app's Config points at it; helpers wait for the server's
 * answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    static {
        // -Dzentalia.url points the tests at a server started by the README command instead
        if (System.getProperty("zentalia.url") == null) {
            System.setProperty("zentalia.url", ZentaliaServer.startForTests());
        }
    }

    /**
     * Runs what a test left on the main looper before Robolectric drops it: ButterKnife re-enables
     * clicks (static, for every view) by a post after each tap, and a lost post would swallow every
     * later tap.
     */
    @After
    public void runPendingMainTasks() {
        shadowOf(Looper.getMainLooper()).idle();
        setOffline(false);
    }

    private static final String SERVER_URL = System.getProperty("zentalia.url");

    /**
     * Takes the device off the network (true) or back on it (false): the app's client, built once,
     * is dropped so that its next call builds one against a port where nothing listens, which
     * refuses every connection as a device without network does.
     */
    public static void setOffline(boolean offline) {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("zentalia.url", offline ? "http://localhost:" + closed.getLocalPort() + "/" : SERVER_URL);
            for (String name : new String[]{"retrofit", "service"}) {
                java.lang.reflect.Field field = ZentaliaClient.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static final String USERNAME = "drsmith";
    public static final String PASSWORD = "secret123";

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Stores a token from the seeded login, as LoginActivity does. */
    public static String logIn() {
        try {
            String token = ZentaliaClient.getRetrofit().create(ZentaliaService.class)
                    .login(USERNAME, PASSWORD).execute().body().getToken();
            ZentaliaSharedPreferences.setAuthToken(RuntimeEnvironment.getApplication(), token);
            return token;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The authenticated service, for setting up server state the way the app's screens do. */
    public static ZentaliaService service() {
        return ZentaliaClient.getRetrofit().create(ZentaliaService.class);
    }

    public static RequestBody part(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /** Adds a patient as the add screen does and returns its id. */
    public static int addPatient(String first, String last, String mobile, String email, String uid) throws IOException {
        assertTrue(service().addpatient(header(), part(first), part(last), null, part(mobile), part(email),
                uid == null ? null : part(uid)).execute().isSuccessful());
        return service().getSearchPatientResults(header(), first + " " + last).execute().body()
                .getResults().get(0).getId();
    }

    public static String header() {
        return ZentaliaSharedPreferences.getAuthTokenAsHeader(RuntimeEnvironment.getApplication());
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity started from the given one, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start(type, intent);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
