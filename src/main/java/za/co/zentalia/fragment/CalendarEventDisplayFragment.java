/*
 * Loads one calendar item from the server and lets the user change its date and times or delete
 * it. onViewCreated reads the arguments, locks the date and time fields and starts eventView or
 * appointmentView; the matching inner callback fills the screen through showItem, the only place
 * that reveals the edit button. Pressing that button unlocks the fields and shows the footer. The
 * date and time pickers write display text into the fields, while dateSelected keeps the
 * yyyy-MM-dd value. Saving runs the validator and then editEvent or editAppointment, deleting
 * calls eventDelete or appointmentDelete, and FinishOnSuccess closes the activity on success or
 * toasts the server's first error.
 */
package za.co.zentalia.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.AppointmentEditResponse;
import za.co.zentalia.api.response.AppointmentViewResponse;
import za.co.zentalia.api.response.EventAddResponse;
import za.co.zentalia.api.response.EventEditResponse;
import za.co.zentalia.api.response.EventsViewResponse;
import za.co.zentalia.util.DateUtil;
import za.co.zentalia.util.ErrorUtils;
import za.co.zentalia.util.TimePickerIntervals;
import za.co.zentalia.util.ViewUtil;
import za.co.zentalia.view.CalendarDateUtil;
import za.co.zentalia.view.HandleErrorMessages;

/**
 * Shows one event or appointment, with its date and times. The edit button opens the date and
 * times for change and shows the footer, whose buttons save or delete the item. The arguments are
 * "calendarId" (long) and "isEvent" (true for an event, false for an appointment).
 */
public class CalendarEventDisplayFragment extends Fragment implements Validator.ValidationListener {

