package hr.fer.tel.ictaac.komunikatorplus.pageddragdropgrid;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Grid in pages that lie side by side, each as wide as the view, scrolled horizontally. The cells
 * come from a PagedDragDropGridAdapter. A long click on a cell (passed on by the adapter's views
 * to onLongClick) picks it up; it follows the finger and, when released over another cell of the
 * same page, the two are swapped through adapter.swapItems.
 */
public class PagedDragDropGrid extends HorizontalScrollView implements View.OnLongClickListener {

    private PagedDragDropGridAdapter adapter;

    // holds one GridLayout per page, in page order
    private LinearLayout pages;

    private View dragged;
    private int dragPage;
    private int dragPosition;
    private float downX;
    private float downY;

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView holds one direct child, so every page goes into this row.
        addView(pages);
    }

    public void setAdapter(PagedDragDropGridAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The page size follows the view, so the pages are rebuilt after the layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                populate();
            }
        });
    }

    /**
     * Rebuilds every page from the adapter. Does nothing before the view has a width.
     */
    private void populate() {
        // Cleared before the early return, so without an adapter or a width the grid is left empty
        // rather than stale.
        pages.removeAllViews();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (adapter == null || width <= 0) {
            return;
        }
        for (int page = 0; page < adapter.pageCount(); page++) {
            GridLayout grid = new GridLayout(getContext());
            int count = adapter.itemCountInPage(page);
            for (int position = 0; position < count; position++) {
                View cell = adapter.view(page, position);
                if (position == 0) {
                    // Set once per page from its first cell. An empty page keeps GridLayout's
                    // default column count.
                    grid.setColumnCount(columnCount(cell, count, width));
                }
                grid.addView(cell);
            }
            pages.addView(grid, new LinearLayout.LayoutParams(width, height));
        }
    }

    /**
     * The adapter's column count, or one worked out from its row count; when both are -1
     * (automatic), as many cells as fit side by side in the page width.
     */
    private int columnCount(View firstCell, int count, int width) {
        if (adapter.columnCount() > 0) {
            return adapter.columnCount();
        }
        if (adapter.rowCount() > 0) {
            // Ceiling division: 10 cells in 3 rows give (10 + 2) / 3 = 4 columns. An empty page
            // still gets 1.
            return Math.max(1, (count + adapter.rowCount() - 1) / adapter.rowCount());
        }
        ViewGroup.LayoutParams lp = firstCell.getLayoutParams();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthSpec = (lp != null && lp.width > 0)
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : unspecified;
        // Only the first cell is measured. Example: a page width of 1000 and a cell width of 240
        // give 4 columns, capped at the cell count.
        firstCell.measure(widthSpec, unspecified);
        int cellWidth = Math.max(1, firstCell.getMeasuredWidth());
        return Math.max(1, Math.min(count, width / cellWidth));
    }

    /**
     * Picks up the long-pressed cell; the drag ends when the finger is lifted.
     */
    @Override
    public boolean onLongClick(View v) {
        // Only cells placed directly in a page grid can be dragged.
        if (!(v.getParent() instanceof GridLayout)) {
            return false;
        }
        GridLayout page = (GridLayout) v.getParent();
        // A grid that is not one of the current pages is refused.
        dragPage = pages.indexOfChild(page);
        if (dragPage < 0) {
            return false;
        }
        dragPosition = page.indexOfChild(v);
        dragged = v;
        dragged.setAlpha(0.5f);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Recorded for every gesture, since a drag starts in the middle of one; the cell's
            // offset is measured from here.
            downX = ev.getX();
            downY = ev.getY();
        }
        if (dragged == null) {
            return super.dispatchTouchEvent(ev);
        }
        // While dragging, moves are not passed on, so neither the cells nor the scroll view see
        // them.
        if (action == MotionEvent.ACTION_MOVE) {
            dragged.setTranslationX(ev.getX() - downX);
            dragged.setTranslationY(ev.getY() - downY);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // the pressed cell still holds the touch: cancel it so it neither stays pressed nor clicks
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();

            dragged.setTranslationX(0f);
            dragged.setTranslationY(0f);
            dragged.setAlpha(1f);
            dragged = null;
            if (action == MotionEvent.ACTION_UP) {
                // Event coordinates are relative to this view. Adding the scroll turns them into
                // content coordinates, which is what cellAt expects.
                int target = cellAt(ev.getX() + getScrollX(), ev.getY() + getScrollY());
                // A drop outside the page's cells, or on the cell itself, changes nothing. Cells
                // on other pages are never targets.
                if (target >= 0 && target != dragPosition) {
                    adapter.swapItems(dragPage, dragPosition, target);
                    // The adapter's order has changed, so every page is rebuilt from it.
                    populate();
                }
            }
        }
        return true;
    }

    /**
     * Position of the cell of the dragged cell's page under the given point (in content
     * coordinates), or -1.
     */
    private int cellAt(float x, float y) {
        ViewGroup page = (ViewGroup) pages.getChildAt(dragPage);
        Rect rect = new Rect();
        for (int i = 0; i < page.getChildCount(); i++) {
            page.getChildAt(i).getHitRect(rect);
            // Hit rects are relative to the page grid; this offset moves them into the scroll
            // content.
            rect.offset(pages.getLeft() + page.getLeft(), pages.getTop() + page.getTop());
            if (rect.contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }
}
