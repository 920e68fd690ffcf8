/*
 * Lists messages page by page. When the view is created, page 1 is requested behind a
 * non-cancelable progress dialog, and reaching the bottom of the list requests the next page. The
 * scroll listener and the response callback share pageNumber, next and loading. A request goes out
 * only while loading is set and next is non-null, and the callback either replaces the adapter
 * items on page 1 or appends them on later pages. A one-time notice dialog appears until its
 * button stores a preference flag. Searching hands the query to MessagesSearchFragment, and a row
 * tap hands the row's model to MessageDetailFragment.
 */
package za.co.zentalia.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.ZentaliaSharedPreferences;
import za.co.zentalia.R;
import za.co.zentalia.adapter.MessageCustomAdapter;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.MessageResponse;
import za.co.zentalia.model.MessageModel;
import za.co.zentalia.util.ItemClickListener;

/**
 * Shows messages page by page from ZentaliaClient.messages; tapping a row opens its detail, and the
 * search button opens the search fragment.
 */
public class MessageListFragment extends Fragment implements ItemClickListener {


    LinearLayoutManager mLayoutManager;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    MessageCustomAdapter messageAdapter;
    /**
     * Page the next request asks for; every response received while attached advances it by one,
     * while a failure leaves it unchanged.
     */
    int pageNumber = 1;
    /**
     * Paging gate: cleared when a page request goes out, set again when a page returns results or
     * the request fails, so only an empty later page stops further paging.
     */
    private boolean loading = true;
    /**
     * The server's next link from the last successful response; it is null until page 1 arrives,
     * so no paging request can go out before then.
     */
    String next;
    ProgressDialog progressDialog;
    /**
     * These three are recomputed on each scroll event and used only by the scroll listener.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    Dialog dialog;
    @BindView(R.id.text_search)
    EditText textSearch;
    /**
     * Same value as the literal key used for the query bundle in searchMessage.
     */
    public static final String MESSAGE = "message";
    View rootView;
    /**
     * Key under which onItemClick stores the selected model; MessageDetailFragment reads the same
     * string.
     */
    public static final String patient = "patient";

    public MessageListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageAdapter = new MessageCustomAdapter(getActivity());
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(this);
        textSearch.clearFocus();
        recyclerView.requestFocus();
        // Not cancelable, so only the response callback dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.message_loading_all));
        progressDialog.setCancelable(false);
        progressDialog.show();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // at the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    //pagination
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        if (next != null) {
                            // With 10 rows visible from position 15 and 25 items in all, 10 + 15 =
                            // 25 ≥ 25, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // Cleared before the call so scroll events during the request send
                                // no duplicate; the callback sets it again.
                                loading = false;
                                ZentaliaClient.messages(getContext(), pageNumber, new GetMessagesResponseCallBack());
                            }
                        }
                    }
                }
            }
        });
        // A recreated view starts over with an empty list, so from page 1.
        pageNumber = 1;
        // The first page is requested with pageNumber 1, so its response replaces whatever the
        // adapter holds.
        ZentaliaClient.messages(getContext(), pageNumber, new GetMessagesResponseCallBack());
        // Shown only while the stored flag is false; tapping okay stores true, so later visits
        // skip it.
        if (!ZentaliaSharedPreferences.getDialog(getActivity())) {
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_custom_dialog);
            dialog.setCancelable(false);
            dialog.show();
            Button okayBtn = dialog.findViewById(R.id.btn_okay);
            okayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZentaliaSharedPreferences.setDialog(true, getActivity());
                    dialog.dismiss();
                }
            });

        }
    }

    @OnClick(R.id.search_message)
    public void searchMessage() {
        // An empty query shows a toast and opens nothing.
        if (!TextUtils.isEmpty(textSearch.getText().toString())) {
            if (null != rootView) {
                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
            Bundle bundle = new Bundle();
            bundle.putString("message", textSearch.getText().toString());
            MessagesSearchFragment messagesSearchFragment = new MessagesSearchFragment();
            messagesSearchFragment.setArguments(bundle);
            // add rather than replace keeps this fragment's view under the search results; back
            // returns to it unchanged.
            getFragmentManager().beginTransaction().add(R.id.content, messagesSearchFragment).addToBackStack(null).commit();
        } else {
            Toast.makeText(getContext(), R.string.blank_string, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        MessageDetailFragment messageDetailFragment = new MessageDetailFragment();
        Bundle bundle = new Bundle();
        MessageModel model = messageAdapter.getItem(position);
        bundle.putParcelable(patient, model);
        messageDetailFragment.setArguments(bundle);
        // replace removes this view; coming back through the back stack runs onViewCreated again
        // and reloads from page 1.
        getFragmentManager().beginTransaction().replace(R.id.content, messageDetailFragment).addToBackStack(null).commit();
    }

    public class GetMessagesResponseCallBack implements Callback<MessageResponse> {

        @Override
        public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
            // A response arriving after detach only closes the dialog and returns early, so
            // pageNumber is not advanced.
            if (!isAdded()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            if (response.isSuccessful()) {
                // next is updated even for an empty page; a null here stops the scroll listener
                // from paging.
                next = response.body().getNext();
                ArrayList<MessageModel> messageArrayList = new ArrayList<>();
                for (int i = 0; i < response.body().getResults().size(); i++) {
                    messageArrayList.add(response.body().getResults().get(i));
                }
                // Page 1 replaces the list; an empty first page leaves the adapter as it was.
                if (pageNumber == 1) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (messageArrayList.size() > 0) {
                        loading = true;
                        messageAdapter.setItems(messageArrayList);
                    }
                } else {
                    // An empty later page leaves loading cleared, which ends paging for this view.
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
            // Incremented after an unsuccessful status too; such a response also leaves loading
            // unchanged, so after a paging request it stays cleared.
            pageNumber++;
        }

        @Override
        public void onFailure(Call<MessageResponse> call, Throwable t) {
            // Dismissed before the isAdded check so the dialog never stays up after a failure;
            // pageNumber stays as it was and loading is set again, so a later scroll retries it.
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
