package za.co.zentalia.activity;

import android.os.Bundle;

import za.co.zentalia.R;
import za.co.zentalia.activity.base.BaseActivity;
import za.co.zentalia.fragment.EditPractitionerDetailsFragment;

/**
 * Practitioner edit form. Its arguments are the Bundle stored under "practitionerdetails", which
 * holds the PractitonerModel under the same key.
 */
public class EditPractitionerDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            EditPractitionerDetailsFragment fragment = new EditPractitionerDetailsFragment();
            fragment.setArguments(getIntent().getBundleExtra("practitionerdetails"));
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }
}
