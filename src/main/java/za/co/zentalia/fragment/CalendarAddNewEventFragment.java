/*
 * Builds a form for adding a calendar event and sends it to the server. ButterKnife binds the
 * date, start time, end time, description and repeat fields and routes their clicks here; the
 * dialogs then fill those fields and the state fields `dateSelected`, `compareStart`, `compareEnd`
 * and `recurringList`. Tapping create runs Saripaar validation, and only when it passes does
 * `onValidationSucceeded` build an `EventAddBody` from that state and call
 * `ZentaliaClient.eventAdd`. `EventAddedResponse` handles the result by closing the activity on
 * success or showing the first server error.
 */
package za.co.zentalia.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.EventAddBody;
import za.co.zentalia.api.response.EventAddResponse;
import za.co.zentalia.api.response.RecurringModel;
import za.co.zentalia.util.DateUtil;
import za.co.zentalia.util.ErrorUtils;
import za.co.zentalia.util.TimePickerIntervals;
import za.co.zentalia.util.ViewUtil;
import za.co.zentalia.view.CalendarDateUtil;
import za.co.zentalia.view.HandleErrorMessages;

public class CalendarAddNewEventFragment extends Fragment implements Validator.ValidationListener {

    @BindView(R.id.event_date)
    @NotEmpty(sequence = 1)
    EditText dateAppointment;
    @BindView(R.id.event_start_time)
    @NotEmpty(sequence = 1)
    EditText startTimeAppointment;
    @BindView(R.id.event_end_time)
    @NotEmpty(sequence = 1)
    EditText endTimeAppointment;
    @BindView(R.id.event_description)
    @NotEmpty(sequence = 1)
    EditText description;
    @BindView(R.id.repeat_option)
    EditText repeatOption;
    ProgressDialog progressDialog;
    /**
     * Holds the picked date converted by `DateUtil.convertDateBackFormat`; it is what goes into
     * the request body, not the text shown in the field.
     */
    String dateSelected;
    Validator validator;
    HandleErrorMessages handleErrorMessages;
    View rootView;
    NumberPicker minutePicker;
    List<String> displayedValues;
    String startTime;
    String endTime;
    /**
     * End date chosen in the repeat dialog; it is copied into the `RecurringModel` and shown in
     * the repeat field's text.
     */
    String dateSelectedRepeat;
    RecurringModel recurring;
    /**
     * Stays null until the repeat dialog is confirmed; each confirmation replaces it with a new
     * one-item list.
     */
    ArrayList<RecurringModel> recurringList;
    String dateofSelectedDay;
    private int TIME_PICKER_INTERVAL = 15;
    /**
     * Hold the last confirmed start and end as 24-hour strings, so the order check can run
     * whichever of the two fields is set last.
     */
    String compareStart = null;
    String compareEnd = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar_event_new_add,container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new ProgressDialog(getContext());
        validator = new Validator(this);
        validator.setValidationListener(this);
        handleErrorMessages = new HandleErrorMessages(getContext());
        // Reads the day passed in by the caller; `getArguments()` must be non-null here or this
        // line throws.
        dateofSelectedDay = getArguments().getString("dateOfEvent");
    }

    /**
     * Opens a modal time dialog for either time field; the field's tag, "start" or "end", decides
     * which compare value is updated on OK.
     */
    public void getTimeSelected(final EditText editView) {
        // Captured once when the dialog opens; it is used only when OK is pressed without the
        // picker having changed.
        final int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // open dialog
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.time_picker_dialog);
        dialog.setCancelable(false);
        final TimePicker timePicker = dialog.findViewById(R.id.time_picker);
        final Button buttonOk = dialog.findViewById(R.id.set_time);
        final TextView buttonCancel = dialog.findViewById(R.id.cancel_time);

        // set to 24 hr time
        timePicker.setIs24HourView(true);

        // starting minute is 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            timePicker.setMinute(0);
        else
            timePicker.setCurrentMinute(0);

        TimePickerIntervals.setTimePickerInterval(timePicker, TIME_PICKER_INTERVAL, minutePicker, displayedValues);

        // Clears the field first, so an empty field on OK means the user never moved the picker.
        editView.setText("");
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Each picker change is snapped to the interval minute and written straight into
                // the field, before OK is pressed.
                int minuteInterval = TimePickerIntervals.calculateMinute(minute);
                DateUtil.calculateTime(hourOfDay, minuteInterval, editView, startTime, endTime);
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in a default when the picker was never moved, e.g. a dialog opened at
                // 14:37 and confirmed untouched uses hour 14 and minute 0.
                if (editView.getText().toString().trim().equals("")) {
                    DateUtil.calculateTime(hourOfDay, 0, editView, startTime, endTime);
                }
                
                if (editView.getTag().toString().equals("start"))
                    compareStart = DateUtil.getTimeFormat24(editView);
                if (editView.getTag().toString().equals("end"))
                    compareEnd = DateUtil.getTimeFormat24(editView);

                // Runs only once both times are known; e.g. start 16:00 with end 09:30 gives a
                // toast and clears the end, while equal times are accepted.
                if (compareStart != null && compareEnd != null) {
                    String TIME_FORMAT = "HH:mm";
                    SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
                    try {
                        Date startTime = sdf.parse(compareStart);
                        Date endTime = sdf.parse(compareEnd);

                        if (startTime.after(endTime) && !startTime.equals(endTime)) {
                            Toast.makeText(getContext(), R.string.display_error_message_bad_end_time, Toast.LENGTH_SHORT).show();
                            endTimeAppointment.setText("");
                            // The end is reset only with its field. A kept end is checked again
                            // when the start changes later.
                            compareEnd = null;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                dialog.dismiss();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves the field empty and does not touch `compareStart` or `compareEnd`.
                editView.setText("");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.event_date)
    public void onStartClicked(){
        // Opens the picker at the day passed in the arguments, or with a null date when none was
        // given.
        CalendarDateUtil.displayDatePicker(getContext(), dateAppointment, getDateFromString(dateofSelectedDay), new CalendarDateUtil.OnDateSelectedListener() {
            @Override
            public void onSelected(String value) {
                ViewUtil.viewWithoutErrors(dateAppointment, R.drawable.btn_edit_date);
                dateSelected = DateUtil.convertDateBackFormat(value);
            }
        });
        ViewUtil.hideKeyBoard(getActivity());
    }

    @OnClick(R.id.repeat_option)
    public void onRepeatClicked(){
        // custom dialog
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.appointment_dialog_page);

        ImageButton dialogButton = dialog.findViewById(R.id.proceed_repeat);
        final EditText dialogDate = dialog.findViewById(R.id.appointment_repeat_date);
        final RadioGroup pick = dialog.findViewById(R.id.radio_pick);

        // The proceed button stays disabled until a repeat end date is picked in the dialog's own
        // date field.
        dialogButton.setEnabled(false);
        dialogButton.setClickable(false);

        dialogDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarDateUtil.displayDatePicker(getContext(), dialogDate, null, new CalendarDateUtil.OnDateSelectedListener() {
                    @Override
                    public void onSelected(String value) {
                        ViewUtil.viewWithoutErrors(dialogDate, R.drawable.btn_edit_date);
                        dateSelectedRepeat = DateUtil.convertDateBackFormat(value);
                        dialogButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

                        dialogButton.setClickable(true);
                        dialogButton.setEnabled(true);
                    }
                });
                ViewUtil.hideKeyBoard(getActivity());
            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recurring = new RecurringModel();
                recurringList = new ArrayList<>();
                int selectedId = pick.getCheckedRadioButtonId();

                RadioButton radioButton = dialog.findViewById(selectedId);
                // The repeat value is the checked button's position plus one, so the third radio
                // button sends repeat 3.
                int idx = pick.indexOfChild(radioButton);

                recurring.setRepeat((idx + 1));
                recurring.setRepeat_date(dateSelectedRepeat);
                recurringList.add(recurring);

                repeatOption.setText(radioButton.getText()+" - Ends "+dateSelectedRepeat);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @OnClick({R.id.event_start_time, R.id.event_end_time})
    public void onStartTimeClicked(EditText view){
        getTimeSelected(view);
    }

    @OnClick(R.id.create_event)
    public void onButtonEventClicked() {
        // Validation results arrive through `onValidationSucceeded` or `onValidationFailed`, which
        // this fragment registered in `onViewCreated`.
        validator.validate();
    }

    @OnClick(R.id.cancel)
    public void onCancelClicked() {
        getActivity().finish();
    }

    @Override
    public void onValidationSucceeded() {
        progressDialog.setMessage(getString(R.string.create_event));
        progressDialog.setCancelable(false);
        progressDialog.show();
        String startTimeData = DateUtil.getTimeFormat24(startTimeAppointment);
        String endTimeData = DateUtil.getTimeFormat24(endTimeAppointment);

        // With no repeat chosen, an empty list is sent rather than null.
        if (recurringList == null) {
            recurringList = new ArrayList<>();
        }
        EventAddBody data = new EventAddBody(description.getText().toString(), dateSelected, startTimeData, endTimeData, recurringList);
        ZentaliaClient.eventAdd(getContext(), data, new EventAddedResponse());
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        handleErrorMessages.displayErrorMessagesOnForm(errors);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here means the callbacks may find the dialog already closed, so they check
        // `isShowing` before dismissing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public class EventAddedResponse implements Callback<EventAddResponse> {

        @Override
        public void onResponse(Call<EventAddResponse> call, Response<EventAddResponse> response) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The dialog is closed first, but the activity and context are touched only while the
            // fragment is still attached.
            if(!isAdded()){
                return;
            }

            if (response.isSuccessful()) {
                getActivity().finish();

            } else {
                EventAddResponse.EventAddResponseError error = ErrorUtils.parseError(EventAddResponse.EventAddResponseError.class, response);
                if (error != null) {
                    // Only the first server error message is shown to the user.
                    if (error.getErrors().size() > 0) {
                        Toast.makeText(getContext(), error.getErrors().get(0), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<EventAddResponse> call, Throwable t) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if(!isAdded()){
                return;
            }

            // Network failures are logged, and the user is asked to check the connection.
            t.printStackTrace();
            Toast.makeText(getContext(), R.string.no_network_message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Parses a `yyyy-MM-dd` string; null input gives null, and a string that fails to parse gives
     * the current date and time, because `currentDate` starts as `new Date()`.
     */
    public Date getDateFromString(String date){
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat fromUser = new SimpleDateFormat(DATE_FORMAT,Locale.getDefault());
        Date currentDate = new Date();

        if(date == null){
            return null;
        }
        try {
            currentDate = fromUser.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return currentDate;
    }
}
