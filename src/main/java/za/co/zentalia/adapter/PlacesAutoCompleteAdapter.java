/*
 * Supplies autocomplete suggestions for a text field by asking the server for search results as
 * the user types. The Filter built in getFilter sends the request, choosing between two searches
 * by the client flag, and publishResults swaps the outcome into resultList, which getCount,
 * getItem and getView read. Each row shows the result's value in the platform's single-line list
 * item layout.
 */
package za.co.zentalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import za.co.zentalia.api.ZentaliaClient;
import za.co.zentalia.api.response.SearchListResultsResponse;
import za.co.zentalia.api.response.SearchResultsResponse;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<SearchResultsResponse> implements Filterable {

    /**
     * Only ever replaced as a whole in publishResults and never edited in place.
     */
    private ArrayList<SearchResultsResponse> resultList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * true selects getSearchResults, false selects getSearchResultsAppointments.
     */
    private boolean client;


    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId,boolean client) {
        // The superclass's own item list is left empty; getCount and getItem are overridden to
        // read resultList instead.
        super(context, textViewResourceId);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.client = client;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public SearchResultsResponse getItem(int position) {
        return resultList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        SearchResultsResponse prediction = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new ViewHolder();
            holder.mName = view.findViewById(android.R.id.text1);
            // The holder is stored on the row, so a recycled row skips the findViewById lookup.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Reads the value field directly.
        holder.mName.setText(prediction.value);
        return view;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // performFiltering runs on a Filter worker thread, so the synchronous
                // ZentaliaClient calls below do not block the UI thread.

                if (constraint != null && constraint.toString().length() > 3) {
                    SearchListResultsResponse autocompletePredictions;
                    ArrayList<SearchResultsResponse> predictions = new ArrayList<>();
                    if(client){
                        autocompletePredictions = ZentaliaClient.getSearchResults(getContext(), constraint.toString());
                    }else {
                        autocompletePredictions = ZentaliaClient.getSearchResultsAppointments(getContext(), constraint.toString());
                    }

                    if (predictions.size() > 0) {
                        predictions.clear();
                        filterResults.values = null;
                        filterResults.count = 0;

                    }

                    // The response's results are copied into a new list, so the list published to
                    // the adapter is one this filter built.
                    predictions.addAll(autocompletePredictions.getResults());

                    filterResults.values = predictions;
                    filterResults.count = predictions.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Both branches refresh the list. On no results it is emptied, so short input ends
                // with no rows.
                if (results != null && results.count > 0) {
                    // The cast holds because performFiltering only ever sets values to an
                    // ArrayList when the count is above zero.
                    resultList = (ArrayList<SearchResultsResponse>) results.values;
                    notifyDataSetChanged();
                } else {
                    resultList = new ArrayList<>();
                    notifyDataSetChanged();
                }
            }
        };
    }

    private class ViewHolder {
        TextView mName;
    }
}
