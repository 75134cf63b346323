/*
 * A contract for fragments whose grid can be scrolled by buttons in a holder, with scroll mode
 * switchable.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.view.ViewGroup;

import org.askerov.dynamicgrid.DynamicGridView;

public interface NavigationIF {
	void scrollUp();
	void scrollDown();
	void toggleScrollMode();
	void disableScroll();
	void enableScroll();
	ViewGroup getHolderOnce();
	DynamicGridView getNavigableGrid();
}
