package za.co.zentalia.activity;

import android.os.Bundle;

import za.co.zentalia.R;
import za.co.zentalia.activity.base.BaseActivity;
import za.co.zentalia.fragment.AddPatientFragment;

/**
 * Hosts the add-patient form, which closes this screen once the patient is saved.
 */
public class AddPatientActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new AddPatientFragment()).commit();
        }
    }
}
