/*
 * Composes a message to the patient whose id arrives in the "patientIdValue" argument and sends
 * it. onCreateView creates the dialog, the form error display and a Saripaar validator.
 * onViewCreated requests the message-type choices for the spinner and keeps a characters-left
 * counter against 160. The send button runs validation; on success the selected type id and the
 * text are posted. A successful response finishes the host activity, while an API error toasts its
 * first message. spinnerId links the type fetch to the send: it holds whatever the spinner last
 * reported.
 */
package za.co.zentalia.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.adapter.PaymentTypeAdapter;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.Choices;
import za.co.zentalia.api.response.GetTypeForPayment;
import za.co.zentalia.api.response.PatientSendMessageResponse;
import za.co.zentalia.util.ErrorUtils;
import za.co.zentalia.view.HandleErrorMessages;

public class SendPatientMessageFragment extends Fragment implements Validator.ValidationListener {
    @BindView(R.id.message_type) Spinner messageType;
    @BindView(R.id.counter) TextView counter;
    /**
     * The only validated field. sequence = 1 orders this rule for the validator.
     */
    @BindView(R.id.message_context) @NotEmpty(sequence = 1) EditText messageContext;
    PaymentTypeAdapter messageTypeAdapter;
    View rootView;
    ProgressDialog progressDialog;
    Validator validator;
    HandleErrorMessages handleErrorMessages;
    /**
     * Set from the adapter's item id on each spinner selection. It stays 0 until a selection
     * event, and it is cast to int when sent.
     */
    long spinnerId;
    /**
     * Read from arguments in onViewCreated. Bundle.getInt gives 0 if the key is absent.
     */
    int patientId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_send_patient_message, container, false);
        ButterKnife.bind(this, rootView);
        progressDialog = new ProgressDialog(getContext());
        handleErrorMessages = new HandleErrorMessages(getActivity());
        // validate() reads messageContext, which ButterKnife.bind has just assigned above.
        validator = new Validator(this);
        validator.setValidationListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        patientId = getArguments().getInt("patientIdValue");
        ZentaliaClient.getMessageType(getContext(), new GetTypeResponse());
        // The counter starts at the full 160 because the text box is empty.
        counter.setText(String.format(Locale.getDefault(), getString(R.string.message_counter), 160));
        messageType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // messageTypeAdapter is set by GetTypeResponse together with the spinner's adapter,
                // and only then can the spinner fire this callback.
                spinnerId = messageTypeAdapter.getItemId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        messageContext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters, not bytes. For example, 25 characters give 135, and 170 give
                // -10, since nothing here caps the length.
                int charactersLeft = 160 - s.length();
                counter.setText(String.format(Locale.getDefault(), getString(R.string.message_counter), charactersLeft));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.send_message)
    public void setOnMessageClicked() {
        // Calls back onValidationSucceeded or onValidationFailed on this fragment.
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        // The dialog is non-cancelable while sending. SendMessage's callbacks, onPause or onResume
        // close it.
        progressDialog.setMessage(getString(R.string.message_sent_patient));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // spinnerId is narrowed from long to int. If the type list never loaded, the send goes
        // with 0.
        ZentaliaClient.sendMessage(getContext(), patientId, (int) spinnerId, messageContext.getText().toString(), new SendMessage());
    }

    public class SendMessage implements Callback<PatientSendMessageResponse> {

        @Override
        public void onResponse(Call<PatientSendMessageResponse> call, Response<PatientSendMessageResponse> response) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(!isAdded()) {
                return;
            }
            if(response.isSuccessful()) {
                // Success closes the whole host activity, not only this fragment.
                getActivity().finish();
            } else {
                // A null parse result or an empty error list shows no message.
                PatientSendMessageResponse.PatientSendMessageResponseError apiError = ErrorUtils.parseError(PatientSendMessageResponse.PatientSendMessageResponseError.class, response);
                if (apiError != null && apiError.getErrors().size() > 0) {
                    Toast.makeText(getContext(), apiError.getErrors().get(0), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<PatientSendMessageResponse> call, Throwable t) {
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
    public void onPause() {
        super.onPause();
        // Closing on pause keeps a non-cancelable dialog from blocking the screen when it returns.
        // The send callback still runs later.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any dialog still showing when the fragment comes back to the foreground.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Validation errors are shown on the form fields, not as a toast.
        handleErrorMessages.displayErrorMessagesOnForm(errors);
    }

    /**
     * Fills the spinner with the message-type choices. A failure only logs, leaving the spinner
     * empty and spinnerId at 0.
     */
    public class GetTypeResponse implements Callback<GetTypeForPayment> {

        @Override
        public void onResponse(Call<GetTypeForPayment> call, Response<GetTypeForPayment> response) {
            if (!isAdded()) {
                return;
            }
            List<Choices> choicesList;
            if(response.isSuccessful()) {
                choicesList = new ArrayList<>();
                // The choices sit under actions, then POST, then type in the response body. They
                // are copied one by one into a new list.
                for(int i = 0; i < response.body().getActions().getPOST().getType().getChoices().size(); i++) {
                    choicesList.add(response.body().getActions().getPOST().getType().getChoices().get(i));
                }
                messageTypeAdapter = new PaymentTypeAdapter(getContext(), choicesList);
                // Once the spinner lays out a non-empty adapter, it selects the first item and
                // fires onItemSelected, which sets spinnerId without user input.
                messageType.setAdapter(messageTypeAdapter);
            }
        }

        @Override
        public void onFailure(Call<GetTypeForPayment> call, Throwable t) {
            if (!isAdded()) {
                return;
            }
            // No message is shown for this failure, so the form stays usable but has no types to
            // choose.
            t.printStackTrace();
        }
    }
}
