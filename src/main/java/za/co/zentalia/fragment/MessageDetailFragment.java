/*
 * Shows one message, read as a MessageModel from the "patient" argument, and fills the bound views
 * from it. It picks a green or orange tick by the two status fields and converts the UTC timestamp
 * to local time with parseDateToNewFormat. It indents the message text by the tick's width so the
 * text clears the icon. It also paints the type label with the model's colour on a rounded
 * background. If the argument is null, the inflated layout is returned with its views left
 * unfilled.
 */
package za.co.zentalia.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import za.co.zentalia.R;
import za.co.zentalia.model.MessageModel;
import za.co.zentalia.util.MyLeadingMarginSpan2;

public class MessageDetailFragment extends Fragment  {
    /**
     * Set once per onCreateView from the arguments; a null model leaves every bound view as the
     * layout defines it.
     */
    MessageModel model;
    @BindView(R.id.message_patient_name)
    TextView patientName;
    @BindView(R.id.message_time)
    TextView messageTime;
    @BindView(R.id.message_type)
    TextView messageType;
    @BindView(R.id.message_description)
    TextView messageDescription;
    @BindView(R.id.message_tick)
    ImageView messageTick;
    /**
     * Kept after the icon is shown because its intrinsic width also sets the text indent below.
     */
    Drawable dIcon;
    View rootView;
    public MessageDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_message_detail, container, false);
        ButterKnife.bind(this, rootView);
        // The key matches the "patient" constant that both list fragments use when they open this
        // screen; arguments must have been set before the fragment is shown.
        model = getArguments().getParcelable("patient");
        if(model != null){
            // Green only when both statuses equal "Successful" exactly, case included; any other
            // pair, such as one "Pending", gives orange.
            if(model.getZentalia_status().equals("Successful") && model.getProvider_status().equals("Successful")){
                dIcon = ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.message_check_green_small, null);
            } else {
                dIcon = ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.message_check_orange_small, null);
            }
            patientName.setText(model.getPatient());
            messageTick.setBackground(dIcon);
            messageTime.setText(parseDateToNewFormat(model.getDate()));
            messageType.setText(model.getType());
            // The indent is the icon's intrinsic width plus 10, so a 48-wide icon gives 58.
            int margin = dIcon.getIntrinsicWidth() + 10;
            SpannableString spannablePara = new SpannableString(model.getMessage());
            // The span runs from 0 to the full length, so it covers the whole message; the span is
            // given 1 and the margin computed above.
            spannablePara.setSpan(new MyLeadingMarginSpan2(1, margin), 0, spannablePara.length(), 0);
            messageDescription.setText(spannablePara);
            messageType.setBackgroundResource(R.drawable.invoice_drawable); /* Set the background to a rounded corner drawable.*/
            // getCurrent returns the drawable now in use, which the cast requires to be a
            // GradientDrawable; a fresh shape from invoice_drawable meets this.
            GradientDrawable drawable = (GradientDrawable) messageType.getBackground().getCurrent();
            // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name, and
            // throws IllegalArgumentException for anything else.
            drawable.setColor(Color.parseColor(model.getMessage_type_color()));
            // Eight values give an x and y radius for each of the four corners, here all 30.
            drawable.setCornerRadii(new float[]{30,30,30,30,30,30,30,30});
        }
        return rootView;
    }

    /**
     * Turns the server's UTC "yyyy-MM-ddTHH:mm:ss" into "dd-MM-yyyy | HH:mm" in the device's zone
     * and returns null when the input cannot be parsed; parse ignores any text after the seconds.
     */
    public String parseDateToNewFormat(String dateString){
        String output = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        // Only the input is pinned to UTC; the output keeps the device zone, so 14:30:00 from the
        // server shows as 16:30 on a device at UTC+2.
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy | HH:mm", Locale.getDefault());
        try {
            Date date = inputFormat.parse(dateString);
            output = outputFormat.format(date);
            return output;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }
}
