/*
 * Runs one invoice search for the term passed under the "search_results" argument, lists the
 * results, and opens InvoiceDetailActivity for a tapped row. onViewCreated builds the adapter and
 * layout manager, registers this fragment as the item click listener, shows a non-cancelable
 * dialog and starts the request. getInvoice copies the results into a new list and closes the
 * dialog. It hands a non-empty list to the adapter, or toasts a no-results message. An
 * unsuccessful response only closes the dialog. The layout is shared with the patient search
 * screen.
 */
package za.co.zentalia.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.activity.InvoiceDetailActivity;
import za.co.zentalia.adapter.InvoiceListAdapter;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.InvoiceResponse;
import za.co.zentalia.api.response.InvoiceResultsResponse;

public class SearchInvoiceFragment extends Fragment implements InvoiceListAdapter.AllClickListener {
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    /**
     * Holds the search_results argument. It is the query, and it is also appended to the dialog
     * text and the no-results toast.
     */
    String searchQuery;
    ProgressDialog progressDialog;
    InvoiceListAdapter adapter;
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
        // The creator must supply arguments; without them getArguments() returns null and this
        // line throws.
        searchQuery = getArguments().getString("search_results");
        adapter = new InvoiceListAdapter();
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Created per view creation, so the callbacks always dismiss the dialog of the latest
        // search.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Grabbing invoice information: " + searchQuery);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The search is started from onViewCreated, so each time the view is recreated, for
        // example on returning from the back stack, the search runs again.
        ZentaliaClient.getInvoiceSearchResults(getContext(), searchQuery, new getInvoice());
    }

    public class getInvoice implements Callback<InvoiceResponse> {

        @Override
        public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
            if(response.isSuccessful()) {
                // Results are copied into a fresh ArrayList before the dialog is dismissed. The
                // adapter receives this new list, not the response body's list.
                ArrayList<InvoiceResultsResponse> invoiceResultsResponseArrayList = new ArrayList<>();
                for(int i = 0; i < response.body().getResults().size(); i++) {
                    invoiceResultsResponseArrayList.add(response.body().getResults().get(i));
                }
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An empty result set leaves the list unchanged and, while the fragment is still
                // added, shows a toast with the no_results text followed by the search term.
                if(invoiceResultsResponseArrayList.size() > 0) {
                    adapter.setItems(invoiceResultsResponseArrayList);
                    adapter.notifyDataChanged();
                } else if (isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.no_results) + searchQuery, Toast.LENGTH_LONG).show();
                }
            } else {
                // An unsuccessful response gets no message, unlike onFailure, which shows the
                // network toast.
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onFailure(Call<InvoiceResponse> call, Throwable t) {
            // The dialog is closed whether or not the fragment is attached. Only the toast is
            // guarded by isAdded.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            t.printStackTrace();
            if (isAdded()) {
                Toast.makeText(getContext(), R.string.no_network_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getContext(), InvoiceDetailActivity.class);
        Bundle bundle = new Bundle();
        // The click position is first mapped by the adapter to an index into its items, unlike the
        // patient search, which uses the position directly. The chosen invoice is put into a
        // bundle under invoice_id, and that bundle is put into the intent under the same key.
        bundle.putParcelable("invoice_id", adapter.getItem(adapter.getItemPositionForViewHolder(position)));
        intent.putExtra("invoice_id", bundle);
        startActivity(intent);
    }
}
