/*
 * Shows the current navigation level in a draggable grid: galleries at the root, a gallery's
 * categories, or a category's subcategories followed by its symbols. The grid is filled only on
 * its first global layout, because the adapter is built with the grid's measured width and height,
 * which are zero before layout. That first layout reads the last entry of the activity's
 * navigation stack, fills the grid and wires the click, long-click and drop listeners. Tapping a
 * gallery or category reloads the grid and pushes a nav button, tapping a symbol plays it or adds
 * it to the phrase, and dropping after a drag writes the new order back to the gallery, category
 * and symbol repositories.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.MainActivity;
import hr.fer.tel.ictaac.komunikatorplus.NavigationDescriptor;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.RootSymCat;
import hr.fer.tel.ictaac.komunikatorplus.adapter.AskerovMainDynamicGridAdapter;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;
import org.askerov.dynamicgrid.DynamicGridView.OnDropListener;

public class CentralSymCarFragment extends NavigableFragment implements OnClickListener, MultiSelectionAbility, OnLongClickListener {
	private static final String TAG = "CentralSymCarFragment";

	private static final int MIN_NUM_COLUMNS = 1;
	private static final int MAX_NUM_COLUMNS = 6;

	private KomunikatorPlusApplication application;

	/**
	 * Is null until onCreateView runs, so the methods that delegate to it need the view to exist.
	 */
	private DynamicGridView gridMain;
	
	/**
	 * Cast in onCreate, so the host activity must be a MainActivity or a ClassCastException is
	 * thrown.
	 */
	private MainActivity mainIF;

	/**
	 * Passed to zoomImageFromThumb as the surface for the symbol zoom.
	 */
	private View overlay;

	/**
	 * True only while updateMainGrid builds the item list and swaps the adapter.
	 */
	private boolean busy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainIF = (MainActivity) getActivity();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public View getOverlay() {
		return overlay;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// root view
		View rootView = inflater.inflate(R.layout.central_symcat_fragment, container, false);
		// Set here because the listeners and updateMainGrid all go through the application's
		// repositories and playback.
		application = (KomunikatorPlusApplication) getActivity().getApplication();

		// Overlay used by the zoom animation
		overlay = rootView.findViewById(R.id.overlay);
		
		gridMain = (DynamicGridView) rootView.findViewById(R.id.main_grid_view);

		// Setting the default number of columns
		gridMain.setNumColumns(mainIF.getRowNum());

		// Deferred to the first layout so that gridMain.getWidth() and getHeight() are real when
		// updateOutputGridList builds the adapter.
		OnGlobalLayoutListener gridMainLayoutListener = new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The last element of the navigation stack is the level to show, so the stack must
				// not be empty here or get(-1) throws.
				GridItemIF currentCat = (GridItemIF) mainIF.getNavSymbols().get(mainIF.getNavSymbols().size() - 1).getObject();
				updateMainGrid(currentCat);
				
				// Register action listeners
				gridMain.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						gridMain.startEditMode();
						return true;
					}
				});
				// Acts only when a drag ran in edit mode: it ends edit mode, then splits the
				// adapter's items by type, keeping their on-screen order within each type, and
				// skips items of any other type.
				gridMain.setOnDropListener(new OnDropListener() {
					@Override
					public void onActionDrop() {
						if (gridMain.isEditMode()) {
							gridMain.stopEditMode();
							ListAdapter la = gridMain.getAdapter();
							List<Symbol> newSymbolOrder = new ArrayList<Symbol>();
							List<Category> newCategoryOrder = new ArrayList<Category>();
							List<Gallery> newGalleryOrder = new ArrayList<Gallery>();
							for (int i = 0; i < la.getCount(); i++) {
								Object gi = la.getItem(i);
								if (gi instanceof Gallery) {
									newGalleryOrder.add((Gallery) gi);
								} else if (gi instanceof Category) {
									newCategoryOrder.add((Category) gi);
								} else if (gi instanceof Symbol) {
									newSymbolOrder.add((Symbol) gi);
								}
							}
							// The parent comes from the first category; it stays null when there
							// are no categories or that category has no parent, for example when
							// the grid shows subcategories A and B of X, parentCat is X.
							Category parentCat = null;
							if (newCategoryOrder.size() > 0 && newCategoryOrder.get(0).getParentCategory() != null) {
								parentCat = newCategoryOrder.get(0).getParentCategory();
							}
							// All three repositories are called on every drop, even with an empty
							// list for a type that is not on screen.
							application.getGalleryRepository().handleReorder(newGalleryOrder);
							application.getCategoryRepository().handleOrder(newCategoryOrder, parentCat);
							application.getSymbolRepository().handleReorderWithinCategory(newSymbolOrder);
						}
					}
				});
				gridMain.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						AskerovMainDynamicGridAdapter ala = (AskerovMainDynamicGridAdapter) parent.getAdapter();
						GridItemIF giIf = (GridItemIF) ala.getItem(position);

						// In multi-selection a tap only hands the grid's current selection to the
						// activity, with no navigation or playback.
						if (gridMain.isMultipleSelection()) {
							mainIF.setSelectedItems(getSelectedItems());
						} else {
							// The grid is reloaded before the nav button is pushed, so the new
							// last stack entry matches what the grid shows.
							if (giIf instanceof Category || giIf instanceof Gallery) { // NAVIGATING ON CATEGORIES OR GALLERIES
								updateMainGrid(giIf); // update main grid
								// construct new nav button for the nav bar
								mainIF.createNavButton(new NavigationDescriptor(giIf.getName(), giIf,
										R.drawable.folder));

							} else if (giIf instanceof Symbol) {
								// In edit mode a symbol is only played and animated with the
								// chosen voice; it is not added to the phrase.
								if (isEditMode()) { // IN EDIT MODE
									Symbol editSymbol = (Symbol) giIf;
									application.playAndAnimate(editSymbol.getSoundPath(application.isMaleVoice()), view,
											null);
								} else { // NOT IN EDIT MODE (ADD SYM TO PHRASE)
									Symbol currentsym = (Symbol) giIf;
									// Nothing happens unless the activity allows another symbol;
									// with animation on, the symbol and overlay go to
									// zoomImageFromThumb, otherwise the sound plays and the symbol
									// is added at once.
									if (mainIF.canAddSymbolToPhrase()) {
										if (application.isSymbolAnimation()) {
											mainIF.zoomImageFromThumb(view, currentsym, overlay);
										} else {
											application.play(currentsym.getSoundPath(application.isMaleVoice()), null);
											mainIF.addSymbolToPhrase(currentsym);
										}
									}
								}
							}
						}
					}
				});

				// this method is called to avoid multiple callback invocation
				removeOnGlobalLayoutListener(gridMain, this);
			}
		};
		// onCreateView returns before the grid has items; filling happens on the first layout
		// pass.
		gridMain.getViewTreeObserver().addOnGlobalLayoutListener(gridMainLayoutListener);
		return rootView;
	}

	/**
	 * Picks the removal call by API level, since removeOnGlobalLayoutListener exists only from
	 * Jelly Bean, and older versions offer only the deprecated removeGlobalOnLayoutListener.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void removeOnGlobalLayoutListener(View v, OnGlobalLayoutListener listener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	@Override
	public ViewGroup getHolderOnce() {
		// Needs the fragment's view to exist, and the navigation_sym_cat view must be a
		// LinearLayout or the cast throws.
		return (LinearLayout) getView().findViewById(R.id.navigation_sym_cat);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	// Sets a new adapter with the given items on the main grid
	public void updateOutputGridList(List<GridItemIF> list) {
		// A new adapter is built on every call from the current row count and the grid's current
		// pixel size, so calling this before layout passes zero for both.
		gridMain.setAdapter(new AskerovMainDynamicGridAdapter(application, list, mainIF.getRowNum(), gridMain
				.getWidth(), gridMain.getHeight()));
	}

	/**
	 * The source is chosen by the runtime type of currentCat; for a Category the subcategories are
	 * added before the symbols so folders come first, and any other type leaves the list empty and
	 * clears the grid.
	 */
	public void updateMainGrid(GridItemIF currentCat) {
		this.busy = true;
		List<GridItemIF> gridItemIfList = new ArrayList<GridItemIF>();
		// Switching between gallery, root cat and subcategory based on currentCat
		if (currentCat instanceof RootSymCat) { // galleries only
			gridItemIfList.addAll(application.getGalleryRepository().findAll());
		} else if (currentCat instanceof Gallery) { // categories from gallery
			Gallery currentGallery = (Gallery) currentCat;
			gridItemIfList.addAll(application.getCategoryRepository().findCategoriesByGallery(currentGallery, true, application));
		} else if (currentCat instanceof Category) { // subgrid (cats + syms)
			Category categoryParent = (Category) currentCat;
			List<Category> listCategories = application.getCategoryRepository().findSubCategories(categoryParent);
			List<Symbol> listSymbols = application.getSymbolRepository().findSymbolsByCat((Category) currentCat);
			gridItemIfList.addAll(listCategories);
			gridItemIfList.addAll(listSymbols);
		}
		updateOutputGridList(gridItemIfList);
		this.busy = false;
	}

	public boolean isGridEditMode() {
		return gridMain.isEditMode();
	}

	public void stopGridEditMode() {
		this.gridMain.stopEditMode();
	}

	public boolean isBusy() {
		return busy;
	}
	
	/**
	 * Updates grid display based on the new value of rowNum in MainActivity.
	 */
	public void refreshNumColumns() {
		// Skipped before onCreate has set mainIF; gridMain is not checked, so the view must
		// already exist.
		if (mainIF != null) {
			int newRowNum = mainIF.getRowNum();
			gridMain.setNumColumns(newRowNum);
			// Redraws the existing children so they pick up the new column count without a new
			// adapter.
			gridMain.invalidateViews();
		}
	}

	@Override
	public DynamicGridView getNavigableGrid() {
		return gridMain;
	}

	/**
	 * The multi-selection methods all delegate to the grid, which owns the selection state.
	 */
	@Override
	public void disableMultipleSelection() {
		gridMain.disableMultipleSelection();
	}

	@Override
	public void enableMultipleSelection() {
		gridMain.enableMultipleSelection();
	}

	@Override
	public List<Object> getSelectedItems() {
		return gridMain.getSelectedItems();
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

}
