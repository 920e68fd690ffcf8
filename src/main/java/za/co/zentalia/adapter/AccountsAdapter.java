/*
 * Shows a list of accounts, one row per item with its title and its amount prefixed with R. The
 * list is replaced with setItems or grown with appendItems, and each redraws every row; getItem
 * returns the item behind a given row.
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
import za.co.zentalia.api.response.AccountsDataResponse;

public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.ViewHolder>{
    List<AccountsDataResponse> data = new ArrayList<>();

    public AccountsAdapter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_accounts, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountsAdapter.ViewHolder holder, int position) {
        holder.title.setText(data.get(position).getTitle());
        // %.2f rounds to two decimals in the device's default locale, so 1234.5 shows as R1234.50,
        // or as R1234,50 where a comma is the decimal mark.
        holder.amount.setText("R" + String.format("%.2f", data.get(position).getAmount()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setItems(List<AccountsDataResponse> data) {
        // The caller's list itself is kept, so later appendItems calls add to that same list
        // object.
        this.data = data;
        notifyDataSetChanged();
    }

    public AccountsDataResponse getItem(int position) {
        return data.get(position);
    }

    public void appendItems(List<AccountsDataResponse> list){
        // Adds to whichever list is held, the initial empty one or the one last passed to
        // setItems.
        data.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView amount;
        TextView title;
        public ViewHolder(View view) {
            super(view);

            amount = view.findViewById(R.id.amount);
            title = view.findViewById(R.id.title);
        }
    }
}
