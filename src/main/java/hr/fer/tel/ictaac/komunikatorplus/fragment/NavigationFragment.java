/*
 * Keeps a breadcrumb bar of navigation buttons, with descs holding their descriptors in the same
 * order. Each button carries a NavigationHolder tag with its index in the bar and its target
 * object. Clicking a button removes every button after it, along with the matching descriptors.
 * The click then loads that object's content into the main activity, choosing by object type.
 * alphaMale restyles the triangle alphas after every change. refresh, goBackNavigation and goHome
 * all work by programmatically clicking a button, so they share the same trimming and loading
 * path.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.MainActivity;
import hr.fer.tel.ictaac.komunikatorplus.NavigationDescriptor;
import hr.fer.tel.ictaac.komunikatorplus.NavigationHolder;
import hr.fer.tel.ictaac.komunikatorplus.PhrasePayload;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.RootPhrase;
import hr.fer.tel.ictaac.komunikatorplus.RootSymCat;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusNavigationButton;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.util.ArrayList;
import java.util.List;

public class NavigationFragment extends Fragment implements View.OnClickListener,
		View.OnLongClickListener {
	private MainActivity mainIF;
	private KomunikatorPlusApplication application;
	private LinearLayout navigationBar;
	private ScrollView scrollViewNavigation;

	private View homeButton;

	private static final String TAG = "NavigationFragment";
	private List<NavigationDescriptor> descs = new ArrayList<NavigationDescriptor>();

	public NavigationFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainIF = (MainActivity) getActivity();
		View rootView = inflater.inflate(R.layout.navigation_output_fragment,
				container, false);
		application = (KomunikatorPlusApplication) getActivity()
				.getApplication();
		navigationBar = (LinearLayout) rootView
				.findViewById(R.id.navigation_bar_frag);
		scrollViewNavigation = (ScrollView) rootView
				.findViewById(R.id.scroll_view_navigation);
		return rootView;
	}

	/**
	 * The holder position is the child count before the add, which equals the button's index after
	 * it. The first button ever added becomes the home button. The scroll is posted so it runs
	 * after the new button is laid out, keeping the newest button in view.
	 */
	public void createNavButton(NavigationDescriptor desc) {

		descs.add(desc);
		KPlusNavigationButton btn = new KPlusNavigationButton(application,
				desc.getName(), desc.getName(), Color.BLACK, Color.BLACK, 255,
				255);

		NavigationHolder holder = new NavigationHolder(
				navigationBar.getChildCount(), desc.getObject());
		btn.setTag(holder);

		btn.setOnClickListener(new NavButtonClick());

		navigationBar.addView(btn);
		navigationBar.requestLayout();
		if (navigationBar.getChildCount() == 1) {
			homeButton = navigationBar.getChildAt((navigationBar
					.getChildCount() - 1));
		}

		alphaMale();
		scrollViewNavigation.post(new Runnable() {
			@Override
			public void run() {
				scrollViewNavigation.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Walks from the last button to the first. Each button's complement alpha starts at 0, its
	 * triangle alpha is 0.1 higher, and both rise by 0.1 per step back. With 3 buttons: last
	 * 0/0.1, middle 0.1/0.2, first 0.2/0.3. The first button's triangle alpha is then reset to its
	 * complement, 0.2.
	 */
	private void alphaMale() {
		if (navigationBar.getChildCount() == 0) {
			return;
		}
		float alpha = 0;
		for (int i = 1; i <= navigationBar.getChildCount(); ++i) {
			int index = navigationBar.getChildCount() - i;
			KPlusNavigationButton btn = (KPlusNavigationButton) navigationBar
					.getChildAt(index);
			btn.setTriangleComplementAlpha(alpha);
			Log.d(TAG, "Alfica ostalo " + alpha);
			alpha += 0.1f;

			btn.setTriangleAlpha(alpha);
			Log.d(TAG, "Alfica trokut " + alpha);
			btn.requestLayout();
		}
		KPlusNavigationButton btn = (KPlusNavigationButton) navigationBar
				.getChildAt(0);

		btn.setTriangleAlpha(btn.getTriangleComplementAlpha());
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

	/**
	 * Re-clicks the current last button, which reloads its content without trimming anything. It
	 * needs at least one button in the bar.
	 */
	public void refresh() {
		View v = navigationBar.getChildAt((navigationBar.getChildCount() - 1));
		v.performClick();
	}

	/**
	 * Rebuilds the bar from scratch, so each button's holder position matches its index in the
	 * given list.
	 */
	public void loadNavigation(List<NavigationDescriptor> navigations) {
		navigationBar.removeAllViews();
		descs.clear();
		for (NavigationDescriptor desc : navigations) {
			createNavButton(desc);
		}
	}

	/**
	 * Returns the live descriptor list that button clicks trim, not a snapshot.
	 */
	public List<NavigationDescriptor> getNavigation() {
		return this.descs;
	}

	/**
	 * The object of the last button, which is the current location; the bar must not be empty.
	 */
	public Object getCurrentNavigationObject() {
		View v = navigationBar.getChildAt((navigationBar.getChildCount() - 1));
		NavigationHolder holder = (NavigationHolder) v.getTag();
		return holder.getObject();
	}

	/**
	 * Scans indexes from count down to 1 and clicks the button just before the first visible child
	 * found. With 3 buttons, index 3 has no child and is skipped, and index 2 is visible, so
	 * button 1 is clicked and button 2 is trimmed away.
	 */
	public void goBackNavigation() {
		// finds the last visible pane and goes back one
		int count = navigationBar.getChildCount();
		for (int i = 0; i < count; ++i) {
			int index = count - i;
			View v = navigationBar.getChildAt(index);
			if (v != null && v.getVisibility() == View.VISIBLE) {
				if (index > 0) {
					navigationBar.getChildAt(index - 1).performClick();
					Log.d(TAG, "Kliknuo sam neš");
					break;
				}
			}
		}
	}

	/**
	 * Clicking the first button trims every later button and reloads the root content.
	 */
	public void goHome() {
		if (homeButton != null) {
			homeButton.performClick();
		}
	}

	/**
	 * Trims from the end one button at a time, removing the last descriptor each time so descs
	 * stays aligned with the bar. With 5 buttons and button 1 clicked, indexes 4, 3 and 2 are
	 * removed. The edit buttons are updated before the content is loaded.
	 */
	private class NavButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			NavigationHolder navHolder = (NavigationHolder) v.getTag();
			int navPosition = navHolder.getPosition();
			int lastPos = navigationBar.getChildCount() - 1;
			if (lastPos > navPosition) {
				for (int i = navPosition + 1; i <= lastPos; ++i) {
					Log.d(TAG, "Removing nav button at index " + i);
					navigationBar.removeViewAt(navigationBar.getChildCount() - 1);
					descs.remove(descs.size() -1);
				}
			}
			Object o = navHolder.getObject();
			mainIF.updateEditFragmentButtons();
			// A gallery loads its categories. A category loads its subcategories followed by its
			// symbols in one mixed list.
			if (o instanceof Category || o instanceof Gallery) {

				List<Object> allItems = new ArrayList<Object>();
				if (o instanceof Gallery) {
					Log.d(TAG, "Kliknuo sam galeriju");
					Gallery gallery = (Gallery) o;
					allItems.addAll(application.getCategoryRepository().findCategoriesByGallery(
							gallery,
							true, application));
				} else if (o instanceof Category) {
					Log.d(TAG, "Kliknuo sam kategoriju");
					Category category = (Category) o;
					List<Category> cats = application.getCategoryRepository()
							.findSubCategories(category);
					List<Symbol> symbols = application.getSymbolRepository().findSymbolsByCat(
							category);
					allItems.addAll(cats);
					allItems.addAll(symbols);
				}
				mainIF.loadSymCatGridItems(allItems);
			} else if (o instanceof RootSymCat) {
				Log.d(TAG,
						"Prikaz galerija, disejblaj ostale gumbice iz navigation bara da ne zbunjuju");
				int childCount = navigationBar.getChildCount();
				List<Gallery> galleries = application.getGalleryRepository().findAll();
				mainIF.loadSymCatGridItems(galleries);
			} else if (o instanceof RootPhrase) {
				mainIF.loadPhrasesItems(null);
			} else if (o instanceof PhrasePayload) {
				Log.d(TAG, "Kliknuo na kategoriju fraze");
				PhrasePayload payload = (PhrasePayload) o;
				if (payload.getCategory() != null) {
					mainIF.loadPhrasesItems(payload.getCategory());
				} else {
					Log.w(TAG, "This PhrasePayload should always have a category.");
				}

			} else {
				Log.w(TAG, "tag u nav holderu buttona nije cat ili gallery");
			}
			// Restyles the alphas after trimming, since the last button may have changed.
			alphaMale();
		}
	}
}
