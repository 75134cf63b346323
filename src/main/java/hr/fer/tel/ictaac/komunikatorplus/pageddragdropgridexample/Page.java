/*
 * Keeps one page's items in display order; a position is a list index, so removing an item shifts
 * the later ones left and swapping exchanges two slots in place.
 */
package hr.fer.tel.ictaac.komunikatorplus.pageddragdropgridexample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of a PagedDragDropGrid: its items in display order.
 */
public class Page {

    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        // Returns the page's own list, not a copy, so changes made through it change the page.
        return items;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public Item removeItem(int position) {
        return items.remove(position);
    }

    public void deleteItem(int position) {
        items.remove(position);
    }

    public void swapItems(int position1, int position2) {
        Collections.swap(items, position1, position2);
    }
}
