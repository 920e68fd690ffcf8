/*
 * Builds the fragment's arguments from the intent only on first creation; a recreated screen keeps
 * its existing fragment.
 */
package za.co.zentalia.activity;

import android.os.Bundle;

import za.co.zentalia.R;
import za.co.zentalia.activity.base.BaseActivity;
import za.co.zentalia.fragment.PatientDetailsFragment;

/**
 * One patient's details, for the int extra "userId".
 */
public class PatientDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // A missing extra gives 0. The id is copied into a fresh Bundle rather than passing
            // all the extras, so the fragment sees only this key.
            args.putInt("userId", getIntent().getIntExtra("userId", 0));
            PatientDetailsFragment fragment = new PatientDetailsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }
}
