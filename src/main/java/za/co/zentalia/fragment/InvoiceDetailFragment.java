/*
 * Shows one invoice read-only from a parcelable in the arguments and offers a pay button and a
 * floating menu with PDF, email and reminder actions. Paying adds an InvoicePaymentFragment on
 * top, with the amount and id as arguments. The PDF action opens a web view activity with the
 * invoice's URL, and email and reminder send requests keyed by the invoice id, each showing a
 * toast when a reply arrives. A "Paid" status disables paying and hides the reminder button. The
 * menu is closed after each action and on resume.
 */
package za.co.zentalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.activity.WebViewActivity;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.EmailResponse;
import za.co.zentalia.api.response.InvoiceResultsResponse;

public class InvoiceDetailFragment extends Fragment {

    @BindView(R.id.invoice_patient_name)
    EditText patientName;
    @BindView(R.id.invoice_date)
    EditText invoiceDate;
    @BindView(R.id.invoice_number)
    EditText invoiceNumber;
    @BindView(R.id.invoice_appointment_type)
    EditText appointmentType;
    @BindView(R.id.invoice_amount)
    EditText invoiceAmount;
    InvoiceResultsResponse model;
    View rootView;
    @BindView(R.id.menu_fab)
    FloatingActionMenu menuFab;
    @BindView(R.id.reminder_fab)
    FloatingActionButton reminderFab;
    @BindView(R.id.invoice_status)
    EditText status;
    @BindView(R.id.paid)
    Button pay;

    /**
     * These are keys shared with the payment fragment and the web view activity, which must read
     * them under the same strings.
     */
    public static final String GET_INVOICE_AMOUNT = "getInvoiceAmount";
    public static final String GET_INVOICE_ID = "GetInvoiceId";
    public static final String WEB_VIEW_LINK = "webViewLink";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_patient_detail,container,false);
        ButterKnife.bind(this,rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Despite the key "invoice_id", this holds the whole invoice model, not just its id.
        model = getArguments().getParcelable("invoice_id");

        if (model!=null) {

            patientName.setText(model.getPatient());
            invoiceDate.setText(this.model.getDate());
            invoiceNumber.setText(this.model.getNumber()+"");
            // The amount gets a fixed "R" prefix and two decimals in the device locale; for
            // example, 1500.5 shows as "R1500.50", or "R1500,50" where a comma is the decimal
            // mark.
            invoiceAmount.setText(String.format(Locale.getDefault(), "R%.2f", this.model.getAmount()));
            appointmentType.setText(this.model.getType());
            status.setText(this.model.getStatus());

            // The status must match "Paid" exactly, including case, for paying and reminders to be
            // turned off.
            if (this.model.getStatus().equals("Paid")) {
                pay.setEnabled(false);
                // Half opacity marks the disabled pay button.
                pay.setAlpha(0.5f);
                reminderFab.setVisibility(View.GONE);

            }

        }

    }

    @OnClick(R.id.paid)
    public void onPaidClicked(){
        Fragment invoicePayment = new InvoicePaymentFragment();

        Bundle args = new Bundle();
        args.putDouble(GET_INVOICE_AMOUNT, model.getAmount());
        args.putInt(GET_INVOICE_ID, model.getId());

        invoicePayment.setArguments(args);
        // The payment screen is added over this one rather than replacing it, and the back stack
        // entry lets Back return here.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content, invoicePayment)
                .addToBackStack(null)
                .commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu may still be open when the user returns, for example from the PDF activity, so
        // it is closed with animation.
        if (menuFab.isOpened()) {
            menuFab.close(true);
        }

    }

    @OnClick(R.id.pdf_fab)
    public void onPdfFabClicked() {
        // Without a model there is no URL to open, so the click is ignored.
        if (model != null) {
            Intent webViewActivity = new Intent(getContext(), WebViewActivity.class);
            webViewActivity.putExtra(WEB_VIEW_LINK, model.getPdf_url());
            startActivity(webViewActivity);

            if (menuFab.isOpened()) {
                menuFab.close(true);
            }
        }
    }

    @OnClick(R.id.email_fab)
    public void onEmailFabClicked() {
        // The request is keyed by the invoice id; the menu closes at once, without waiting for the
        // reply.
        ZentaliaClient.emailPerson(getContext(), model.getId(), new EmailUserResponse());

        if (menuFab.isOpened()) {
            menuFab.close(true);
        }
    }

    @OnClick(R.id.reminder_fab)
    public void onRemindFabClicked() {
        ZentaliaClient.remindPerson(getContext(), model.getId(), new RemindUserResponse());

        if (menuFab.isOpened()) {
            menuFab.close(true);
        }
    }

    /**
     * Shows the "email sent" message when the server replies.
     */
    public class EmailUserResponse implements Callback<EmailResponse> {


        @Override
        public void onResponse(Call<EmailResponse> call, Response<EmailResponse> response) {
            Toast.makeText(getContext(), R.string.email_sent_invoice, Toast.LENGTH_LONG).show();
        }


        @Override
        public void onFailure(Call<EmailResponse> call, Throwable t) {


        }
    }

    /**
     * Uses the same reply type as the email request and shows the reminder-sent message when the
     * server replies.
     */
    public class RemindUserResponse implements Callback<EmailResponse> {

        @Override
        public void onResponse(Call<EmailResponse> call, Response<EmailResponse> response) {
            Toast.makeText(getContext(), R.string.remind_send_invoice, Toast.LENGTH_LONG).show();
        }


        @Override
        public void onFailure(Call<EmailResponse> call, Throwable t) {


        }
    }

}
