package hr.fer.tel.ictaac.komunikatorplus.pageddragdropgrid;

import android.view.View;

/**
 * Supplies the pages and cells of a PagedDragDropGrid and applies the moves made by dragging.
 */
public interface PagedDragDropGridAdapter {

    /**
     * Pages run from 0 to pageCount() - 1, and positions from 0 to itemCountInPage(page) - 1.
     */
    int pageCount();

    View view(int page, int position);

    /**
     * A value above 0 fixes the count; -1 lets the grid choose. A positive columnCount wins over
     * rowCount.
     */
    int rowCount();

    int columnCount();

    int itemCountInPage(int page);

    boolean showRemoveDropZone();

    int deleteDropZoneLocation();

    void printLayout();

    void swapItems(int page, int position1, int position2);

    void moveItemToPreviousPage(int page, int position);

    void moveItemToNextPage(int page, int position);

    void deleteItem(int page, int position);

    int getWidth();

    int getHeight();
}
