/*
 * Stand-in for DynamicGridView of the askerov DynamicGrid library (package org.askerov.dynamicgrid,
 * in the customised form this project used, with multiple selection), which no registry serves.
 * A GridView with an edit mode: a long-pressed item that starts the edit mode can be dragged to
 * another place; when the finger is lifted the BaseDynamicGridAdapter moves it there
 * (reorderItems) and the OnDropListener is told (onActionDrop). While multiple selection is on,
 * a tap adds the tapped item to the selection or takes it out (a frame marks the selected items)
 * before the OnItemClickListener hears of the tap. Only the members the app calls are here.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDropListener onDropListener;
    private boolean editMode = false;

    // the touch under way: where it went down and on which item
    private boolean touching = false;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;

    // the item being dragged, or INVALID_POSITION
    private int dragPosition = INVALID_POSITION;
    private View dragView;

    private boolean multipleSelection = false;
    private final List<Object> selectedItems = new ArrayList<>();
    private final Paint selectionPaint = new Paint();

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.parseColor("#1E88E5"));
        selectionPaint.setStrokeWidth(6f);
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        this.onDropListener = onDropListener;
    }

    /**
     * Turns the edit mode on. Called during a long press (from the OnItemLongClickListener), it
     * also picks up the pressed item for dragging.
     */
    public void startEditMode() {
        editMode = true;
        if (touching && downPosition != INVALID_POSITION) {
            dragPosition = downPosition;
            // The library hides the pressed cell and drags a hover bitmap drawn above the grid.
            // This stub fades and moves the child view itself.
            dragView = getChildAt(dragPosition - getFirstVisiblePosition());
            if (dragView != null) {
                dragView.setAlpha(0.5f);
            }
        }
    }

    public void stopEditMode() {
        editMode = false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                // The library swaps items live as the hover cell crosses them and scrolls at the
                // edges. This stub only translates the view, and it reorders once, on lift.
                if (dragPosition != INVALID_POSITION) {
                    if (dragView != null) {
                        dragView.setTranslationX(ev.getX() - downX);
                        dragView.setTranslationY(ev.getY() - downY);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (dragPosition != INVALID_POSITION) {
                    endDrag(ev);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Puts the dragged view back, moves the item to the position under the lifted finger (if the
     * drag ended with a lift) and tells the OnDropListener.
     */
    private void endDrag(MotionEvent ev) {
        int from = dragPosition;
        dragPosition = INVALID_POSITION;
        if (dragView != null) {
            dragView.setTranslationX(0f);
            dragView.setTranslationY(0f);
            dragView.setAlpha(1f);
            dragView = null;
        }
        int target = ev.getActionMasked() == MotionEvent.ACTION_UP
                ? pointToPosition((int) ev.getX(), (int) ev.getY()) : INVALID_POSITION;
        ListAdapter adapter = getAdapter();
        if (target != INVALID_POSITION && target != from && adapter instanceof BaseDynamicGridAdapter) {
            ((BaseDynamicGridAdapter) adapter).reorderItems(from, target);
        }
        if (onDropListener != null) {
            onDropListener.onActionDrop();
        }
    }

    public void enableMultipleSelection() {
        multipleSelection = true;
    }

    public void disableMultipleSelection() {
        multipleSelection = false;
        selectedItems.clear();
        invalidate();
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    /**
     * The selected items in the order they were selected (a copy).
     */
    public List<Object> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (multipleSelection) {
            Object item = getItemAtPosition(position);
            if (!selectedItems.remove(item)) {
                selectedItems.add(item);
            }
            invalidate();
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedItems.isEmpty()) {
            return;
        }
        int first = getFirstVisiblePosition();
        float inset = selectionPaint.getStrokeWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            if (selectedItems.contains(getItemAtPosition(first + i))) {
                View child = getChildAt(i);
                canvas.drawRect(child.getLeft() + inset, child.getTop() + inset,
                        child.getRight() - inset, child.getBottom() - inset, selectionPaint);
            }
        }
    }
}
