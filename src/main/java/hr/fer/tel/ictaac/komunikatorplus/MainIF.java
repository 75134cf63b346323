/*
 * Declares the operations a screen implementation offers other components: grid loading,
 * selection, phrase playback and export, navigation, refreshes after edits, dialogs, prediction
 * and keyword display. It holds no state. NavigationDescriptor and PhrasePayload are the data
 * types callers use to pass values across it.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.predictionlol.RuleWorker;

import java.util.List;

public interface MainIF {

    /**
     * Takes a raw List, so the element type is not checked at compile time.
     */
    public void loadSymCatGridItems(List items);

    public FrameLayout getRootLayout();

    public void addSelectedObject(Object object);

    public void removeSelectedObject(Object object);

    public void playPhrase(Phrase phrase, List<View> views);

    public void exportPhrase();

    public void goHome();

    public void toggleMode();

    public void toggleSymCatMode();

    public List<Symbol> getPredictionSymbols();

    public void hidePrediction();

    public void loadPhrase(Phrase phrase);

    /**
     * Each NavigationDescriptor supplies a label, a target object and a drawable resource id.
     */
    public void createNavButton(NavigationDescriptor descriptor);

    public void loadNavigation(List<NavigationDescriptor> items);

    public void loadPhrasesItems(PhraseCategory phraseCategory);

    public void goUpperLevel();

    public void togglePhrasesMode();

    public void addSymbolToPhrase(Symbol symbol);

    public void refreshAfterEdit();

    public void recreateActivity();

    public void showNewGalleryDialog(long galleryId);

    public void showNewCategoryDialog(long categoryId);

    /**
     * Returns Object, so callers must check the type before using the result.
     */
    public Object getCurrentNavigationObject();

    public void refreshCentralFragment();

    public void showPickSymCatDialog();

    public void doPrediction();

    public void showKeywords();

    public void hideKeywords();

    public void toggleScroll();

    public void showNewPhraseCategoryDialog(long categoryId);

    public int getRowNum();

    /**
     * PhrasePayload tells a phrase from a phrase category by which of its fields is non-null.
     */
    public void activatePhraseRecordDialogFragment(PhrasePayload phrasePayload);

    public void initializeRuleWorker(RuleWorker ruleWorker);

    public MenuItem getUndoSymbolItem();

}
