package za.co.zentalia.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import za.co.zentalia.R;
import za.co.zentalia.activity.base.BaseActivity;
import za.co.zentalia.fragment.CalendarViewFragment;
import za.co.zentalia.fragment.DashboardViewFragment;
import za.co.zentalia.fragment.InvoiceFragment;
import za.co.zentalia.fragment.PatientFragment;
import za.co.zentalia.fragment.SettingsPageFragment;

/**
 * Main screen after login: the bottom navigation swaps the section shown in the content
 * container, starting with the dashboard.
 */
public class HomeActivity extends BaseActivity {
    BottomNavigationView navigation;
    /**
     * Set by the fragments: true while Back should pop the fragment back stack.
     */
    boolean pop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_home:
                        showSection(R.string.dashboard_title, new DashboardViewFragment());
                        return true;
                    case R.id.action_calendar:
                        showSection(R.string.calendar_title, new CalendarViewFragment());
                        return true;
                    case R.id.action_profile:
                        showSection(R.string.patient_list, new PatientFragment());
                        return true;
                    case R.id.action_timeline:
                        showSection(R.string.invoice_title, new InvoiceFragment());
                        return true;
                    case R.id.action_settings:
                        showSection(R.string.settings_title, new SettingsPageFragment());
                        return true;
                }
                return false;
            }
        });

        if (savedInstanceState == null) {
            showSection(R.string.dashboard_title, new DashboardViewFragment());
        }
    }

    /**
     * A section chosen from the navigation starts afresh: screens the dashboard tiles stacked on
     * the back stack are dropped first, so Back cannot bring them over the new section.
     */
    private void showSection(int title, Fragment fragment) {
        setTitle(title);
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.content, fragment).commit();
    }

    /**
     * Marks the navigation item as checked without opening its section; the caller shows the
     * section itself.
     */
    public void setCheckedItem(int id) {
        navigation.getMenu().findItem(id).setChecked(true);
    }

    public void setPop(boolean pop) {
        this.pop = pop;
    }

    @Override
    public void onBackPressed() {
        if (pop && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
