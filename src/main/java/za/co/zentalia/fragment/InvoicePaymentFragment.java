/*
 * Shows one invoice's amount, fetches the payment types the server allows for it, and sends a
 * mark-as-paid request once the form passes validation. onViewCreated reads the amount and id from
 * the arguments and starts the type request, and GetPaymentTypeResponse fills the spinner when it
 * returns. The pay button runs the validator; its success path parses the discount and calls
 * markAsPaid with the date kept by onPaymentDateClicked. The one progress dialog is shown by the
 * save path and closed by either MarkAsPaidResponse method or by onPause.
 */
package za.co.zentalia.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import za.co.zentalia.api.response.MarkAsPaymentResponse;
import za.co.zentalia.util.DateUtil;
import za.co.zentalia.util.ErrorUtils;
import za.co.zentalia.util.ViewUtil;
import za.co.zentalia.view.CalendarDateUtil;
import za.co.zentalia.view.HandleErrorMessages;

/**
 * Marks one invoice as paid: the payment type comes from the server's choices, the date from the
 * date picker, and an optional discount is typed in. The arguments are the amount and id put by
 * InvoiceDetailFragment.
 */
public class InvoicePaymentFragment extends Fragment implements Validator.ValidationListener {

    @BindView(R.id.payment_amount)
    TextView amount;
    @BindView(R.id.payment_type)
    Spinner paymentType;
    /**
     * The only field here with a validation rule, so validate() fails while the date text is blank
     * and the errors go to onValidationFailed.
     */
    @BindView(R.id.payment_date)
    @NotEmpty(sequence = 1)
    EditText paymentDate;
    @BindView(R.id.discount_amount)
    EditText discountAmount;
    View rootView;
    ProgressDialog progressDialog;
    Validator validator;
    HandleErrorMessages handleErrorMessages;
    PaymentTypeAdapter paymentAdapter;
    /**
     * Both values come from the arguments in onViewCreated; the id is sent with the type request
     * and with the payment.
     */
    double invoiceAmount;
    int invoiceId;
    /**
     * The chosen date as yyyy-MM-dd, set only by the date picker.
     */
    String dateSelected;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invoice_payment, container, false);
        ButterKnife.bind(this, rootView);
        progressDialog = new ProgressDialog(getContext());
        handleErrorMessages = new HandleErrorMessages(getActivity());
        // The validator checks this fragment's annotated fields when validate() runs and reports
        // through the listener set on the next line.
        validator = new Validator(this);
        validator.setValidationListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must not be null here; a missing key yields 0.0 or 0. With an amount of
        // 1250.5 the label reads R1250.50 where the locale uses a dot for decimals.
        invoiceAmount = getArguments().getDouble(InvoiceDetailFragment.GET_INVOICE_AMOUNT);
        invoiceId = getArguments().getInt(InvoiceDetailFragment.GET_INVOICE_ID);
        // Same "R" and two decimals as the invoice detail screen.
        amount.setText(String.format(Locale.getDefault(), "R%.2f", invoiceAmount));
        // The spinner has no choices until this response arrives; it runs again each time the view
        // is created.
        ZentaliaClient.markAsPaidType(getContext(), invoiceId, new GetPaymentTypeResponse());
    }

    @OnClick(R.id.payment_date)
    public void onPaymentDateClicked() {
        // The picker is handed the date field to show the chosen day; the listener keeps the
        // server-format copy that markAsPaid sends.
        CalendarDateUtil.displayDatePicker(getContext(), paymentDate, null, new CalendarDateUtil.OnDateSelectedListener() {
            @Override
            public void onSelected(String value) {
                // Clears any error left by a failed validation and puts back the field's date
                // drawable.
                ViewUtil.viewWithoutErrors(paymentDate, R.drawable.btn_edit_date);
                // The field shows "d MMMM yyyy"; the server takes yyyy-MM-dd.
                dateSelected = DateUtil.convertDateBackFormat(value);
            }
        });
        // Closes any open keyboard while the picker is up.
        ViewUtil.hideKeyBoard(getActivity());
    }

    @OnClick(R.id.pay_invoice)
    public void onPayClicked() {
        // Nothing is sent from here; the result arrives in onValidationSucceeded or
        // onValidationFailed.
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        // For example "" gives 0, "50" gives 50.0, and "12,5" or "5o" makes parseDouble throw,
        // which marks the field and sends no request.
        String discountText = discountAmount.getText().toString().trim();
        double discount;
        // An empty discount field means no discount.
        try {
            discount = TextUtils.isEmpty(discountText) ? 0 : Double.parseDouble(discountText);
        } catch (NumberFormatException e) {
            discountAmount.setError(getString(R.string.payment_invalid_discount));
            return;
        }
        // Not cancelable, so the user cannot leave the form while the save is in flight; the
        // callbacks or onPause close it.
        progressDialog.setMessage(getString(R.string.payment_saving));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The spinner's item id is the chosen type's value (see PaymentTypeAdapter.getItemId).
        // ZentaliaClient passes these on in the service's order: payment_date, payment_type,
        // discount_amount.
        ZentaliaClient.markAsPaid(getContext(), invoiceId, dateSelected, (int) paymentType.getSelectedItemId(), discount, new MarkAsPaidResponse());
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error is shown on the form next to the field it belongs to.
        handleErrorMessages.displayErrorMessagesOnForm(errors);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the dialog is closed; the request keeps going, and the callbacks check isShowing so
        // they do not dismiss it twice.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public class GetPaymentTypeResponse implements Callback<GetTypeForPayment> {

        @Override
        public void onResponse(Call<GetTypeForPayment> call, Response<GetTypeForPayment> response) {
            // A response that arrives after the fragment has left its activity would otherwise
            // touch views and a missing context.
            if (!isAdded()) {
                return;
            }
            // On an unsuccessful response the spinner keeps whatever adapter it had, which is none
            // on first load.
            if (response.isSuccessful()) {
                List<Choices> choicesList = new ArrayList<>();
                // The choices are under actions.POST.payment_type.choices.
                for (int i = 0; i < response.body().getActions().getPOST().getPayment_type().getChoices().size(); i++) {
                    choicesList.add(response.body().getActions().getPOST().getPayment_type().getChoices().get(i));
                }
                // A new adapter is built for each response instead of refreshing the old one.
                paymentAdapter = new PaymentTypeAdapter(getContext(), choicesList);
                paymentType.setAdapter(paymentAdapter);
            }
        }

        @Override
        public void onFailure(Call<GetTypeForPayment> call, Throwable t) {
            if (!isAdded()) {
                return;
            }
            // Only logged; the spinner stays empty and no message is shown.
            t.printStackTrace();
        }
    }

    public class MarkAsPaidResponse implements Callback<MarkAsPaymentResponse> {

        @Override
        public void onResponse(Call<MarkAsPaymentResponse> call, Response<MarkAsPaymentResponse> response) {
            // Dismissed before the isAdded check, so the dialog closes even when the fragment has
            // already gone.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                // Closes the whole invoice screen; the invoice list reloads when it resumes.
                getActivity().finish();
            } else {
                // parseError reads the error body into the error type; the null check below covers
                // a body it could not read, in which case no toast appears.
                MarkAsPaymentResponse.MarkAsPaymentResponseError error = ErrorUtils.parseError(MarkAsPaymentResponse.MarkAsPaymentResponseError.class, response);
                // Only the first server error message is shown.
                if (error != null && error.getErrors().size() > 0) {
                    Toast.makeText(getContext(), error.getErrors().get(0), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<MarkAsPaymentResponse> call, Throwable t) {
            // The dialog is closed on a network failure too, so the pay button can be tapped
            // again.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isAdded()) {
                return;
            }
            // The failure is only logged; the form stays open with its values.
            t.printStackTrace();
        }
    }
}
