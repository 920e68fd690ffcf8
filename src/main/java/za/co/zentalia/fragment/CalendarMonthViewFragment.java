/*
 * Shows a month calendar with a marker on each day that has events, fetched from the server one
 * month at a time. onViewCreated sets the title and the first date range from today and requests
 * that month. Scrolling the calendar replaces the stored range and requests again, and onResume
 * repeats the request for whatever range is stored. Each response goes to a new
 * MonthEventsCallBack, which clears the calendar's markers and adds one per returned event.
 * Tapping a day opens DisplayDayViewActivity and records the day, which the appointment and event
 * buttons pass on as the date of the new item.
 */
package za.co.zentalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionMenu;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.activity.CreateAppointmentActivity;
import za.co.zentalia.activity.CreateNewEventActivity;
import za.co.zentalia.activity.DisplayDayViewActivity;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.CalendarMonthEventResponse;
import za.co.zentalia.util.DateUtil;

public class CalendarMonthViewFragment extends Fragment {
  @BindView(R.id.compactcalendar_view)
  CompactCalendarView compactCalendarView;
  @BindView(R.id.display_month)
  TextView currentMonthTextView;
  @BindView(R.id.menu_fab)
  FloatingActionMenu menuFab;

  private static final String TAG = CalendarMonthViewFragment.class.getSimpleName();
  View rootView;
  /**
   * Created with the fragment and read only once, for the number of days in its month.
   */
  Calendar cal = Calendar.getInstance();
  /**
   * The range strings use "yyyy-MM-dd". selectedDate holds the last tapped day and stays null until
   * onDayClick runs.
   */
  String requestStartDate, requestEndDate, selectedDate;
  /**
   * Day count of the month of cal; used only to build the first end date.
   */
  int numDays;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_calendar_month, container, false);
    ButterKnife.bind(this, rootView);

    return rootView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
    // MM is zero-padded, so the range strings built from it follow the yyyy-MM-dd pattern.
    SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    Date date = new Date();
    String monthName = monthNameFormat.format(date);
    String year = yearFormat.format(date);
    String month = monthFormat.format(date);
    currentMonthTextView.setText(monthName + " -" + year);

    compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);
    compactCalendarView.setFirstDayOfWeek(Calendar.SUNDAY);

    // getActualMaximum returns 28 to 31, always two digits, so the end date needs no padding. For
    // a 30-day month with month "04", the range below runs from year-04-01 to year-04-30.
    numDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

    requestStartDate = year + "-" + month + "-" + "01";
    requestEndDate = year + "-" + month + "-" + numDays;

    ZentaliaClient.calendarMonthEvent(getContext(), requestStartDate, requestEndDate, new CalendarMonthViewFragment.MonthEventsCallBack());

    // open the day view on click, reload events and title on calendar scroll
    compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
      @Override
      public void onDayClick(Date dateClicked) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.getDefault());
        SimpleDateFormat dateDisplay = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        SimpleDateFormat day = new SimpleDateFormat("EEEE", Locale.getDefault());
        SimpleDateFormat convert = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String date = dateFormat.format(dateClicked);
        String dateDesc = dateDisplay.format(dateClicked);
        String dayDesc = day.format(dateClicked);
        // Kept as yyyy-MM-dd for the create buttons, while the three extras below are display
        // text: the two-digit day (for example "05"), the month name with year, and the weekday
        // name.
        selectedDate = convert.format(dateClicked);

        Intent intent = new Intent(getActivity(), DisplayDayViewActivity.class);
        intent.putExtra("dateDay", date);
        intent.putExtra("dateMonth", dateDesc);
        intent.putExtra("dateWeekDay", dayDesc);

        startActivity(intent);

      }

      @Override
      public void onMonthScroll(Date firstDayOfNewMonth) {
        SimpleDateFormat displayMonth = new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat displayYear = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());

        String currentYear = displayYear.format(firstDayOfNewMonth);
        String currentMonth = displayMonth.format(firstDayOfNewMonth);
        // DateUtil.getLastDay supplies the end day for the scrolled-to month, because cal only
        // covers the month the fragment was created in.
        String currentLastDay = DateUtil.getLastDay(currentYear, currentMonth);

        // Storing the new range in the fields makes onResume reload the month now shown, not the
        // first one.
        requestStartDate = currentYear + "-" + currentMonth + "-" + "01";
        requestEndDate = currentYear + "-" + currentMonth + "-" + currentLastDay;

        ZentaliaClient.calendarMonthEvent(getContext(), requestStartDate, requestEndDate, new CalendarMonthViewFragment.MonthEventsCallBack());

        currentMonthTextView.setText(dateFormat.format(firstDayOfNewMonth));
      }

    });
  }

  @OnClick(R.id.appointment)
  public void onAppointmentClicked() {
    Intent intent = new Intent(getActivity(), CreateAppointmentActivity.class);
    intent.putExtra("dateOfEvent", selectedDate);
    startActivity(intent);
  }

  @OnClick(R.id.event)
  public void onEventClicked() {
    Intent intent = new Intent(getActivity(), CreateNewEventActivity.class);
    intent.putExtra("dateOfEvent", selectedDate);
    startActivity(intent);
  }

  @Override
  public void onResume() {
    super.onResume();
    // On first display this follows the onViewCreated request, so the same month is requested
    // twice. On later resumes, such as returning from an activity started here, it reloads the
    // stored range so markers follow the server's data.
    ZentaliaClient.calendarMonthEvent(getContext(), requestStartDate, requestEndDate, new CalendarMonthViewFragment.MonthEventsCallBack());

    // Closes the floating menu with animation if it was open when the fragment left the
    // foreground.
    if (menuFab.isOpened()) {
      menuFab.close(true);
    }
  }

  /**
   * As an inner class, each callback reaches the fragment's calendar view. Both methods return at
   * once when the fragment is no longer added, since getContext can then be null and the views
   * gone.
   */
  public class MonthEventsCallBack implements Callback<CalendarMonthEventResponse> {
    @Override
    public void onResponse(@NonNull Call<CalendarMonthEventResponse> call, @NonNull Response<CalendarMonthEventResponse> response) {
      if (!isAdded()) {
        return;
      }

      if (response.isSuccessful()) {
        // Clearing first makes each response replace the markers rather than add duplicates of
        // those from earlier requests.
        compactCalendarView.removeAllEvents();

        for (int i = 0; i < response.body().getEvents().size(); i++) {
          // The event date is parsed to a Long and used as the marker's time, with the color read
          // from R.color.indicator.
          Long unixDate = Long.valueOf(response.body().getEvents().get(i).getEvent_date());

          Event event = new Event(ContextCompat.getColor(getContext(), R.color.indicator), unixDate);
          compactCalendarView.addEvent(event, true);
        }
      }
    }

    @Override
    public void onFailure(@NonNull Call<CalendarMonthEventResponse> call, @NonNull Throwable t) {
      if (!isAdded()) {
        return;
      }

      // A failed request only prints the error, and the markers already shown stay as they were.
      t.printStackTrace();
    }
  }
}
