/*
 * Shows search results as a list of names, one row per result showing its value text. Taps go
 * through the ViewHolder to the listener given by setOnItemClickListener, together with the tapped
 * row view and its adapter position. The holder copies the listener when it is created, so the
 * listener needs to be set before rows are made. setItems replaces the whole list and redraws it.
 */
package za.co.zentalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import za.co.zentalia.R;
import za.co.zentalia.api.response.SearchResultsResponse;

public class PatientSearchAdapter extends RecyclerView.Adapter<PatientSearchAdapter.ViewHolder> {
    private List<SearchResultsResponse> data = new ArrayList<>();
    private AllClickListener mItemClickListener;

    public PatientSearchAdapter() { }


    public void setOnItemClickListener(AllClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }

    public interface AllClickListener {
        void onItemClick(View view, int position);
    }

    public void setItems(List<SearchResultsResponse> data) {
        // The given list itself is held.
        this.data = data;
        notifyDataSetChanged();
    }

    public SearchResultsResponse getItem(int position) {
        return data.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_patient_search, parent, false);

        // The listener held at this moment is copied into the holder.
        return new ViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.patientName.setText(data.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements AllClickListener {
        TextView patientName;
        AllClickListener mItemClickListener;
        public ViewHolder(View view, AllClickListener mItemClickListener) {
            super(view);
            patientName = view.findViewById(R.id.patient_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ViewHolder.this names the holder's field, which is assigned after this
                    // listener is attached but before any tap can arrive.
                    ViewHolder.this.mItemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            });
            this.mItemClickListener = mItemClickListener;
        }

        @Override
        public void onItemClick(View view, int position) {
            // Forwards only when a listener is set, using this holder's current adapter position
            // instead of the position passed in.
            if(mItemClickListener != null){
                mItemClickListener.onItemClick(view, getAdapterPosition() );
            }
        }
    }
}
