/*
 * A small stand-in for the sectioned RecyclerView adapter library, which is not served to this
 * build. It is written from the app's two callers (SectionedAdapter, InvoiceListAdapter) and holds
 * only the members they use.
 */
package com.zhukic.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of items split into sections: a subheader comes before the first item and between any
 * two neighbours for which onPlaceSubheaderBetweenItems says so. Adapter positions count both
 * subheaders and items; "item positions" count items only.
 *
 * Subheaders are placed when the adapter is attached to its RecyclerView and on every
 * notifyDataChanged(), so call that after the items change.
 */
public abstract class SectionedRecyclerViewAdapter<SH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SUBHEADER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Adapter positions of the subheaders, in ascending order.
     */
    private final List<Integer> subheaderPositions = new ArrayList<>();

    /**
     * True when a subheader goes between the item at position and the one after it.
     */
    public abstract boolean onPlaceSubheaderBetweenItems(int position);

    public abstract SH onCreateSubheaderViewHolder(ViewGroup parent, int viewType);

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * nextItemPosition is the item position of the first item under this subheader.
     */
    public abstract void onBindSubheaderViewHolder(SH subheaderHolder, int nextItemPosition);

    /**
     * position is the item position, not the adapter position.
     */
    public abstract void onBindItemViewHolder(VH holder, int position);

    /**
     * Number of items, subheaders not counted.
     */
    public abstract int getItemSize();

    /**
     * Places the subheaders anew for the current items, then redraws the whole list.
     */
    public void notifyDataChanged() {
        placeSubheaders();
        notifyDataSetChanged();
    }

    /**
     * Item position for an adapter position, e.g. with subheaders at 0 and 3, adapter position 4
     * is item 2. For a subheader it is the item right after it.
     */
    public int getItemPositionForViewHolder(int adapterPosition) {
        return adapterPosition - countSubheadersBefore(adapterPosition);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        placeSubheaders();
    }

    @Override
    public int getItemCount() {
        return getItemSize() + subheaderPositions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isSubheader(position) ? TYPE_SUBHEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SUBHEADER) {
            return onCreateSubheaderViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemPosition = getItemPositionForViewHolder(position);
        if (isSubheader(position)) {
            onBindSubheaderViewHolder((SH) holder, itemPosition);
        } else {
            onBindItemViewHolder((VH) holder, itemPosition);
        }
    }

    private void placeSubheaders() {
        subheaderPositions.clear();
        int itemSize = getItemSize();
        if (itemSize == 0) {
            return;
        }
        subheaderPositions.add(0);
        for (int item = 0; item < itemSize - 1; item++) {
            if (onPlaceSubheaderBetweenItems(item)) {
                // The next item sits after every subheader placed so far; its subheader takes
                // its adapter position.
                subheaderPositions.add(item + 1 + subheaderPositions.size());
            }
        }
    }

    private boolean isSubheader(int adapterPosition) {
        return Collections.binarySearch(subheaderPositions, adapterPosition) >= 0;
    }

    private int countSubheadersBefore(int adapterPosition) {
        int index = Collections.binarySearch(subheaderPositions, adapterPosition);
        // binarySearch gives the index when found, otherwise -(insertion point) - 1; either way
        // that is the number of subheaders above adapterPosition.
        return index >= 0 ? index : -index - 1;
    }
}
