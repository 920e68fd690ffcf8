/*
 * Lists invoices grouped under month-and-year subheaders, using a sectioned RecyclerView adapter
 * that asks onPlaceSubheaderBetweenItems where a new group begins and then creates and binds
 * subheader and item rows separately. Each item row shows date, amount, patient, number and a
 * rounded status badge coloured from the invoice's own colour string. Row taps go to the listener
 * from setOnItemClickListener, which each holder receives when it is created, so it needs to be
 * set before rows are made. Dates arrive as yyyy-MM-dd text and are reformatted by convertDate.
 */
package za.co.zentalia.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zhukic.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import za.co.zentalia.R;
import za.co.zentalia.api.response.InvoiceResultsResponse;

public class InvoiceListAdapter extends SectionedRecyclerViewAdapter <InvoiceListAdapter.SubheaderViewHolder, InvoiceListAdapter.ItemViewHolder>{

    private List<InvoiceResultsResponse> invoiceList = new ArrayList<>();
    private AllClickListener mAllClickListener;


    public InvoiceListAdapter() {
    }

    public void setOnItemClickListener(AllClickListener mAllClickListener){
        this.mAllClickListener = mAllClickListener;
    }

    public interface AllClickListener {
        void onItemClick(View view, int position);
    }


    public InvoiceResultsResponse getItem(int position) {
        return invoiceList.get(position);
    }

    /**
     * Reads position + 1, so it must only be asked about an item that has a successor. Month and
     * year are compared, so the same month of another year gets its own subheader.
     */
    @Override
    public boolean onPlaceSubheaderBetweenItems(int position) {
        InvoiceResultsResponse currentInvoice = invoiceList.get(position);
        InvoiceResultsResponse nextInvoice = invoiceList.get(position + 1);
        // Only neighbouring invoices are compared, so the list needs to be in date order to get
        // one subheader per month; the last invoice of one month followed by the first of the next
        // yields two different month-year strings, so a subheader goes between them.
        return !convertDate(currentInvoice.getDate(), "MMMM yyyy").trim().equals(convertDate(nextInvoice.getDate(), "MMMM yyyy").trim());
    }


    @Override
    public InvoiceListAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        // The listener held at this moment is handed to the holder.
        return new InvoiceListAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_body, parent, false), mAllClickListener);
    }

    @Override
    public InvoiceListAdapter.SubheaderViewHolder onCreateSubheaderViewHolder(ViewGroup parent, int viewType) {
        return new InvoiceListAdapter.SubheaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.patient_header, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
            // dd MMMM gives the day number and full month name, upper-cased for display.
            holder.invoiceDate.setText(convertDate(invoiceList.get(position).getDate(), "dd MMMM").toUpperCase());
            // %.2f rounds to two decimals in the default locale, so an amount of 150 shows as
            // R150.00.
            holder.invoiceAmount.setText("R" + String.format("%.2f", invoiceList.get(position).getAmount()));
            holder.invoiceName.setText(invoiceList.get(position).getPatient());
            holder.invoiceNumber.setText(invoiceList.get(position).getNumber());

            String status = invoiceList.get(position).getStatus();
            holder.invoiceStatus.setText(status);

            holder.invoiceStatus.setBackgroundResource(R.drawable.invoice_drawable);
            // The background was just set to the invoice_drawable resource, and the cast expects
            // its current drawable to be a GradientDrawable so it can be recoloured.
            GradientDrawable gradientDrawable = (GradientDrawable) holder.invoiceStatus.getBackground().getCurrent();
            // Color.parseColor accepts #RRGGBB, #AARRGGBB or a named colour and throws
            // IllegalArgumentException on anything else.
            gradientDrawable.setColor(Color.parseColor(invoiceList.get(position).getStatus_color()));
            // The eight values are four corners, each given an x and a y radius, so every corner
            // is rounded by 30 pixels.
            gradientDrawable.setCornerRadii(new float[]{30,30,30, 30,30,  30,  30,  30});
    }

    @Override
    public void onBindSubheaderViewHolder(SubheaderViewHolder subheaderHolder, int position){
        // Reads the invoice at the given position and shows its month and year in upper case.
        subheaderHolder.heading.setText(convertDate(invoiceList.get(position).getDate(), "MMMM yyyy").toUpperCase());

    }

    public void setItems(List<InvoiceResultsResponse> data) {
        // The given list itself is held, so appendItems later adds to it.
        this.invoiceList = data;
        notifyDataSetChanged();
    }

    public void appendItems(List<InvoiceResultsResponse> list){
        invoiceList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemSize(){
        // Counts invoices only; subheader rows are not included in this number.
        return invoiceList.size();
    }


    public static class SubheaderViewHolder extends RecyclerView.ViewHolder {

        TextView heading;

        public SubheaderViewHolder(View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.header_text);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements AllClickListener {

        TextView invoiceDate;
        TextView invoiceAmount;
        TextView invoiceName;
        TextView invoiceStatus;
        TextView invoiceNumber;
        AllClickListener allClickListener;
        public ItemViewHolder(View view, AllClickListener allClickListener) {
            super(view);
            invoiceDate = view.findViewById(R.id.invoice_date);
            invoiceAmount = view.findViewById(R.id.invoice_amount);
            invoiceName = view.findViewById(R.id.invoice_name);
            invoiceStatus = view.findViewById(R.id.invoice_status);
            invoiceNumber = view.findViewById(R.id.invoice_number);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole row and getAdapterPosition to the listener.
                    allClickListener.onItemClick(itemView, getAdapterPosition() );
                }
            });
            this.allClickListener = allClickListener;
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    private String convertDate(String time, String patternToConvert) {
        // Starts as the current time, so text that fails to parse is shown as the current date.
        Date javaDate = new Date();
        // Input and output both use the default time zone, so a parsed midnight stays on the same
        // day when reformatted.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            javaDate = inputFormat.parse(time);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Uses the default locale, so month names appear in the device's language.
        SimpleDateFormat outputFormat = new SimpleDateFormat(patternToConvert, Locale.getDefault());
        return outputFormat.format(javaDate);
    }

}
