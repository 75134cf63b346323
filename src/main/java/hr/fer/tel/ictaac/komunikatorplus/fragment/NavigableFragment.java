/*
 * Base class for fragments whose grid can be stepped through with on-screen up and down buttons.
 * The subclass supplies the grid and the holder view that contains both buttons. In
 * onActivityCreated the buttons are found in the holder and wired to scroll just past the visible
 * range. The holder's visibility is then set to match the scrollMode flag. The class also keeps a
 * plain edit mode flag, and switching it off clears the grid's multiple selection.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;

public abstract class NavigableFragment extends Fragment
    implements NavigationIF, View.OnClickListener, EditCapability {

  private static final String TAG = "NavigableFragment";
  private KPlusButton btnUp;
  private KPlusButton btnDown;
  private boolean scrollMode  = false;
  private boolean editMode = false;
  private ViewGroup holder;

  /**
   * Targets the item just before the first visible one; for example, first visible 8 scrolls to
   * position 7.
   */
  @Override
  public void scrollUp() {
    getNavigableGrid().smoothScrollToPosition(
        getNavigableGrid().getFirstVisiblePosition() - 1);
  }

  @Override
  public void scrollDown() {
    // Targets the item just after the last visible one; for example, last visible 11 scrolls to
    // position 12.
    getNavigableGrid().smoothScrollToPosition(
        getNavigableGrid().getLastVisiblePosition() + 1);
  }

  @Override
  public void toggleScrollMode() {
    if (scrollMode) {
      disableScroll();
    } else {
      enableScroll();
    }
  }

  @Override
  public void disableScroll() {
    scrollMode = false;
    // INVISIBLE hides the buttons but keeps their space in the layout, unlike GONE.
    if (holder != null) holder.setVisibility(View.INVISIBLE);
  }

  @Override
  public void enableScroll() {
    if (holder != null) holder.setVisibility(View.VISIBLE);
    scrollMode = true;
  }

  /**
   * getHolderOnce must return a holder that contains both scroll button ids, or the lookups below
   * fail. Reapplying scrollMode here, which starts false, makes the new view's visibility match
   * the flag whenever the view is rebuilt.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    holder = getHolderOnce();
    btnUp = (KPlusButton) holder.findViewById(R.id.btn_scroll_up);
    btnUp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d(TAG, "Scrolling up");
        scrollUp();
      }
    });
    btnDown = (KPlusButton) holder.findViewById(R.id.btn_scroll_down);
    btnDown.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d(TAG, "Scrolling down");
        scrollDown();
      }
    });

    if (scrollMode) {
      enableScroll();
    } else {
      disableScroll();
    }

    super.onActivityCreated(savedInstanceState);
  }

  /**
   * Disabling also clears multiple selection on the grid, while enabling only sets the flag.
   */
  @Override
  public void disableEditMode() {
    getNavigableGrid().disableMultipleSelection();
    editMode = false;
  }

  @Override
  public void enableEditMode() {
    editMode = true;
  }

  @Override
  public boolean isEditMode() {
    return editMode;
  }
}
