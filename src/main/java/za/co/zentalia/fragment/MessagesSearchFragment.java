/*
 * Shows paged search results for the query passed under "message". Paging works as in the main
 * list: pageNumber, next and loading are shared between the scroll listener and the response
 * callback. The first request is sent from onResume rather than onViewCreated. The progress dialog
 * created in onViewCreated is already showing when the first request goes out. onPause and
 * onResume both reset pageNumber to 1, so each resume, including a return from a detail screen,
 * reloads page 1 and replaces the list.
 */
package za.co.zentalia.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.adapter.MessageCustomAdapter;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.MessageResponse;
import za.co.zentalia.model.MessageModel;
import za.co.zentalia.util.ItemClickListener;

public class MessagesSearchFragment extends Fragment implements ItemClickListener {
    View rootView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    MessageCustomAdapter messageAdapter;
    LinearLayoutManager mLayoutManager;
    public static final String patient = "patient";
    /**
     * Read in onViewCreated and sent with every search request, both from onResume and from the
     * scroll listener.
     */
    String messageSearch;
    int pageNumber = 1;
    /**
     * Cleared when a paging request goes out and set again when a page brings results or the
     * request fails.
     */
    private boolean loading = true;
    String next;
    ProgressDialog progressDialog;
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;

    public MessagesSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_search_message, container, false);
        ButterKnife.bind(this, rootView);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key matches the one MessageListFragment.searchMessage writes.
        messageSearch = getArguments().getString("message");
        messageAdapter = new MessageCustomAdapter(getActivity());
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) {
                    //pagination
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        if (next != null) {
                            // Same bottom test as the main list: 8 visible rows from position 12
                            // with 20 items gives 20 ≥ 20, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // Cleared before the call so further scroll events during the
                                // request send nothing.
                                loading = false;
                                ZentaliaClient.getSearchResultsMessages(getContext(), pageNumber, messageSearch, new GetMessagesResponseSearchCallBack());
                            }
                        }
                    }
                }
            }
        });
        progressDialog = new ProgressDialog(getContext());
        // The dialog text is the loading string, a space, then the query.
        progressDialog.setMessage(getString(R.string.message_loading) + " " + messageSearch);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the fragment is still added, so a response arriving now sees pageNumber 1
        // and replaces the list.
        pageNumber = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        pageNumber = 1;
        // Each resume requests page 1 again; the progress dialog is not shown again for these
        // later loads.
        ZentaliaClient.getSearchResultsMessages(getContext(), pageNumber, messageSearch, new GetMessagesResponseSearchCallBack());
    }
    @Override
    public void onItemClick(View view, int position) {
        MessageDetailFragment messageDetailFragment = new MessageDetailFragment();
        Bundle bundle = new Bundle();
        MessageModel model = messageAdapter.getItem(position);
        bundle.putParcelable(patient, model);
        messageDetailFragment.setArguments(bundle);
        // The detail screen replaces this one; returning resumes this fragment, which reloads page
        // 1.
        getFragmentManager().beginTransaction().replace(R.id.content, messageDetailFragment).addToBackStack(null).commit();
    }

    public class GetMessagesResponseSearchCallBack implements Callback<MessageResponse> {

        @Override
        public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
            // After detach the callback only closes the dialog, and pageNumber stays as it was.
            if (!isAdded()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            if (response.isSuccessful()) {
                next = response.body().getNext();
                ArrayList<MessageModel> messageArrayList = new ArrayList<>();
                for (int i = 0; i < response.body().getResults().size(); i++) {
                    messageArrayList.add(response.body().getResults().get(i));
                }
                // Page 1 replaces the adapter items; an empty first page leaves them as they were.
                if (pageNumber == 1) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (messageArrayList.size() > 0) {
                        loading = true;
                        messageAdapter.setItems(messageArrayList);
                    }
                } else {
                    // An empty later page leaves loading cleared, so scrolling asks for no more
                    // pages.
                    if (messageArrayList.size() > 0) {
                        loading = true;
                        messageAdapter.appendItems(messageArrayList);
                    }
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                messageAdapter.notifyDataChanged();
            } else if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Advances after every response received while attached, successful or not.
            pageNumber++;
        }

        @Override
        public void onFailure(Call<MessageResponse> call, Throwable t) {
            // The dialog closes before the isAdded check; a failure leaves pageNumber unchanged and
            // sets loading again, so the next scroll retries the same page.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isAdded()) {
                return;
            }
            t.printStackTrace();
            loading = true;
            Toast.makeText(getContext(), R.string.messages_load_failed, Toast.LENGTH_LONG).show();
        }
    }
}
