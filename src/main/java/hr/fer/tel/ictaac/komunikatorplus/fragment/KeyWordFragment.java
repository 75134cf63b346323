/*
 * Shows the keyword symbols in a drag-and-drop grid. Loading waits for the first global layout
 * pass, because only then are the grid's width and height known for sizing the adapter. That same
 * pass wires the gestures. A long press starts drag mode, and a drop ends it and sends the new
 * symbol order to the symbol repository. A tap plays the symbol's sound and animates its view. The
 * grid and the keyword navigation holder are handed to NavigableFragment, which attaches the
 * scroll buttons to them.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.MainIF;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.adapter.AskerovMainDynamicGridAdapter;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * Gui element that represents a keyword panel.
 *  
 */
public class KeyWordFragment extends NavigableFragment implements View.OnClickListener,
		View.OnLongClickListener {

	private static final int NUM_COLUMNS = 4;
	private DynamicGridView gridMain;
	private KomunikatorPlusApplication application;
	private MainIF mainIF;

	private static final String TAG = KeyWordFragment.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Chooses the removal call by API level: below Jelly Bean only the older
	 * removeGlobalOnLayoutListener name exists, and from Jelly Bean on the newer
	 * removeOnGlobalLayoutListener is used.
	 */
	public static void removeOnGlobalLayoutListener(View v,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		else
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainIF = (MainIF) getActivity();
		View rootView = inflater.inflate(R.layout.central_keyword_fragment,
				container, false);
		application = (KomunikatorPlusApplication) getActivity()
				.getApplication();
		gridMain = (DynamicGridView) rootView
				.findViewById(R.id.main_keyword_grid_view);
		gridMain.setBackgroundColor(getResources().getColor(
				R.color.kplus_btn_pressed));
		// The work is deferred to the first layout pass because updateOutputGridList passes
		// gridMain.getWidth() and getHeight() to the adapter, and both are still zero before
		// layout.
		gridMain.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						// Keywords are read fresh from the database helper when the first layout
						// pass fires, not when the view is inflated.
						List<Symbol> keyWords = application.getDatabaseHelper()
								.retrieveKeyWords();

						updateOutputGridList(keyWords);

						// A long press on any item enters drag edit mode, and returning true marks
						// the long press as handled.
						gridMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								gridMain.startEditMode();
								return true;
							}
						});

						gridMain.setOnDropListener(new DynamicGridView.OnDropListener() {
							@Override
							public void onActionDrop() {
								// Drops outside edit mode are ignored. Edit mode is stopped before
								// the adapter is read, and items that are not Symbol are skipped,
								// so the list sent on can be shorter than adapter.getCount().
								if (gridMain.isEditMode()) {
									gridMain.stopEditMode();

									// collect the symbols in their new order
									ListAdapter adapter = gridMain.getAdapter();
									List<Symbol> listOfSymsInNewOrder = new ArrayList<>();
									for (int i = 0; i < adapter.getCount(); i++) {
										Object item = adapter.getItem(i);
										if (item instanceof Symbol) {
											Symbol sym = (Symbol) item;
											listOfSymsInNewOrder.add(sym);
										}
									}
									application.getSymbolRepository().
											handleReorderWithinKeywords(listOfSymsInNewOrder);
								}
							}
						});

						gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								// Assumes the adapter set by updateOutputGridList and that every
								// item is a Symbol; any other item type fails on the cast.
								AskerovMainDynamicGridAdapter adapter = (AskerovMainDynamicGridAdapter) parent.getAdapter();
								Object obj = adapter.getItem(position);
								Symbol symbol = (Symbol) obj;
								Log.d(TAG, "keyword selected:" + symbol.toString());

								// The voice flag from the application picks which sound path of
								// the symbol is played. The tapped view is passed along for the
								// animation.
								application.playAndAnimate(symbol.getSoundPath(
										application.isMaleVoice()), view, null);
							}
						});

						// one-shot listener: remove after the first layout pass
						removeOnGlobalLayoutListener(gridMain, this);
					}
				});

		return rootView;
	}

	/**
	 * Builds a new adapter on every call from the list, mainIF.getRowNum() and the grid's current
	 * size. It then sets the column count to that same getRowNum() value and invalidates the views
	 * so visible cells redraw. It must run after layout, or the adapter receives a zero width and
	 * height.
	 */
	public void updateOutputGridList(List listItems) {
		gridMain.setAdapter(new AskerovMainDynamicGridAdapter(application,
				listItems, mainIF.getRowNum(), gridMain.getWidth(), gridMain.getHeight()));
		if (null != mainIF) {
			int columnNum = mainIF.getRowNum();
			gridMain.setNumColumns(columnNum);
			gridMain.invalidateViews();
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Reports the grid's own drag edit mode, which is separate from the editMode flag kept in
	 * NavigableFragment.
	 */
	public boolean isGridEditMode() {
		return gridMain.isEditMode();
	}

	public void stopGridEditMode() {
		gridMain.stopEditMode();
	}

	/**
	 * Uses getView(), so it only works once onCreateView has returned; NavigableFragment calls it
	 * from onActivityCreated.
	 */
	@Override
	public ViewGroup getHolderOnce() {
		return (LinearLayout) getView()
				.findViewById(R.id.navigation_keyword);
	}

	@Override
	public DynamicGridView getNavigableGrid() {
		return gridMain;
	}

	/**
	 * Long clicks on views using this listener are consumed and do nothing else.
	 */
	@Override
	public boolean onLongClick(View v) {
		return true;
	}

}
