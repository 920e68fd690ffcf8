/*
 * Feeds a spinner-style list of payment choices, showing each choice's display name and using its
 * numeric value as the item id. getItem returns the display name rather than the Choices object,
 * so a caller that needs the value reads it through getItemId.
 */
package za.co.zentalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import za.co.zentalia.R;
import za.co.zentalia.api.response.Choices;

public class PaymentTypeAdapter extends BaseAdapter {
    private Context context;
    private List<Choices> paymentType = new ArrayList<>();
    private LayoutInflater inflter;


    public PaymentTypeAdapter(Context context, List<Choices> payment) {
        this.context = context;
        // The given list itself is held.
        this.paymentType = payment;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return paymentType.size();
    }

    @Override
    public String getItem(int i) {
        return paymentType.get(i).getDisplay_name();
    }

    @Override
    public long getItemId(int i) {
        // The choice's value becomes the long id, so a selected position maps back to that value.
        return paymentType.get(i).getValue();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated without a parent, so layout parameters from the layout's root are not
            // applied; a recycled view is reused and only its text is reset.
            view = inflter.inflate(R.layout.custom_spinner_layout, null);
        }
        TextView names = view.findViewById(R.id.appointment_payment_type);
        names.setText(paymentType.get(i).getDisplay_name());
        return view;
    }
}
