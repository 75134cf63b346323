/*
 * Shows the phrase library as a one-column drag-and-drop grid, listing the subcategories of the
 * current phrase category followed by its phrases. The grid is filled on its first global layout,
 * because the adapter needs the grid's measured width. The category comes from the last entry of
 * MainActivity's phrase navigation list. Tapping a category descends into it and adds a navigation
 * button, and tapping a phrase either loads it into MainActivity or plays it, depending on edit
 * mode. Dropping a dragged item writes the new order back to the phrase and category repositories.
 * The two refresh methods rebuild the adapter and try to keep the scroll position.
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
import hr.fer.tel.ictaac.komunikatorplus.MainActivity;
import hr.fer.tel.ictaac.komunikatorplus.NavigationDescriptor;
import hr.fer.tel.ictaac.komunikatorplus.PhrasePayload;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.adapter.AskerovPhraseDynamicGridAdapter;
import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseFragment;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * Long-pressing an item switches the grid into drag mode, and the next drop saves the order.
 * moveMode toggles the same mode from outside.
 */
public class CentralPhraseFragment extends NavigableFragment implements View.OnClickListener,
        View.OnLongClickListener, MultiSelectionAbility {

  private static final String TAG = CentralPhraseFragment.class.getSimpleName();
  private KomunikatorPlusApplication application;
  private DynamicGridView gridMain;
  private MainActivity mainIF;
  /**
   * One column, passed to every adapter created in updateOutputGridList.
   */
  private static final int NUM_COLUMNS = 1;
  /**
   * True only while updateOutputGridList replaces the adapter.
   */
  private boolean busy;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Before API 16 only the method named removeGlobalOnLayoutListener exists, so the API level
   * picks between the two names.
   */
  public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener){
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
       v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    else
      v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // mainIF and application are assigned here, so createPhrasePayloads returns null for any call
    // made before onCreateView.
    mainIF = ( (MainActivity) getActivity() );

    View v = inflater.inflate(R.layout.central_phrase_fragment, container, false);

    application = (KomunikatorPlusApplication)this.getActivity().getApplication();
    
    gridMain = (DynamicGridView) v.findViewById(R.id.main_phrase_grid_view);
    
    // here you create your first grid
    gridMain.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {

            // This expects the phrase navigation list to be non-empty, because it reads the last
            // element without checking the size.
            NavigationDescriptor desc =
                    mainIF.getNavPhrases().get( mainIF.getNavPhrases().size() - 1);
            // A descriptor whose object is not a PhrasePayload yields a null category, which loads
            // the top level, the same list refresh() loads.
            final PhraseCategory cat = desc.getObject() instanceof PhrasePayload 
            		? ((PhrasePayload)desc.getObject()).getCategory() 
            		: null;
            // This runs inside the layout callback, so gridMain.getWidth() already has its real
            // value when the adapter is built.
            updateOutputGridList( createPhrasePayloads( cat ));

    //If the phrase is long pressed set the whole grid to moving mode
            gridMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
              @Override
              public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id) {
                gridMain.startEditMode();
                return true;
              }
            });
                        
            gridMain.setOnDropListener(new DynamicGridView.OnDropListener() {
              @Override
              public void onActionDrop() {
                // Only drops made in edit mode are saved; edit mode is switched off before the
                // order is read from the adapter.
                if (gridMain.isEditMode()) {
                  gridMain.stopEditMode();
                  ListAdapter adapter = gridMain.getAdapter();
                  List<Phrase> phrases = new ArrayList<Phrase>();
                  List<PhraseCategory> cats = new ArrayList<PhraseCategory>();
                  // Items are gathered in their new adapter order into two lists, phrases and
                  // categories, so each repository receives only its own kind.
                  for (int i = 0; i < adapter.getCount(); i++) {
                    Object item = adapter.getItem(i);
                    if (item instanceof PhrasePayload) {
                      PhrasePayload pld = (PhrasePayload) item;
                      if (pld.isPhrase()) {
                        phrases.add(pld.getPhrase());
                      }
                      if (pld.isPhraseCategory()) {
                        cats.add(pld.getCategory());
                      }
                    }
                  }
                  // The parent is taken from the first item of each list, on the assumption that
                  // every item in the grid shares it. An empty list, or a first item without a
                  // parent, gives null.
                  PhraseCategory catsParent = cats.size() > 0 && cats.get(0).getParent() != null ?
                      cats.get(0).getParent() :
                      null;
                  PhraseCategory phrasesCat = phrases.size() > 0 && phrases.get(0).getPhraseCategory() != null ?
                      phrases.get(0).getPhraseCategory() :
                      null;
                  application.getPhraseRepository().handleOrder(phrases, phrasesCat);
                  application.getPhraseCategoryRepository().handleOrder(cats, catsParent);
                }
              }
            });
                            
            gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @SuppressWarnings("unchecked") @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is cast to the concrete grid adapter to fetch the payload at the
                // tapped position.
                PhrasePayload pyl = (PhrasePayload) ((AskerovPhraseDynamicGridAdapter) parent.getAdapter()).getItem(position);
                // In multiple-selection mode a tap only sends the current selection to the
                // activity, and neither navigates nor plays.
                if (gridMain.isMultipleSelection()) {
                  mainIF.setSelectedItems(getSelectedItems());
                } else {
                  // Descending into a category rebuilds the grid from its contents and pushes a
                  // folder navigation button named after the category.
                  if (pyl.isPhraseCategory()) {
                    updateOutputGridList(createPhrasePayloads(pyl.getCategory()));
                    mainIF.createNavButton(new NavigationDescriptor(pyl.getCategory().getName(), pyl, R.drawable.folder));
                  } else {
                    Phrase phrase = pyl.getPhrase();
                    AskerovPhraseDynamicGridAdapter.GridElementHolder holder = (AskerovPhraseDynamicGridAdapter.GridElementHolder) view.getTag();
                    // The holder's images are copied into a new list that is passed to the
                    // playback calls for animation.
                    List imgs = new ArrayList(holder.getImages());
                    // Outside edit mode a phrase is loaded in MainActivity; in edit mode it is
                    // only played back.
                    if (!isEditMode()) {
                      mainIF.loadPhrase(phrase);
                    } else {
                      // A recorded sound for the whole phrase takes priority. Without one, the
                      // sound of each fragment's symbol, in the chosen voice, is played in order
                      // from index 0.
                      if (phrase.getSoundPath() != null) {
                        application.playSingleAndAnimateMultiple(phrase.getSoundPath(), imgs, null);
                      } else {
                        List<String> paths = new ArrayList<String>();
                        for (PhraseFragment pf: phrase.getFragments()) {
                          paths.add(pf.getSymbol().getSoundPath(application.isMaleVoice()));
                        }
                        application.playSync(imgs, paths, 0);
                      }
                    }
                  }
                }
              }
            });
            // The setup runs on the first global layout only; without this removal the grid would
            // be rebuilt on every layout pass.
            removeOnGlobalLayoutListener(gridMain, this);
          }
        });
    return v;
  }

  /**
   * A null category is the value refresh() uses for the root level.
   */
  public List<PhrasePayload> createPhrasePayloads(PhraseCategory phraseCategory) {
    if (application == null) {
      return null;
    }
    List<Phrase> phrases = application.getPhraseRepository().findPhrasesByCategory(phraseCategory);
    List<PhraseCategory> cats = application.getPhraseCategoryRepository().findChildPhraseCategories(phraseCategory);
    List<PhrasePayload> payloads = new ArrayList<PhrasePayload>();
    // Categories are added before phrases, so folders always come first in the grid.
    payloads.addAll(FragmentUtils.phraseCatsToPayloads(cats, application.getDatabaseHelper()));
    payloads.addAll(FragmentUtils.phraseToPayloads(phrases));
    return payloads;
  }

  public void updateOutputGridList(  List aChunks ) {
    this.busy = true;
    if(gridMain != null) {
      // Nothing happens if the grid does not exist yet. Each call builds a new adapter, so any
      // selection or edit state held by the old adapter is dropped.
      gridMain.setAdapter(new AskerovPhraseDynamicGridAdapter(application, aChunks, NUM_COLUMNS, gridMain.getWidth(), mainIF));
    }
    this.busy = false;
  }

  public boolean isBusy() {
    return busy;
  }

  @Override
  public void onClick(View target) {
    target.getId();
  }
    

  public boolean isGridEditMode() {
    return gridMain.isEditMode();
  }

  public void stopGridEditMode() {
    gridMain.stopEditMode();
  }

  public void moveMode() {
    if (isGridEditMode()) {
      stopGridEditMode();
    } else {
      gridMain.startEditMode();
    }
  }

  @Override
  public boolean onLongClick(View target) {
    //long clicks in general are not supported
    return true;
  }

  @Override
  public void scrollUp() {
    // Scrolls one item before the first visible item, or one item after the last visible item in
    // scrollDown.
    gridMain.smoothScrollToPosition(gridMain.getFirstVisiblePosition() - 1);
  }

  @Override
  public void scrollDown() {
    gridMain.smoothScrollToPosition(gridMain.getLastVisiblePosition() + 1);
  }

  public void refresh(PhrasePayload pld) {
    // save offset
    int offset = gridMain.getScrollY();
    int offsetx = gridMain.getScrollX();
    // Only category payloads can be reloaded; any other payload only logs a warning and leaves the
    // grid as it is.
    if (pld.isPhraseCategory()) {
      updateOutputGridList(createPhrasePayloads(pld.getCategory()));
    } else {
      Log.w(TAG,"Central phrase frag failed, payload does not have a category");
    }

    //Recover offset
    gridMain.scrollTo(offsetx,offset);
  }

  public void refresh() {
    // This version always reloads the root category. It keeps the first visible item and adjusts
    // by that row's partial offset plus the vertical spacing, already in pixels, so the view
    // does not jump.
    float offset = application.getResources().getDimension( R.dimen.main_phrase_grid_view_vert_space);
    // Worked example: with a spacing of 8 pixels and the first child's top at -30, compensate
    // becomes 8 - (-30) = 38.
    int compensate = (int) offset;
        
    int selected_position = gridMain.getFirstVisiblePosition(); //selected item
    View positionView = gridMain.getChildAt(0);
    if( positionView != null )
        compensate = compensate - positionView.getTop(); 
        
    updateOutputGridList( createPhrasePayloads(null) );
    // setSelection brings the previously first visible item back to the top, and scrollBy then
    // moves the grid by the computed compensation.
    gridMain.setSelection(selected_position);
    gridMain.scrollBy(0, compensate);

  }

  @Override
  public ViewGroup getHolderOnce() {
    // This calls getView(), so it works only while the fragment's view exists.
    return (LinearLayout) getView().findViewById(R.id.navigation_phrase);
  }

  @Override
  public DynamicGridView getNavigableGrid() {
    return gridMain;
  }

  @Override
  public void enableMultipleSelection() {
    gridMain.enableMultipleSelection();
  }

  @Override
  public void disableMultipleSelection() {
    gridMain.disableMultipleSelection();
  }

  @Override
  public List<Object> getSelectedItems() {
    return gridMain.getSelectedItems();
  }
}
