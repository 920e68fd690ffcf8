/*
 * Shows the user's accounts in a list. Once the view exists, a new AccountsAdapter is attached to
 * the RecyclerView, a non-cancelable progress dialog is shown and the accounts request starts. Its
 * callback hides the dialog and passes the response data to the adapter. A failed call logs the
 * error and shows a network toast, but only while the fragment is still attached. onPause also
 * hides the dialog so it does not stay over the screen.
 */
package za.co.zentalia.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.adapter.AccountsAdapter;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.AccountsResponse;

public class AccountsDetailsFragment extends Fragment {
    View rootView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    LinearLayoutManager mLayoutManager;
    AccountsAdapter accountAdapter;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_accounts_details, container, false);
        ButterKnife.bind(this, rootView);

        // Created here so it already exists when onViewCreated shows it and when onPause or the
        // callback check isShowing.
        progressDialog = new ProgressDialog(getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getContext());
        accountAdapter = new AccountsAdapter();

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(accountAdapter);

        // show the progress dialog
        progressDialog.setMessage(getString(R.string.progress_message_accounts));
        // Because back cannot dismiss it, only the callback or onPause removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // create the api request
        ZentaliaClient.getAccounts(getContext(), new GetAccountsResponse());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The request is not cancelled on pause, so its callback can still arrive later; the
        // isShowing checks let both places dismiss without conflict.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * A non-static inner class, so it can reach progressDialog, accountAdapter and isAdded() of
     * the fragment that started the call.
     */
    public class GetAccountsResponse implements Callback<AccountsResponse> {
        @Override
        public void onResponse(Call<AccountsResponse> call, Response<AccountsResponse> response) {
            // dismiss the progress dialog
            if (progressDialog.isShowing()) progressDialog.dismiss();

            // A non-2xx response shows no message and leaves the adapter's items as they were.
            if (response.isSuccessful()) {
                accountAdapter.setItems(response.body().getData());
            }
        }

        @Override
        public void onFailure(Call<AccountsResponse> call, Throwable t) {
            // dismiss the progress bar
            if (progressDialog.isShowing()) progressDialog.dismiss();
            // Once the fragment is detached, nothing more is done; otherwise the user is told.
            if (!isAdded()) return;

            t.printStackTrace();
            Toast.makeText(getContext(), R.string.no_network_message, Toast.LENGTH_LONG).show();
        }
    }
}
