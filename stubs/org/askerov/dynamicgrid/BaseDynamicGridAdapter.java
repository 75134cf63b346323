/*
 * Stand-in for BaseDynamicGridAdapter of the askerov DynamicGrid library (package
 * org.askerov.dynamicgrid, in the customised form this project used), which no registry serves.
 * The adapter behind a DynamicGridView: it keeps its own copy of the items, gives each item a
 * stable id and moves an item to a new position when the grid reorders it. Subclasses write
 * getView. Only the members the app calls are here.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final int columnCount;
    private final List<Object> items = new ArrayList<>();
    // the id of each item, kept beside it; an item listed twice still gets two ids
    private final List<Long> ids = new ArrayList<>();

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        for (Object item : items) {
            this.items.add(item);
            ids.add((long) ids.size());
        }
    }

    public Context getContext() {
        return context;
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An out-of-range position throws IndexOutOfBoundsException here. The library's adapter
        // returns INVALID_ID (-1) instead.
        return ids.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Moves the item at originalPosition to newPosition; the items between shift by one.
     */
    public void reorderItems(int originalPosition, int newPosition) {
        if (originalPosition < 0 || originalPosition >= items.size()
                || newPosition < 0 || newPosition >= items.size() || originalPosition == newPosition) {
            return;
        }
        items.add(newPosition, items.remove(originalPosition));
        ids.add(newPosition, ids.remove(originalPosition));
        notifyDataSetChanged();
    }
}
