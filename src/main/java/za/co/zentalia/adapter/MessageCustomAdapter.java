/*
 * Lists messages, each row showing patient, local send time, message type as a coloured badge, and
 * the message text next to a tick icon. The tick is green only when getZentalia_status and
 * getProvider_status both return Successful, and orange otherwise; its width feeds the span placed
 * on the message text. A listener set with setOnItemClickListener receives row taps with the row's
 * position, and it is handed to each holder when the holder is created. The Context passed in is
 * used to load the tick drawables.
 */
package za.co.zentalia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import za.co.zentalia.R;
import za.co.zentalia.model.MessageModel;
import za.co.zentalia.util.ItemClickListener;
import za.co.zentalia.util.MyLeadingMarginSpan2;

public class MessageCustomAdapter extends RecyclerView.Adapter<MessageCustomAdapter.ViewHolder> {
    private List<MessageModel> data = new ArrayList<>();
    private ItemClickListener mItemClickListener;
    /**
     * Reassigned on every bind before it is read, so no value carries over from one row to the
     * next.
     */
    Drawable dIcon;
    Context context;

    public MessageCustomAdapter(Context context){
        this.context = context;
    }

    @Override
    public MessageCustomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);

        // The listener held at this moment is passed to the holder.
        return new ViewHolder(view, mItemClickListener);
    }

    public void setOnItemClickListener(ItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView messagePatientName;
        public TextView messageTime;
        public TextView messageType;
        public TextView messageDescription;
        public ImageView messageTick;

        ItemClickListener mItemClickListener;
        public ViewHolder(View view, ItemClickListener mItemClickListener) {
            super(view);

            messagePatientName = view.findViewById(R.id.message_patient_name);
            messageTime = view.findViewById(R.id.message_time);
            messageType = view.findViewById(R.id.message_type);
            messageDescription = view.findViewById(R.id.message_description);
            messageTick = view.findViewById(R.id.message_tick);

            // Attach a click listener to the entire row view
            itemView.setOnClickListener(this);

            this.mItemClickListener = mItemClickListener;
        }

        @Override
        public void onClick(View view) {
            // Taps arriving while no listener is set are ignored.
            if(mItemClickListener != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is being
                // updated, and the listener receives it unchanged.
                mItemClickListener.onItemClick(view, getAdapterPosition() );
            }
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

            MessageModel message = data.get(position);
            holder.messagePatientName.setText(message.getPatient());
            // If formatDateAndTime returns null, the time text is set to null and shows as empty.
            holder.messageTime.setText(formatDateAndTime(message.getDate()));
            holder.messageType.setText(message.getType());

            // equals is called on both status values, so each must be non-null; the match is exact
            // and case-sensitive.
            if(message.getZentalia_status().equals("Successful") && message.getProvider_status().equals("Successful")){
                dIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.message_check_green_small, null);
            }else{
                dIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.message_check_orange_small, null);
            }

            // The icon's intrinsic width plus 5 pixels, e.g. 29 for a 24-pixel-wide icon, so the
            // value follows whichever tick was chosen.
            int padding = (dIcon.getIntrinsicWidth() + 5);
            holder.messageTick.setBackground(dIcon);
            SpannableString spannableString = new SpannableString(message.getMessage());
            // The span covers the whole text, from 0 to its length, and is given 1 and the
            // computed padding.
            spannableString.setSpan(new MyLeadingMarginSpan2(1, padding), 0, spannableString.length(), 0);
            holder.messageDescription.setText(spannableString);

            holder.messageType.setBackgroundResource(R.drawable.invoice_drawable);
            GradientDrawable gradientDrawable = (GradientDrawable) holder.messageType.getBackground().getCurrent();
            // Color.parseColor accepts #RRGGBB, #AARRGGBB or a named colour and throws
            // IllegalArgumentException on anything else.
            gradientDrawable.setColor(Color.parseColor(data.get(position).getMessage_type_color()));
            // Eight values, an x and a y radius for each of the four corners, round every corner
            // by 30 pixels.
            gradientDrawable.setCornerRadii(new float[]{30,30,30, 30,30,  30,  30,  30});
    }

    public void setItems(List<MessageModel> data) {
        // The given list itself is held, so appendItems later adds to it.
        this.data = data;
        notifyDataSetChanged();
    }

    public MessageModel getItem(int position){
        return data.get(position);
    }

    public void appendItems(List<MessageModel> list){
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        // Redraws every row without replacing the list.
        notifyDataSetChanged();
    }

    /**
     * The server's time is UTC, so it is read in UTC and shown in the device's default zone; text
     * after the seconds (the Z, or fractional seconds) is ignored. Returns null when parsing fails.
     */
    public String formatDateAndTime(String time) {
        // Output is day-month-year, a pipe, then 24-hour time; an input of 10:15:00 shows as 12:15
        // on a device in a UTC+2 zone.
        String outputPattern = "dd-MM-yyyy | HH:mm";
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String formattedDate = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());
        Date date = null;
        try {
            date = inputFormat.parse(time);
            formattedDate = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