    @BindView(R.id.month_day)
    TextView monthDay;
    @BindView(R.id.appointment_day_name)
    TextView dayName;
    @BindView(R.id.appointment_year)
    TextView year;
    @BindView(R.id.event_edit_description)
    EditText description;
    /**
     * The three fields share validation sequence 1, so an empty date, start or end fails
     * validation and no save call goes out.
     */
    @BindView(R.id.event_edit_date)
    @NotEmpty(sequence = 1)
    EditText dateAppointment;
    @BindView(R.id.event_edit_start_time)
    @NotEmpty(sequence = 1)
    EditText startTimeAppointment;
    @BindView(R.id.event_edit_end_time)
    @NotEmpty(sequence = 1)
    EditText endTimeAppointment;
    @BindView(R.id.edit_appointment)
    FloatingActionButton editAppointment;
    @BindView(R.id.footer)
    LinearLayout footer;
    View rootView;
    ProgressDialog progressDialog;
    Validator validator;
    HandleErrorMessages handleErrorMessages;
    NumberPicker minutePicker;
    List<String> displayedValues;
    /**
     * Minute step handed to TimePickerIntervals for the time dialog's minute wheel.
     */
    private int TIME_PICKER_INTERVAL = 15;
    /**
     * Keys the caller must put in the arguments Bundle, because onViewCreated reads getArguments
     * without a null check.
     */
    public static final String CALENDAR_ID = "calendarId";
    public static final String IS_EVENT = "isEvent";
    /**
     * Read as a long, but save and delete narrow it to int, so ids must fit in an int.
     */
    long calendarId;
    boolean isEvent;
    /**
     * The loaded appointment; its patient, type and status are sent back unchanged on save.
     */
    AppointmentViewResponse appointment;
    /**
     * The item's date as yyyy-MM-dd: the loaded one, or the one picked since.
     */
    String dateSelected;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_calendar_event_display, container, false);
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
        // A missing key reads as the Bundle default: calendarId 0 and isEvent false, which would
        // load appointment 0.
        calendarId = getArguments().getLong(CALENDAR_ID);
        isEvent = getArguments().getBoolean(IS_EVENT);

        // Read-only until the edit button is pressed, and the edit button shows only once the item
        // has loaded.
        setEditable(false);
        footer.setVisibility(View.GONE);
        editAppointment.setVisibility(View.GONE);

        progressDialog.setMessage(getString(R.string.event_display_loading));
        // Not cancellable, so the form can't be used while the item loads; each load callback
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (isEvent) {
            ZentaliaClient.eventView(getContext(), calendarId, new EventViewResponse());
        } else {
            ZentaliaClient.appointmentView(getContext(), calendarId, new AppointmentResponse());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed so the dialog does not stay up over a paused screen; later callbacks go
        // through dismissProgress, which checks isShowing first.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setEditable(boolean editable) {
        // Only the date and times are toggled; the description field's enabled state is left to
        // the layout.
        dateAppointment.setEnabled(editable);
        startTimeAppointment.setEnabled(editable);
        endTimeAppointment.setEnabled(editable);
    }

    /**
     * Fills the header (day, weekday, month and year) and the form from the loaded item. The date
     * is yyyy-MM-dd and the times HH:mm.
     */
    private void showItem(String descriptionText, String date, String startTime, String endTime) {
        // Stored before parsing, so a save with no new date picked sends the loaded date back
        // unchanged.
        dateSelected = date;
        // A null date leaves the header and date field untouched, while an unparseable one shows
        // today, because getDateFromString falls back to the current time.
        Date itemDate = getDateFromString(date);
        if (itemDate != null) {
            // dd pads to two digits, so day 5 shows as 05; the weekday and month names follow the
            // device locale.
            monthDay.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(itemDate));
            dayName.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(itemDate));
            year.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(itemDate));
            // The same "d MMMM yyyy" text the date picker writes, so a date left unchanged reads
            // back the same way.
            dateAppointment.setText(new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(itemDate));
        }
        description.setText(descriptionText);
        showTime(startTime, startTimeAppointment);
        showTime(endTime, endTimeAppointment);
        // The only place that shows the edit button, so the footer with save and delete is
        // reachable only after a successful load.
        editAppointment.setVisibility(View.VISIBLE);
    }

    /**
     * Writes an HH:mm time into the field in the form the time picker uses, so
     * DateUtil.getTimeFormat24 reads it back.
     */
    private void showTime(String time, EditText editView) {
        // A null time leaves the field empty, and the @NotEmpty check then blocks saving until a
        // time is picked.
        if (time == null) {
            return;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsing only splits the text into hour and minute for calculateTime; "09:30" gives 9
            // and 30.
            calendar.setTime(new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(time));
            DateUtil.calculateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), editView, null, null);
        } catch (ParseException e) {
            // An unparseable time is only logged, and the field keeps whatever it held.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.edit_appointment)
    public void onFabClicked() {
        setEditable(true);
        footer.setVisibility(View.VISIBLE);
        // Hidden while editing, since the fields are already unlocked and the footer already
        // shown.
        editAppointment.setVisibility(View.GONE);
    }

    @OnClick(R.id.event_edit_date)
    public void onStartClicked() {
        // The picker opens at dateSelected. Its listener stores the picked value converted back to
        // yyyy-MM-dd, which is what the save call sends, while the field keeps the display text.
        CalendarDateUtil.displayDatePicker(getContext(), dateAppointment, getDateFromString(dateSelected), new CalendarDateUtil.OnDateSelectedListener() {
            @Override
            public void onSelected(String value) {
                ViewUtil.viewWithoutErrors(dateAppointment, R.drawable.btn_edit_date);
                dateSelected = DateUtil.convertDateBackFormat(value);
            }
        });
        ViewUtil.hideKeyBoard(getActivity());
    }

    /**
     * One handler serves both time fields; the tapped field is passed in.
     */
    @OnClick({R.id.event_edit_start_time, R.id.event_edit_end_time})
    public void onStartTimeClicked(EditText view) {
        ViewUtil.hideKeyBoard(getActivity());
        getTimeSelected(view);
    }

    /**
     * Opens the 15-minute time dialog for editView. OK without moving the wheel takes the current
     * hour; Cancel keeps the time the field had.
     */
    public void getTimeSelected(final EditText editView) {
        // Captured when the dialog opens, so OK falls back to that hour even if the clock has
        // moved on since.
        final int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Kept for Cancel, because the field is cleared a few lines below.
        final String previousTime = editView.getText().toString();
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.time_picker_dialog);
        // Not cancellable, so only OK or Cancel can close it, and the cleared field is always
        // refilled by one of them.
        dialog.setCancelable(false);
        final TimePicker timePicker = dialog.findViewById(R.id.time_picker);
        final Button buttonOk = dialog.findViewById(R.id.set_time);
        final TextView buttonCancel = dialog.findViewById(R.id.cancel_time);

        timePicker.setIs24HourView(true);
        // setMinute exists only from API 23, so older devices use setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            timePicker.setMinute(0);
        else
            timePicker.setCurrentMinute(0);

        TimePickerIntervals.setTimePickerInterval(timePicker, TIME_PICKER_INTERVAL, minutePicker, displayedValues);

        // Cleared so OK can tell whether the wheel was moved.
        editView.setText("");
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Each wheel change rewrites the field at once, after calculateMinute adjusts the
                // minute, so the field shows the choice before OK is pressed.
                DateUtil.calculateTime(hourOfDay, TimePickerIntervals.calculateMinute(minute), editView, null, null);
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field means the wheel never moved, so the opening hour with minute 00
                // is written: opened at 14:40, the field gets 14:00.
                if (editView.getText().toString().trim().equals("")) {
                    DateUtil.calculateTime(hourOfDay, 0, editView, null, null);
                }
                editView.setError(null);
                // An end before the start is refused and the end field cleared.
                String start = DateUtil.getTimeFormat24(startTimeAppointment);
                String end = DateUtil.getTimeFormat24(endTimeAppointment);
                // Both fields are compared, not only the one just edited, so moving the start past
                // the end also clears the end. Equal times pass because after is strict: start
                // 10:00 with end 09:45 clears the end, while 10:00 and 10:00 stay.
                if (start != null && end != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    try {
                        if (sdf.parse(start).after(sdf.parse(end))) {
                            Toast.makeText(getContext(), R.string.display_error_message_bad_end_time, Toast.LENGTH_SHORT).show();
                            // The cleared end fails @NotEmpty on the next save until a new end is
                            // picked.
                            endTimeAppointment.setText("");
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
                // Restores the text the field had before the dialog cleared it.
                editView.setText(previousTime);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.create_event)
    public void onSubmitClicked() {
        // Runs the @NotEmpty checks, which then call onValidationSucceeded or onValidationFailed.
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        progressDialog.setMessage(getString(R.string.event_display_saving));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The fields hold display text, so getTimeFormat24 turns each back into a 24-hour value
        // for the request.
        String startTimeData = DateUtil.getTimeFormat24(startTimeAppointment);
        String endTimeData = DateUtil.getTimeFormat24(endTimeAppointment);
        // ZentaliaClient hands its arguments on in the service's field order: for an event
        // description, date, start_time, end_time; for an appointment patient, type, status,
        // date, start_time, end_time.
        if (isEvent) {
            // Only the event call sends the description; the appointment call sends the loaded
            // patient, type and status instead.
            ZentaliaClient.editEvent(getContext(), (int) calendarId, description.getText().toString(), dateSelected, startTimeData, endTimeData, new FinishOnSuccess<EventEditResponse>());
        } else {
            // appointment is set by AppointmentResponse before showItem reveals the edit button,
            // so it is already loaded by the time the footer can be used.
            ZentaliaClient.editAppointment(getContext(), (int) calendarId, appointment.getPatient(), appointment.getType(), appointment.getStatus(), dateSelected, startTimeData, endTimeData, new FinishOnSuccess<AppointmentEditResponse>());
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failed rule is shown on its own field.
        handleErrorMessages.displayErrorMessagesOnForm(errors);
    }

    @OnClick(R.id.edit_cancel)
    public void onDeleteClicked() {
        progressDialog.setMessage(getString(R.string.event_display_deleting));
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (isEvent) {
            ZentaliaClient.eventDelete(getContext(), (int) calendarId, new FinishOnSuccess<AppointmentViewResponse>());
        } else {
            ZentaliaClient.appointmentDelete(getContext(), (int) calendarId, new FinishOnSuccess<AppointmentViewResponse>());
        }
    }

    /**
     * Shows the first message of an error body shaped {"errors": [...]}. Events and appointments
     * answer in the same shape, so each reads it through its own error class.
     */
    private void showFirstError(Response<?> response) {
        // Stays null when parseError gives null, and then nothing is shown.
        List<String> errors = null;
        if (isEvent) {
            EventAddResponse.EventAddResponseError error = ErrorUtils.parseError(EventAddResponse.EventAddResponseError.class, response);
            if (error != null) errors = error.getErrors();
        } else {
            AppointmentEditResponse.AppointmentEditResponseError error = ErrorUtils.parseError(AppointmentEditResponse.AppointmentEditResponseError.class, response);
            if (error != null) errors = error.getErrors();
        }
        // An empty error list shows nothing, and only the first message is shown.
        if (errors != null && errors.size() > 0) {
            Toast.makeText(getContext(), errors.get(0), Toast.LENGTH_LONG).show();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public class EventViewResponse implements Callback<EventsViewResponse> {

        @Override
        public void onResponse(Call<EventsViewResponse> call, Response<EventsViewResponse> response) {
            // Dismissed before the isAdded check, so the dialog comes down even if the fragment
            // has been detached.
            dismissProgress();
            // A detached fragment has no context or views to fill, so the result is dropped.
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                EventsViewResponse event = response.body();
                showItem(event.getDescription(), event.getDate(), event.getStart_time(), event.getEnd_time());
            } else {
                showFirstError(response);
            }
        }

        @Override
        public void onFailure(Call<EventsViewResponse> call, Throwable t) {
            dismissProgress();
            if (!isAdded()) {
                return;
            }
            // A failed load is only logged; the screen keeps its locked, empty fields and no edit
            // button.
            t.printStackTrace();
        }
    }

    public class AppointmentResponse implements Callback<AppointmentViewResponse> {

        @Override
        public void onResponse(Call<AppointmentViewResponse> call, Response<AppointmentViewResponse> response) {
            dismissProgress();
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                appointment = response.body();
                showItem(appointment.getDescription(), appointment.getDate(), appointment.getStart_time(), appointment.getEnd_time());
            } else {
                showFirstError(response);
            }
        }

        @Override
        public void onFailure(Call<AppointmentViewResponse> call, Throwable t) {
            dismissProgress();
            if (!isAdded()) {
                return;
            }
            t.printStackTrace();
        }
    }

    /**
     * Save and delete calls: the screen closes on success. Both delete calls answer with
     * AppointmentViewResponse.
     */
    public class FinishOnSuccess<T> implements Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            dismissProgress();
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            } else {
                showFirstError(response);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            dismissProgress();
            if (!isAdded()) {
                return;
            }
            // After a failed save or delete the screen stays open with the footer still shown.
            t.printStackTrace();
        }
    }

    /**
     * Parses yyyy-MM-dd. Null input returns null, and a parse failure returns the current time.
     */
    public Date getDateFromString(String date) {
        // SimpleDateFormat is lenient by default, so an out-of-range value such as month 13 rolls
        // over into the next year instead of throwing.
        SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date currentDate = new Date();
        if (date == null) {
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
