/*
 * Checks the first screen: with no stored token the login form shows, and after logIn() the login
 * activity passes on to home, which has two tabs and shows the patient count.
 */
package za.co.zentalia;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestSupport {

    @Test
    public void withoutTokenTheLoginFormShows() {
        LoginActivity login = start(LoginActivity.class);
        assertTrue(shown(login.findViewById(R.id.login_username)));
        assertTrue(shown(login.findViewById(R.id.login_password)));
    }

    @Test
    public void withStoredTokenHomeShowsDashboardAndTimelineTabs() {
        logIn();
        LoginActivity login = start(LoginActivity.class);
        HomeActivity home = next(login, HomeActivity.class);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        waitFor(() -> shown(home.findViewById(R.id.count_patients)));
    }
}
