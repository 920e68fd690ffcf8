/*
 * Shows the dashboard summary. On view creation it binds the layout, starts an asynchronous
 * dashboard request and loads a background image; the request's callback later fills four count
 * and title pairs. Tapping the appointment, patient or invoice section changes the host
 * HomeActivity's title and checked navigation item, then shows the matching fragment. The SMS
 * section starts MessageActivity instead. The host is cast to HomeActivity in onCreateView, before
 * any click can reach the handlers.
 */
package za.co.zentalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.activity.MessageActivity;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.DashboardResponse;

public class DashBoardFragment extends Fragment {
    @BindView(R.id.count_patients)
    TextView countPatients;
    @BindView(R.id.count_appointment)
    TextView countAppointment;
    @BindView(R.id.count_invoice)
    TextView count_invoice;
    @BindView(R.id.count_sms)
    TextView count_sms;
    @BindView(R.id.textAppoint)
    TextView textAppoint;
    @BindView(R.id.textPatient)
    TextView textPatient;
    @BindView(R.id.textInvoice)
    TextView textInvoice;
    @BindView(R.id.textSms)
    TextView textSms;
    @BindView(R.id.background_image)
    ImageView image;
    View rootView;
    /**
     * Host activity, used by the section handlers to update the title and the navigation
     * selection.
     */
    HomeActivity activity;
    private static final String TAG = "DashBoardFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Binding comes first so that image and the count views are set before the image load and
        // the response callback use them.
        ButterKnife.bind(this, rootView);
        // The request is asynchronous: getDashboard receives the result after onCreateView has
        // returned.
        ZentaliaClient.dashboard(getActivity(), new getDashboard());
        // fit() scales the drawable to the ImageView's measured size, and centerCrop() fills that
        // area and crops the overflow.
        Picasso.with(getContext()).load(R.drawable.bg_home).fit().centerCrop().into(image);
        activity = (HomeActivity) getActivity();
        return rootView;
    }

    @OnClick(R.id.appoitment_section)
    public void AppointmentSection() {
        activity.setTitle(R.string.calendar_title);
        activity.setCheckedItem(R.id.action_calendar);

        // Formats the current date in the device locale. 'dd' gives a zero-padded day of the
        // month, so the 5th becomes 05; 'MMMM yyyy' gives the full month name and year; 'EEEE'
        // gives the full weekday name.
        Date date = new Date();
        DateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        DateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        DateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

        String day = dayFormat.format(date);
        String monthYear = monthYearFormat.format(date);
        String weekday = weekdayFormat.format(date);

        // These three argument keys are the contract with DisplayDayViewFragment, which must read
        // the same names.
        Bundle args = new Bundle();
        args.putString("dateDay", day);
        args.putString("dateMonth", monthYear);
        args.putString("dateWeekDay", weekday);

        DisplayDayViewFragment displayDayViewFragment = new DisplayDayViewFragment();
        displayDayViewFragment.setArguments(args);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // add stacks the day view over this fragment instead of replacing it, unlike the patient
        // and invoice handlers. addToBackStack(null) lets Back return to the dashboard.
        transaction.add(R.id.content, displayDayViewFragment).addToBackStack(null).commit();
    }

    @OnClick(R.id.patient_section)
    public void PatientSection() {
        activity.setTitle(R.string.patient_list);
        activity.setCheckedItem(R.id.action_profile);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever is in R.id.content; because of the back stack entry, Back
        // restores it.
        transaction.replace(R.id.content, new PatientFragment()).addToBackStack(null).commit();
    }

    @OnClick(R.id.invoice_section)
    public void InvoiceSection() {
        activity.setTitle(R.string.invoice_title);
        activity.setCheckedItem(R.id.action_timeline);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, new InvoiceFragment()).addToBackStack(null).commit();
    }

    @OnClick(R.id.sms_section)
    public void SmsSection() {
        startActivity(new Intent(getContext(), MessageActivity.class));
    }

    /**
     * Retrofit callback for the dashboard request. As an inner class, it writes straight into the
     * fragment's bound views.
     */
    public class getDashboard implements Callback<DashboardResponse> {
        @Override
        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
            // The two lists pair by position: index 0 is appointments, 1 patients, 2 invoices and
            // 3 SMS. The order of items in the response therefore decides which card each count
            // and title land in.
            ArrayList<TextView> views = new ArrayList<>();
            views.add(0, countAppointment);
            views.add(1, countPatients);
            views.add(2, count_invoice);
            views.add(3, count_sms);

            ArrayList<TextView> textviews = new ArrayList<>();
            textviews.add(0, textAppoint);
            textviews.add(1, textPatient);
            textviews.add(2, textInvoice);
            textviews.add(3, textSms);

            // Only a successful HTTP response is used; otherwise the views keep their layout text.
            if (response.isSuccessful()) {
                for (int i = 0; i < response.body().getData().size(); i++) {
                    Log.d(TAG, "onResponse: " + response.body().getData().get(i).getTitle());
                    // A count of 12 becomes the text "12", shown beside the title from the same
                    // item.
                    views.get(i).setText(String.valueOf(response.body().getData().get(i).getCount()));
                    textviews.get(i).setText(String.valueOf(response.body().getData().get(i).getTitle()));
                }
            }
        }

        @Override
        public void onFailure(Call<DashboardResponse> call, Throwable t) {
            // A network failure only prints the stack trace, and the views stay unchanged.
            t.printStackTrace();

        }
    }
}
