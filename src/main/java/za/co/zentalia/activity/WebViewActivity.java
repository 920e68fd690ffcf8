package za.co.zentalia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import za.co.zentalia.R;
import za.co.zentalia.activity.base.BaseActivity;
import za.co.zentalia.fragment.InvoiceDetailFragment;

/**
 * Shows the page at the extra "webViewLink" (the invoice PDF URL) inside the app.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WebView webView = findViewById(R.id.web_view);
        // Without a client, a redirect would leave the app for the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(InvoiceDetailFragment.WEB_VIEW_LINK));
    }
}
