package za.co.zentalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.activity.InvoiceDetailActivity;
import za.co.zentalia.adapter.InvoiceListAdapter;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.InvoiceResponse;
import za.co.zentalia.api.response.InvoiceResultsResponse;

/**
 * Invoice tab: lists the invoices page by page, grouped by month, searches them and opens the
 * invoice detail screen for a tapped row.
 */
public class InvoiceFragment extends Fragment implements InvoiceListAdapter.AllClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.progress_bar)
    LinearLayout progressBar;

    @BindView(R.id.text_search)
    EditText searchText;
    LinearLayoutManager mLayoutManager;
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    int pageNumber = 1;
    InvoiceListAdapter invoiceListAdapter;
    String next;
    View rootView;
    public static final String SEARCH_RESULTS = "search_results";
    public static final String INVOICE_ID = "invoice_id";

    public InvoiceFragment() {
        //Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invoice, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getContext());
        invoiceListAdapter = new InvoiceListAdapter();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(invoiceListAdapter);
        // The listener is set before any row is created, since the adapter hands it to each row
        // holder when the holder is made.
        invoiceListAdapter.setOnItemClickListener(this);
        // The next page is requested once the list cannot scroll further down, the previous page
        // has come back and the server gave a next link.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading && (next != null)) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the call so further scroll events do not ask for the
                            // same page; a later page sets it again.
                            loading = false;
                            ZentaliaClient.invoice(getContext(), pageNumber, new GetInvoiceListCallback());
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so an invoice paid on the detail screen shows its new
        // status on return.
        pageNumber = 1;
        ZentaliaClient.invoice(getContext(), pageNumber, new GetInvoiceListCallback());
        ((HomeActivity) getActivity()).setPop(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        pageNumber = 1;
    }

    @OnClick(R.id.search)
    public void onSearchClicked() {
        String query = searchText.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            ((HomeActivity) getActivity()).setPop(true);
            if (rootView != null) {
                InputMethodManager imm = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
            Bundle bundle = new Bundle();
            bundle.putString(SEARCH_RESULTS, query);
            Fragment fragment = new SearchInvoiceFragment();
            fragment.setArguments(bundle);
            // Added on top of the list with a back-stack entry, so Back returns to the list.
            getFragmentManager().beginTransaction().add(R.id.content, fragment
            ).addToBackStack(null).commit();
        } else {
            Toast.makeText(getContext(), R.string.blank_string, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getContext(), InvoiceDetailActivity.class);
        Bundle bundle = new Bundle();
        // Adapter positions include the month headers, so the position is mapped to an item
        // position first. The invoice travels as a parcelable in a bundle, both under
        // "invoice_id".
        bundle.putParcelable(INVOICE_ID, invoiceListAdapter.getItem(invoiceListAdapter.getItemPositionForViewHolder(position)));
        intent.putExtra(INVOICE_ID, bundle);
        startActivity(intent);
    }


    public class GetInvoiceListCallback implements Callback<InvoiceResponse> {
        @Override
        public void onResponse(@NonNull Call<InvoiceResponse> call, @NonNull Response<InvoiceResponse> response) {
            if (!isAdded()) return;
            if (response.isSuccessful()) {
                progressBar.setVisibility(View.GONE);
                next = response.body().getNext();
                ArrayList<InvoiceResultsResponse> invoiceList = new ArrayList<>();
                for (int i = 0; i < response.body().getResults().size(); i++) {
                    invoiceList.add(response.body().getResults().get(i));
                }
                // pageNumber still holds the page just requested: page 1 replaces the rows, later
                // pages are appended.
                if (pageNumber == 1) {
                    invoiceListAdapter.setItems(invoiceList);
                } else {
                    loading = true;
                    if (invoiceList.size() > 0)
                        invoiceListAdapter.appendItems(invoiceList);
                }
                invoiceListAdapter.notifyDataChanged();
            }
            pageNumber++;
        }

        @Override
        public void onFailure(@NonNull Call<InvoiceResponse> call, @NonNull Throwable t) {
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            t.printStackTrace();
        }
    }
}
