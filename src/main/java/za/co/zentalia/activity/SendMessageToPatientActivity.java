package za.co.zentalia.activity;

import android.os.Bundle;

import za.co.zentalia.R;
import za.co.zentalia.activity.base.BaseActivity;
import za.co.zentalia.fragment.SendPatientMessageFragment;

/**
 * Message form for one patient. Its arguments are the Bundle stored under "patientIdValue", which
 * holds the patient id as an int under the same key.
 */
public class SendMessageToPatientActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            SendPatientMessageFragment fragment = new SendPatientMessageFragment();
            fragment.setArguments(getIntent().getBundleExtra("patientIdValue"));
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }
}
