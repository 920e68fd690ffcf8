package za.co.zentalia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import za.co.zentalia.R;
import za.co.zentalia.ZentaliaSharedPreferences;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.activity.LoginActivity;

/**
 * Settings tab: opens the practitioner profile and the accounts summary, rates the app, and logs
 * out.
 */
public class SettingsPageFragment extends Fragment {
    View rootView;

    public SettingsPageFragment() {
        //Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings_page, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from this page leaves as usual; it is set to pop again when a sub-page is shown.
        ((HomeActivity) getActivity()).setPop(false);
    }

    @OnClick(R.id.profile_option_layout)
    public void Profile() {
        showPage(new PractitionerDetailsFragment());
    }

    @OnClick(R.id.accounts_option_layout)
    public void onAccountsClicked() {
        showPage(new AccountsDetailsFragment());
    }

    @OnClick(R.id.logout)
    public void Logout() {
        // The token is cleared first, so LoginActivity shows its form instead of going straight
        // back home.
        ZentaliaSharedPreferences.setAuthToken(getContext(), null);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Clearing the task drops HomeActivity, so Back from the login screen leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @OnClick(R.id.rate_this_app)
    public void onRateClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
        startActivity(intent);
    }

    /**
     * Replaces this page in the content container with a back-stack entry, so Back returns here
     * and onResume resets the pop flag.
     */
    private void showPage(Fragment fragment) {
        ((HomeActivity) getActivity()).setPop(true);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }
}
