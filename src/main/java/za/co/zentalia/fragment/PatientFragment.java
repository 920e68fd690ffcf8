/*
 * Shows the patient list a page at a time, with search, add and open-detail actions. Each onResume
 * resets pageNumber to 1 and fetches that page. The scroll listener fetches pageNumber when the
 * list reaches its bottom, loading is true and the previous reply gave a next link.
 * GetPatientListCallback replaces the adapter's items for page 1, appends them for later pages,
 * then advances pageNumber and sets loading again. Search adds SearchPatientFragment on top with
 * the query, and an item tap opens PatientDetailActivity with a "userId" extra.
 */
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
import za.co.zentalia.activity.AddPatientActivity;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.activity.PatientDetailActivity;
import za.co.zentalia.adapter.SectionedAdapter;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.PatientListResponse;
import za.co.zentalia.api.response.PatientResults;

public class PatientFragment extends Fragment implements SectionedAdapter.AllClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.progress_bar)
    LinearLayout progressBar;

    @BindView(R.id.text_search)
    EditText searchText;
    LinearLayoutManager mLayoutManager;
    /**
     * Gate for scroll paging: cleared when a page request starts and set again when it returns.
     */
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * The next page to request.
     */
    int pageNumber = 1;
    SectionedAdapter sectionedAdapter;
    /**
     * The next link from the latest reply; while it is null, scrolling fetches nothing more.
     */
    String next;
    View rootView;
    public static final String SEARCH_RESULTS = "search_results";

    public PatientFragment() {
        //Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_patient, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getContext());
        sectionedAdapter = new SectionedAdapter();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(sectionedAdapter);
        sectionedAdapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list is at its bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading && (next != null)) {
                        // For example, 6 visible children starting at position 4 of 10 items gives
                        // 6 + 4 >= 10, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Clearing loading before the call stops further scroll events from
                            // sending the same page again. It is set back when the request
                            // returns, answered or failed.
                            loading = false;
                            ZentaliaClient.patientList(getContext(), pageNumber, new GetPatientListCallback());
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets to 1 so that the callback replaces the list instead of appending to it.
        pageNumber = 1;
        ZentaliaClient.patientList(getContext(), pageNumber, new GetPatientListCallback());
        ((HomeActivity) getActivity()).setPop(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reset here as well, so a reply that arrives after pause is treated as page 1.
        pageNumber = 1;
    }

    @OnClick(R.id.add_new_patient)
    public void fabSelection() {
        Intent intent = new Intent(getActivity(), AddPatientActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.search)
    public void onSearchClicked() {
        String query = searchText.getText().toString().trim();
        // Only the emptiness check uses the trimmed text; the bundle gets the field's text as
        // typed.
        if (!TextUtils.isEmpty(query)) {
            ((HomeActivity) getActivity()).setPop(true);
            if (rootView != null) {
                InputMethodManager imm = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
            Bundle bundle = new Bundle();
            bundle.putString(SEARCH_RESULTS, searchText.getText().toString());
            Fragment fragment = new SearchPatientFragment();
            fragment.setArguments(bundle);
            // Added rather than replaced and put on the back stack, so back returns to this list,
            // which stays beneath.
            getFragmentManager().beginTransaction().add(R.id.content, fragment
            ).addToBackStack(null).commit();
        } else {
            Toast.makeText(getContext(), R.string.empty_search_result, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // 0 marks a failed lookup, and no detail activity starts for it.
        int userId = 0;
        try {
            // The adapter turns the clicked position into the index that getItem expects.
            int actualPosition = sectionedAdapter.getItemPositionForViewHolder(position);
            PatientResults patientResults = sectionedAdapter.getItem(actualPosition);
            userId = patientResults.getId();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        ((HomeActivity) getActivity()).setPop(true);
        Intent intent = new Intent(getContext(), PatientDetailActivity.class);
        if (userId != 0) {
            intent.putExtra("userId", userId);
            startActivity(intent);
        }
    }


    public class GetPatientListCallback implements Callback<PatientListResponse> {
        @Override
        public void onResponse(@NonNull Call<PatientListResponse> call, @NonNull Response<PatientListResponse> response) {
            if (response.isSuccessful()) {
                progressBar.setVisibility(View.GONE);
                next = response.body().getNext();
                ArrayList<PatientResults> patientList = new ArrayList<>();
                // Copies the results into a new list for the adapter.
                for (int i = 0; i < response.body().getResults().size(); i++) {
                    patientList.add(response.body().getResults().get(i));
                }
                // For page 1, an empty result leaves the adapter's existing items in place rather
                // than clearing them.
                if (pageNumber == 1) {
                    if (patientList.size() > 0)
                        sectionedAdapter.setItems(patientList);
                } else {
                    if (patientList.size() > 0)
                        sectionedAdapter.appendItems(patientList);
                }
                sectionedAdapter.notifyDataChanged();
                // The page number advances only once its page has arrived, so a failed page is
                // asked for again. For example, after the page-1 load on resume, the next scroll
                // asks for page 2.
                pageNumber++;
            }
            // Set back even after an unsuccessful reply, so a later scroll can request the same
            // page again.
            loading = true;
        }

        @Override
        public void onFailure(@NonNull Call<PatientListResponse> call, @NonNull Throwable t) {
            progressBar.setVisibility(View.GONE);
            loading = true;
            // The progress bar is hidden before the attachment check, so it is hidden even when
            // the fragment has been detached.
            if (!isAdded()) return;
            t.printStackTrace();
        }
    }
}
