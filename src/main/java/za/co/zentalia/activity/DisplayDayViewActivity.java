package za.co.zentalia.activity;

import android.os.Bundle;

import za.co.zentalia.R;
import za.co.zentalia.activity.base.BaseActivity;
import za.co.zentalia.fragment.DisplayDayViewFragment;

/**
 * Day view of the calendar. The extras "dateDay", "dateMonth" and "dateWeekDay" are handed to the
 * fragment as its arguments.
 */
public class DisplayDayViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            DisplayDayViewFragment fragment = new DisplayDayViewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }
}
