package za.co.zentalia.activity;

import android.os.Bundle;

import za.co.zentalia.R;
import za.co.zentalia.activity.base.BaseActivity;
import za.co.zentalia.fragment.CalendarAddNewEventFragment;

/**
 * New event form. The extra "dateOfEvent" (yyyy-MM-dd) is handed to the fragment as its argument.
 */
public class CreateNewEventActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            CalendarAddNewEventFragment fragment = new CalendarAddNewEventFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }
}
