/*
 * Runs one patient search for the "search_results" argument and shows the matches. Tapping a match
 * replaces the content container with PatientDetailsFragment. onViewCreated wires the adapter and
 * click listener, shows a progress dialog and starts the request. getPatient closes the dialog,
 * returns if the fragment is detached, and then fills the adapter or toasts a no-results message.
 * An unsuccessful response shows nothing. The details fragment is added to the back stack, so back
 * returns to this screen.
 */
package za.co.zentalia.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.adapter.PatientSearchAdapter;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.SearchListResultsResponse;
import za.co.zentalia.api.response.SearchResultsResponse;

public class SearchPatientFragment extends Fragment implements PatientSearchAdapter.AllClickListener {
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    /**
     * Holds the raw search_results argument. It is used as the query, in the dialog text and in
     * the no-results toast.
     */
    String patientName;
    ProgressDialog progressDialog;
    PatientSearchAdapter patientAdapter;
    LinearLayoutManager mLayoutManager;
    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_patient, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        patientName = getArguments().getString("search_results");
        patientAdapter = new PatientSearchAdapter();
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(patientAdapter);
        patientAdapter.setOnItemClickListener(this);
        progressDialog = new ProgressDialog(getContext());
        // Unlike the invoice search, setCancelable is never called here, so the dialog keeps the
        // Dialog default and the user can dismiss it while the request runs.
        progressDialog.setMessage("Grabbing Patients: " + patientName);
        progressDialog.show();
        ZentaliaClient.getSearchPatientResults(getContext(), patientName, new getPatient());
    }

    public class getPatient implements Callback<SearchListResultsResponse> {

        @Override
        public void onResponse(Call<SearchListResultsResponse> call, Response<SearchListResultsResponse> response) {
            // The dialog is dismissed before the isAdded check, so it closes even after
            // detachment.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(!isAdded()) {
                return;
            }
            // A non-successful response only closes the dialog and shows no error.
            if(response.isSuccessful()) {
                List<SearchResultsResponse> searchResultsResponseList = response.body().getResults();
                // An empty list leaves whatever the adapter already held and shows the no_results
                // text followed by the search term.
                if(searchResultsResponseList.size() > 0) {
                    patientAdapter.setItems(searchResultsResponseList);
                } else {
                    Toast.makeText(getContext(), getString(R.string.no_results) + patientName, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<SearchListResultsResponse> call, Throwable t) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(!isAdded()) {
                return;
            }
            Toast.makeText(getContext(), R.string.no_network_message, Toast.LENGTH_LONG).show();
            t.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        Fragment fragment = new PatientDetailsFragment();
        Bundle bundle = new Bundle();
        // The tapped position is used directly as the adapter index. That item's id goes to the
        // new fragment under the key userId.
        bundle.putInt("userId", patientAdapter.getItem(position).getId());
        fragment.setArguments(bundle);

        // The replace targets R.id.content in the manager that holds this fragment.
        // addToBackStack(null) lets back undo it, which recreates this view and reruns the search
        // in onViewCreated.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction().replace(R.id.content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }
}
