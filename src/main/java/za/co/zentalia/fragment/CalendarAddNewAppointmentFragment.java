/*
 * Shows a form for booking an appointment. The patient and appointment type come from two
 * autocomplete fields, the date and start time from picker dialogs, and an optional repeat rule
 * from a third dialog. Item clicks store the chosen ids in patientId and typeId, while the pickers
 * fill dateSelected, the start time text and recurringList; all of these are fields shared by the
 * click handlers. Pressing create runs Saripaar validation, and on success onValidationSucceeded
 * builds an AppointmentAddBody and sends it through the API client. AppointmentAddedResponse then
 * closes the activity on success or toasts the first server error, and the progress dialog covers
 * the request.
 */
package za.co.zentalia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.adapter.PlacesAutoCompleteAdapter;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.AppointmentAddResponse;
import za.co.zentalia.api.response.RecurringModel;
import za.co.zentalia.api.response.SearchResultsResponse;
import za.co.zentalia.api.response.body.AppointmentAddBody;
import za.co.zentalia.util.DateUtil;
import za.co.zentalia.util.ErrorUtils;
import za.co.zentalia.util.TimePickerIntervals;
import za.co.zentalia.util.ViewUtil;
import za.co.zentalia.view.CalendarDateUtil;
import za.co.zentalia.view.CustomAutoComplete;
import za.co.zentalia.view.HandleErrorMessages;

public class CalendarAddNewAppointmentFragment extends Fragment implements Validator.ValidationListener {

    View rootView;
    /**
     * The four NotEmpty fields are checked by the Validator built in onViewCreated; if any is
     * empty, no request is sent and HandleErrorMessages shows the errors on the form.
     */
    @BindView(R.id.patient_search) @NotEmpty(sequence = 1) CustomAutoComplete patient;
    @BindView(R.id.appointment_search) @NotEmpty(sequence = 1) CustomAutoComplete type;
    @BindView(R.id.date_appointment)   @NotEmpty(sequence = 1) EditText dateAppointment;
    @BindView(R.id.start_time_appointment)  @NotEmpty(sequence = 1) EditText startTimeAppointment;
    @BindView(R.id.repeat_option)  EditText repeatOption;
    Validator validator;
    ProgressDialog progressDialog;

