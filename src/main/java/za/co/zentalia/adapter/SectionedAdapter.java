/*
 * Shows a list of patients in a RecyclerView, grouped under one-letter subheaders taken from each
 * last name. The sectioned base class asks onPlaceSubheaderBetweenItems whether two neighbouring
 * entries belong to different groups. It then builds subheader and item rows and binds both from
 * the same list, so the list must already be ordered by last name for each letter to appear only
 * once. Item clicks travel from the row's layout to the listener that was set when the holder was
 * created.
 */
package za.co.zentalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zhukic.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import za.co.zentalia.R;
import za.co.zentalia.api.response.PatientResults;

public class SectionedAdapter extends SectionedRecyclerViewAdapter<SectionedAdapter.SubheaderViewHolder, SectionedAdapter.ItemViewHolder> {
    private AllClickListener mItemClickListener;
    /**
     * Held by reference: setItems stores the caller's list itself, so a later appendItems adds
     * into that same list object.
     */
    List<PatientResults> patientNameslist = new ArrayList<>();

    public interface AllClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(AllClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public boolean onPlaceSubheaderBetweenItems(int position) {

        // Compares the uppercased first letter of this last name with the next one. For "adams"
        // then "Baker", "A" differs from "B" and a subheader goes between them, while "adams" then
        // "Allen" stay in one section. Every last name must be non-empty, because substring(0, 1)
        // throws on an empty string.
        PatientResults currentPatient = patientNameslist.get(position);
        PatientResults nextPatient = patientNameslist.get(position + 1);

        return !currentPatient.getLast_name().substring(0, 1).toUpperCase().equals(nextPatient.getLast_name().substring(0, 1).toUpperCase());
    }

    @Override
    public SubheaderViewHolder onCreateSubheaderViewHolder(ViewGroup parent, int viewType) {
        return new SectionedAdapter.SubheaderViewHolder(LayoutInflater.from(
                parent.getContext()).
                inflate(R.layout.patient_header, parent, false));
    }

    /**
     * Replaces the whole list and refreshes every row.
     */
    public void setItems(List<PatientResults> list) {
        this.patientNameslist = list;
        notifyDataSetChanged();
    }

    /**
     * Appends a further batch to the current list and refreshes everything. The list given to
     * setItems must accept addAll, which a fixed-size or unmodifiable list does not.
     */
    public void appendItems(List<PatientResults> list) {
        this.patientNameslist.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        return new SectionedAdapter.ItemViewHolder(LayoutInflater.from(
                parent.getContext()).
                inflate(R.layout.item_patient_names, parent, false),
                mItemClickListener);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder,
                                     int position) {
        // Shows the name as "Last, First", with the mobile number on the line below.
        holder.name.setText(patientNameslist.get(position).getLast_name() + ", " + patientNameslist.get(position).getFirst_name());
        holder.number.setText(patientNameslist.get(position).getMobile_number());

    }

    @Override
    public void onBindSubheaderViewHolder(SubheaderViewHolder subheaderHolder,
                                          int nextItemPosition) {

        // nextItemPosition is the index of the first patient below this subheader, so the heading
        // is that patient's last-name initial in upper case.
        subheaderHolder.heading.setText(patientNameslist.get(nextItemPosition).getLast_name().substring(0, 1).toUpperCase());

    }

    @Override
    public int getItemSize() {
        return patientNameslist.size();
    }

    public PatientResults getItem(int position) {
        return patientNameslist.get(position);

    }

    public static class SubheaderViewHolder extends RecyclerView.ViewHolder {
        TextView heading;

        public SubheaderViewHolder(final View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.header_text);

        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements SectionedAdapter.AllClickListener {
        TextView name, number;
        LinearLayout patient;
        /**
         * Captured once in the constructor, so a listener set on the adapter after this holder was
         * created never reaches it.
         */
        SectionedAdapter.AllClickListener mItemClickListener;

        public ItemViewHolder(final View itemView, SectionedAdapter.AllClickListener mItemClickListener) {
            super(itemView);
            name = itemView.findViewById(R.id.patient_name);
            number = itemView.findViewById(R.id.patient_number);
            patient = itemView.findViewById(R.id.patient_linear);
            this.mItemClickListener = mItemClickListener;
            // The click target is the patient_linear layout, not the whole row. The click reports
            // the full itemView together with the holder's current adapter position.
            patient.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ItemViewHolder.this.mItemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            });
        }

        /**
         * Forwards in the same way as the click handler above, but does nothing when no listener
         * was given.
         */
        @Override
        public void onItemClick(View view, int position) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

}
