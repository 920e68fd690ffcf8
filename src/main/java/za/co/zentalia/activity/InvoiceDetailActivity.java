package za.co.zentalia.activity;

import android.os.Bundle;

import za.co.zentalia.R;
import za.co.zentalia.activity.base.BaseActivity;
import za.co.zentalia.fragment.InvoiceDetailFragment;

/**
 * One invoice. Its arguments are the Bundle stored under "invoice_id", which holds the invoice
 * under the same key; the payment form is later added to the same container.
 */
public class InvoiceDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            InvoiceDetailFragment fragment = new InvoiceDetailFragment();
            fragment.setArguments(getIntent().getBundleExtra("invoice_id"));
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }
}