    String startTime;
    /**
     * Set only when a time dialog is confirmed on a field whose tag is "start" or "end"
     * respectively.
     */
    String compareStart = null;
    String compareEnd = null;
    String dateSelected;
    String dateSelectedRepeat;
    /**
     * Minute step handed to TimePickerIntervals when each time dialog is built.
     */
    private int TIME_PICKER_INTERVAL = 15;
    String dateofSelectedDay;
    /**
     * Shared by both autocomplete listeners, so it holds whichever suggestion was clicked last,
     * patient or type; each id is copied out at click time.
     */
    private SearchResultsResponse selectedSearchResult;
    /**
     * Zero means no patient suggestion was clicked. Typed text alone passes NotEmpty but leaves
     * this at 0, which onValidationSucceeded rejects; the same holds for typeId.
     */
    int patientId;
    int typeId;
    RecurringModel recurring;
    /**
     * Stays null until the repeat dialog is confirmed. Each confirmation replaces it with a new
     * one-item list, so only the last repeat choice is sent.
     */
    ArrayList<RecurringModel> recurringList;
    NumberPicker minutePicker;
    List<String> displayedValues;
    HandleErrorMessages handleErrorMessages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; ButterKnife then fills the BindView fields and wires the
        // OnClick methods, so those fields are usable only after bind.
        rootView =  inflater.inflate(R.layout.fragment_calendar_appointment_add, container, false);
        ButterKnife.bind(this, rootView);
        progressDialog = new ProgressDialog(this.getContext());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built after binding because it validates the annotated view fields of this fragment.
        validator = new Validator(this);
        validator.setValidationListener(this);
        handleErrorMessages = new HandleErrorMessages(getContext());
        // The third argument is true here and false for the type adapter; in both cases the
        // clicked item is cast to SearchResultsResponse.
        PlacesAutoCompleteAdapter patientAdapter = new PlacesAutoCompleteAdapter(getActivity(),android.R.layout.simple_list_item_1 , true);
        patient.setAdapter(patientAdapter);
        patient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This click is the only place patientId is set; editing the text afterwards does
                // not reset it.
                selectedSearchResult = (SearchResultsResponse) parent.getAdapter().getItem(position);
                patientId = selectedSearchResult.getId();
            }
        });

        PlacesAutoCompleteAdapter typeAdapter = new PlacesAutoCompleteAdapter(getActivity(),android.R.layout.simple_list_item_1 , false);
        type.setAdapter(typeAdapter);
        type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedSearchResult = (SearchResultsResponse) parent.getAdapter().getItem(position);
                typeId = selectedSearchResult.getId();
            }
        });
    }

    @OnClick({R.id.date_appointment})
    public void onStartClicked() {
        // dateofSelectedDay comes from the "dateOfEvent" argument read in onResume;
        // getDateFromString gives the picker its starting date, or null when the argument is
        // absent.
        CalendarDateUtil.displayDatePicker(getContext(), dateAppointment, getDateFromString(dateofSelectedDay), new CalendarDateUtil.OnDateSelectedListener() {
            @Override
            public void onSelected(String selectedDay) {
                ViewUtil.viewWithoutErrors(dateAppointment, R.drawable.btn_edit_date);
                // The field shows the picked day, while dateSelected keeps the converted form that
                // goes into the request body.
                dateSelected = DateUtil.convertDateBackFormat(selectedDay);
            }
        });
        ViewUtil.hideKeyBoard(getActivity());
    }

    @OnClick(R.id.start_time_appointment)
    public void onStartTimeClicked(final EditText editView) {
        ViewUtil.hideKeyBoard(getActivity());
        getTimeSelected(editView);
    }

    public  void getTimeSelected(final EditText editView ) {

        //Get current hour

        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        final Dialog timeDialog = new Dialog(getContext());
        timeDialog.setContentView(R.layout.time_picker_dialog);
        timeDialog.setCancelable(false);

        TimePicker timePicker = timeDialog.findViewById(R.id.time_picker);
        Button setTimer = timeDialog.findViewById(R.id.set_time);
        TextView cancel = timeDialog.findViewById(R.id.cancel_time);
        timePicker.setIs24HourView(true);

        // setMinute exists from API 23; older versions use setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            timePicker.setMinute(0);
        else
            timePicker.setCurrentMinute(0);

        TimePickerIntervals.setTimePickerInterval(timePicker,TIME_PICKER_INTERVAL, minutePicker, displayedValues);

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                // Each change rewrites the field text immediately. The picker's minute goes
                // through TimePickerIntervals.calculateMinute before DateUtil formats it.
                DateUtil.calculateTime(hour, TimePickerIntervals.calculateMinute(minute), editView, startTime, null);
            }
        });

        setTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the picker was never moved, the field is still empty, so the hour read at
                // opening is written with minute 0; opening at 14:37 and pressing set gives 14:00.
                if(editView.getText().toString().trim().equals(""))
                    DateUtil.calculateTime(hour, 0, editView, startTime, null);

                // The view's tag decides which comparison value is stored; a field tagged neither
                // "start" nor "end" only keeps its text.
                if (editView.getTag().toString().equals("start")) {
                    compareStart = DateUtil.getTimeFormat24(editView);
                }

                if (editView.getTag().toString().equals("end")) {
                    compareEnd = DateUtil.getTimeFormat24(editView);
                }
                timeDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the field, so an earlier time is lost and NotEmpty will fail on
                // the next submit.
                editView.setText("");
                timeDialog.dismiss();
            }
        });

        timeDialog.show();
    }

    @OnClick(R.id.create_event)
    public void onButtonEventClicked() {
        // The outcome arrives through onValidationSucceeded or onValidationFailed.
        validator.validate();
    }

    @OnClick(R.id.cancel)
    public void onCancelClicked() {
        getActivity().finish();
    }

    @OnClick(R.id.repeat_option)
    public void onRepeatClicked() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.appointment_dialog_page);
        final ImageButton dialogButton = dialog.findViewById(R.id.proceed_repeat);
        final EditText dialogDate = dialog.findViewById(R.id.appointment_repeat_date);
        final RadioGroup pick = dialog.findViewById(R.id.radio_pick);
        // The proceed button stays off until an end date is picked, so dateSelectedRepeat is set
        // before the recurrence is built.
        dialogButton.setEnabled(false);
        dialogButton.setClickable(false);

        dialogDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CalendarDateUtil.displayDatePicker(getContext(), dialogDate, null, new CalendarDateUtil.OnDateSelectedListener() {
                    @Override
                    public void onSelected(String selectedDay) {
                        ViewUtil.viewWithoutErrors(dialogDate, R.drawable.btn_edit_date);
                        dateSelectedRepeat = DateUtil.convertDateBackFormat(selectedDay);
                        dialogButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        dialogButton.setClickable(true);
                        dialogButton.setEnabled(true);
                    }
                });
            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                recurring = new RecurringModel();
                recurringList = new ArrayList<>();
                int selectedId = pick.getCheckedRadioButtonId();
                RadioButton radioButton =  dialog.findViewById(selectedId);
                int index = pick.indexOfChild(radioButton);
                // The repeat value is the 1-based position of the checked radio button; the third
                // option gives 3.
                recurring.setRepeat(index+1);
                recurring.setRepeat_date(dateSelectedRepeat);
                recurringList.add(recurring);
                // Shows the option's label followed by " - Ends " and the converted end date.
                repeatOption.setText(radioButton.getText()+" - Ends "+dateSelectedRepeat);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onValidationSucceeded() {
        String startFormatted = DateUtil.getTimeFormat24(startTimeAppointment);

        // Without a repeat choice, an empty list is sent instead of null.
        if (recurringList == null)
            recurringList =  new ArrayList<>();

        // Only one message appears per press, and the patient is checked before the type.
        if (patientId == 0)
            Toast.makeText(getContext(), R.string.validation_for_patient, Toast.LENGTH_LONG).show();

        else if (typeId == 0)
            Toast.makeText(getContext(), R.string.validation_for_appointment, Toast.LENGTH_LONG).show();
        else {
            progressDialog.setMessage(getString(R.string.create_appointment));
            progressDialog.setCancelable(false);
            progressDialog.show();
            AppointmentAddBody body = new AppointmentAddBody(patientId, typeId, dateSelected, startFormatted, recurringList);
            ZentaliaClient.appointmentAdd(getContext(), body, new AppointmentAddedResponse());
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        handleErrorMessages.displayErrorMessagesOnForm(errors);
    }

    public class AppointmentAddedResponse implements Callback<AppointmentAddResponse> {

        @Override
        public void onResponse(Call<AppointmentAddResponse> call, Response<AppointmentAddResponse> response) {
            // Dismissed before the isAdded check so the dialog does not stay up after the fragment
            // is detached.
            if ( progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Once detached, getActivity and getContext can be null, so nothing more is done.
            if (!isAdded()) { return;  }

            if (response.isSuccessful()) {
                getActivity().finish();
            } else { // error response
                AppointmentAddResponse.AppointmentAddResponseError error = ErrorUtils.parseError(AppointmentAddResponse.AppointmentAddResponseError.class, response);
                // Only the first server message is shown; an unparsed or empty error leaves the
                // form open with no message.
                if (error != null && error.getErrors().size() > 0) {
                    Toast.makeText(getContext(), error.getErrors().get(0), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Call<AppointmentAddResponse> call, Throwable t) {
            if ( progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isAdded()) {return;}
                // something went completely south (like no internet connection)
                t.printStackTrace();
                Toast.makeText(getContext(), R.string.no_network_message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ( progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Requires an arguments Bundle on the fragment, since getArguments would otherwise be null
        // here; a missing "dateOfEvent" key just gives null.
        dateofSelectedDay = getArguments().getString("dateOfEvent");
    }

    @Override
    public void onPause() {
        super.onPause();
        if ( progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // Returns early when nothing has focus or the focused view has no window token.
        if (currentFocus == null) {
            return;
        }
        IBinder iBinder = currentFocus.getWindowToken();
        if (iBinder != null) {
            inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
        }
    }

    public Date getDateFromString(String selectedDate)  {

        // Expects the yyyy-MM-dd pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date result = new Date();
        // Null input returns null, the picker's no-start-date case. Unparseable text is logged,
        // and the current date is returned because result starts as new Date().
        if (selectedDate == null) return  null;
        try {
           result = sdf.parse(selectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  result;
    }
}
