/*
 * Shows today's timeline. On view creation it writes today's date parts into header labels and
 * sets up a RecyclerView backed by a TimelineCustomAdapter. Every onResume requests the timeline
 * from ZentaliaClient, and the getTimeLine callback stores the body in model, fills the adapter,
 * and shows either the list or the coffee placeholder depending on whether any events came back.
 * Tapping the header opens DisplayDayViewActivity with today's day, month-year and weekday
 * strings. Tapping a list item finds the matching event in model by id and opens an event or an
 * appointment screen according to its type.
 */
package za.co.zentalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.zentalia.R;
import za.co.zentalia.activity.CalendarAppointmentDisplayActivity;
import za.co.zentalia.activity.CalendarEventDisplayActivity;
import za.co.zentalia.activity.DisplayDayViewActivity;
import za.co.zentalia.adapter.TimelineCustomAdapter;
import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.TimeLineResponse;
import za.co.zentalia.util.DateUtil;
import za.co.zentalia.util.ItemClickListener;

public class TimeLineFragment extends Fragment implements ItemClickListener {

  @BindView(R.id.recycler)
  RecyclerView recyclerView;

  @BindView(R.id.progress_bar)
  LinearLayout progressBar;

  @BindView(R.id.date_day)
  TextView dayOfMonth;

  @BindView(R.id.date_week_day)
  TextView dayWeek;

  @BindView(R.id.date_month_year)
  TextView monthAndYear;

  @BindView(R.id.coffee_view)
  LinearLayout coffee;

  @BindView(R.id.coffeeTextOne)
  TextView coffeeText;

  /**
   * Last response body, read by onItemClick. It is null before the first response and becomes null
   * again after an unsuccessful one, since Retrofit gives no body then.
   */
  TimeLineResponse model;

  TimelineCustomAdapter timeAdapter;
  LinearLayoutManager mLayoutManager;

  /**
   * Used both as the key of the Parcelable inside the Bundle and as the Intent extra name for that
   * Bundle.
   */
  public static final String GET_CALENDAR_ID = "getCalendarId";

  View rootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.fragment_time_line, container, false);

    /* bind the views */
    ButterKnife.bind(this, rootView);

    // Uses the same patterns as TimeLineHeader, so the labels and the extras sent to the day view
    // agree.
    monthAndYear.setText(DateUtil.calculateToday("MMMM yyyy"));
    dayWeek.setText(DateUtil.calculateToday("EEEE"));
    dayOfMonth.setText(DateUtil.calculateToday("dd"));

    timeAdapter = new TimelineCustomAdapter();

    /* initialize the adapter */
    recyclerView.setHasFixedSize(true);
    // Items are laid out in a vertical list, the LinearLayoutManager default.
    mLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setAdapter(timeAdapter);
    // Item taps arrive in this fragment's onItemClick.
    timeAdapter.setOnItemClickListener(this);

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume, so returning from a detail screen reloads the list. The callback may
    // arrive after the fragment has been detached.
    ZentaliaClient.timeline(getActivity(), new getTimeLine());

  }

  @OnClick(R.id.timeline_header_Layout)
  public void TimeLineHeader() {
    Date date = new Date();

    // Each format uses the device locale; for example, "dd" gives "05" for the fifth day of the
    // month.
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
    SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

    String localDay = dayFormat.format(date);
    String monthYear = monthYearFormat.format(date);
    String localDayWeek = weekdayFormat.format(date);

    Intent intent = new Intent(getActivity(), DisplayDayViewActivity.class);
    intent.putExtra("dateDay", localDay);
    intent.putExtra("dateMonth", monthYear);
    intent.putExtra("dateWeekDay", localDayWeek);

    startActivity(intent);
  }

  /**
   * Inner, non-static class so the callback can reach the fragment's fields and isAdded.
   */
  public class getTimeLine implements Callback<TimeLineResponse> {
    @Override
    public void onResponse(Call<TimeLineResponse> call, Response<TimeLineResponse> response) {

      // Stored before the attach check, so model follows the latest response even when the UI is
      // not updated.
      model = response.body();

      // Skips all view work once the fragment is no longer attached to an activity.
      if (!isAdded()) return;

      // On an unsuccessful response the progress bar stays visible and the list is left unchanged.
      if (response.isSuccessful()) {
        coffeeText.setText(response.body().getData().getMessage());
        // remove the progress bar layout from the view
        progressBar.setVisibility(View.GONE);
        // call the timeline adapter customadapter
        timeAdapter.setItems(response.body().getData().getEvents());
        // An empty event list hides the list and shows the coffee placeholder carrying the
        // server's message.
        if (response.body().getData().getEvents().size() > 0) {
          recyclerView.setVisibility(View.VISIBLE);
          coffee.setVisibility(View.GONE);
        } else {
          recyclerView.setVisibility(View.GONE);
          coffee.setVisibility(View.VISIBLE);
        }
      }
    }

    @Override
    public void onFailure(Call<TimeLineResponse> call, Throwable t) {

      if (!isAdded()) return;

      // Hides the progress bar but leaves the list and placeholder as they were.
      progressBar.setVisibility(View.GONE);
      t.printStackTrace();
    }
  }

  @Override
  public void onItemClick(View view, int position) {

    // The clicked adapter item is matched to model's events by id. A type containing "event" is
    // checked first, so a type containing both words opens the event screen. A type matching
    // neither shows a toast and the loop goes on, so a later event with the same id can still open
    // a screen.
    if (model != null) {
      for (int i = 0; i < model.getData().getEvents().size(); i++) {

        if (model.getData().getEvents().get(i).getId() == timeAdapter.getItem(position).getId()) {

          if (model.getData().getEvents().get(i).getType().contains("event")) {
            Intent intent = new Intent(getContext(), CalendarEventDisplayActivity.class);
            Bundle bundle = new Bundle();
            // The parcel carries the adapter's item, not model's matching entry.
            bundle.putParcelable(GET_CALENDAR_ID, timeAdapter.getItem(position));
            intent.putExtra(GET_CALENDAR_ID, bundle);
            startActivity(intent);
            return;
          } else if (model.getData().getEvents().get(i).getType().contains("appointment")) {
            Intent intent = new Intent(getContext(), CalendarAppointmentDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(GET_CALENDAR_ID, timeAdapter.getItem(position));
            intent.putExtra(GET_CALENDAR_ID, bundle);
            startActivity(intent);
            return;
          } else {
            Toast.makeText(getContext(), R.string.incorrect_event, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }
}
