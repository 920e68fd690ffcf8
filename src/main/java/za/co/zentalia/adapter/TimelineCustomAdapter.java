/*
 * Lists a day's events as a vertical timeline, one row per DayEventModel. Each row shows the start
 * time, two text lines and a connector line to the next row. Rows are bound from the list given to
 * setItems. A click reports the row's adapter position to the listener that was set before that
 * row's holder was built.
 */
package za.co.zentalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import za.co.zentalia.R;
import za.co.zentalia.model.DayEventModel;
import za.co.zentalia.util.ItemClickListener;

public class TimelineCustomAdapter extends RecyclerView.Adapter<TimelineCustomAdapter.ViewHolder> {


    /**
     * Passed to each ViewHolder when the holder is created, so it must be set before the first
     * rows are built for those rows to report clicks.
     */
    private ItemClickListener mItemClickListener;
    private List<DayEventModel> data = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_timeline_item, viewGroup, false);
        return new ViewHolder(view,mItemClickListener);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        DayEventModel listData = data.get(position);
        // Start times arrive as HH:mm:ss and show on a 12-hour clock. In an English locale,
        // 14:30:00 becomes 02:30 PM; a time in another form shows none.
        String time = parseTimeTohmm(String.valueOf(listData.getStart_time()));
        // A null start time becomes the text "null", which fails to parse, so the row shows no
        // time. Uppercasing matters only where the locale's AM/PM marker is lower case.
        viewHolder.time.setText(time == null ? null : time.toUpperCase());
        // Rows whose type contains "appointment" put the title in the name field and the
        // description below it. All other events swap the two, so the description takes the name
        // field.
        if (listData.getType().contains("appointment")) {
            viewHolder.name.setText(listData.getTitle());
            viewHolder.event.setText(listData.getDescription());


        } else {
            viewHolder.name.setText(listData.getDescription());
            viewHolder.event.setText(listData.getTitle());

        }
        // The last row hides its connector line. INVISIBLE keeps the view's space, so the last row
        // has the same layout as the rest.
        if (viewHolder.getAdapterPosition() == data.size() - 1) {

            viewHolder.line.setVisibility(View.INVISIBLE);
        } else {

            viewHolder.line.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the caller's list itself rather than a copy, then refreshes every row.
     */
    public void setItems(List<DayEventModel> list) {
        this.data = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public DayEventModel getItem(int position) {
        return data.get(position);

    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name, time,event;
        public ImageView line;
        ItemClickListener mItemClickListener;


        public ViewHolder(View view, ItemClickListener mItemClickListener) {
            super(view);
            name = view.findViewById(R.id.name);
            time = view.findViewById(R.id.time);
            event = view.findViewById(R.id.appointType);
            line = itemView.findViewById(R.id.divder_image);
            itemView.setOnClickListener(this);
            this.mItemClickListener = mItemClickListener;

        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public String parseTimeTohmm(String time) {
        // The parser keeps SimpleDateFormat's default lenient mode, so an out-of-range value such
        // as "25:00:00" rolls over to 01:00 AM instead of failing.
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());

        Date date = null;
        String formattedTime = null;
        try {
            date = inputFormat.parse(time);
            formattedTime = outputFormat.format(date);

        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and formattedTime stays null. The
            // caller then passes null to setText, which leaves the time field empty.
            e.printStackTrace();
        }
        return formattedTime;
    }
}
