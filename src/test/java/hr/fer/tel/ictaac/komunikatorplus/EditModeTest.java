/*
 * Drives edit mode of MainActivity under Robolectric and checks the repositories and the grid's
 * adapter after each action. Each test starts from imported assets and a fresh activity built in
 * setUp. AsyncTasks run inline, and the main looper is idled after every simulated tap, click or
 * drag, so the screen and the database have settled before any assert. The user-step helpers find
 * a grid item by its position in the adapter's list of names and turn that position into a child
 * view. The database helpers look up galleries, categories and phrase categories by name. Some
 * tests build a new activity with start() partway through, to show that stored orders are read
 * back.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseFragment;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.fragment.EditFragment;
import hr.fer.tel.ictaac.komunikatorplus.fragment.KPlusBarFragment;
import hr.fer.tel.ictaac.komunikatorplus.fragment.NavigableFragment;
import hr.fer.tel.ictaac.komunikatorplus.fragment.PhraseRecordDialogFragment;

import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Edit mode driven as a user drives it: the edit item of the options menu, taps on the grid, the
 * buttons of the edit bar and the name dialogs; the database and the grid are checked after each
 * action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class EditModeTest {

    /**
     * Names of the gallery and category that the asset import creates for the user; tests tap them
     * and pass them to the lookup helpers.
     */
    private static final String USER_GALLERY = "Korisnička galerija";
    private static final String USER_CATEGORY = "Moji simboli";

    private KomunikatorPlusApplication app;
    /**
     * Reassigned by start() on each simulated restart; every helper reads this field at call time,
     * so they all follow the newest activity.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        app = (KomunikatorPlusApplication) RuntimeEnvironment.getApplication();
        // Makes AsyncTask work run synchronously on the calling thread, so database loads have
        // finished by the time idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Must come before start(): without imported data, MainActivity launches the splash import
        // instead (see firstStartRunsTheImportAndShowsTheGalleries in MainScreenTest).
        app.importAssetsToDb();
        main = start();
    }

    @After
    public void tearDown() {
        // Restores Robolectric's default executor, so the inline executor does not carry over into
        // other test classes.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void editItemSwapsBottomBarAndLeavingPutsKPlusBarBack() {
        // The first press of the menu item enters edit mode in symbols mode; the second press
        // (below) leaves it.
        click(R.id.action_edit);
        assertTrue(bottomBar() instanceof EditFragment);
        assertTrue(central().isEditMode());
        assertEquals(KomState.EDIT_SYMBOLS, app.getState());

        click(R.id.action_edit);
        assertTrue(bottomBar() instanceof KPlusBarFragment);
        // the bar has no more button; checking it changes nothing
        ((KPlusBarFragment) bottomBar()).checkBtnMore();
        ((KPlusBarFragment) bottomBar()).uncheckBtnMore();
        assertFalse(central().isEditMode());
        assertEquals(KomState.SYM_CAT, app.getState());

        // Entering edit mode from phrases mode gives a different state than from symbols mode.
        toPhrases();
        click(R.id.action_edit);
        assertTrue(bottomBar() instanceof EditFragment);
        assertTrue(central().isEditMode());
        assertEquals(KomState.EDIT_PHRASES, app.getState());
    }

    @Test
    public void addsGalleryAtRootOnlyUnderFreeName() {
        click(R.id.action_edit);
        click(R.id.btn_add);
        assertFalse(createEnabled());
        // A lowercase form of an existing gallery name still keeps create disabled, so the name
        // check ignores case; an empty name is refused too.
        type("arasaac");
        assertFalse(createEnabled());
        type("");
        assertFalse(createEnabled());
        type("Moja galerija");
        create();

        Gallery gallery = gallery("Moja galerija");
        assertTrue(gallery.isUser());
        assertFalse(gallery.isDefault());
        // nova galerija dolazi na početak
        assertEquals(Arrays.asList("Moja galerija", "ARASAAC", "Sclera", USER_GALLERY), names());
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land-hdpi")
    public void addsCategoryInUserGalleryAndSubcategoryInUserCategory() {
        click(R.id.action_edit);
        tap(USER_GALLERY);
        click(R.id.btn_add);
        // An uppercase copy of the existing category name is refused here as well.
        type(USER_CATEGORY.toUpperCase());
        assertFalse(createEnabled());
        type("Hrana");
        create();
        Category food = category("Hrana");
        assertEquals(USER_GALLERY, food.getGallery().getName());
        assertNull(food.getParentCategory());
        assertTrue(names().contains("Hrana"));

        // u korisničkoj kategoriji dodavanje nudi simbol ili kategoriju, nad središnjim panelom
        tap("Hrana");
        click(R.id.btn_add);
        // The picker dialog must sit exactly over the central container: it has the same on-screen
        // origin and the same height.
        int[] panel = new int[2];
        main.findViewById(R.id.central_container).getLocationOnScreen(panel);
        int[] picker = new int[2];
        dialogView().getLocationOnScreen(picker);
        assertArrayEquals(panel, picker);
        assertEquals(main.findViewById(R.id.central_container).getHeight(), dialogView().getHeight());
        // on a dense screen too, both labels are of one size
        assertEquals(((KPlusButton) dialogView().findViewById(R.id.btn_send_mail)).getTextView().getTextSize(),
                ((KPlusButton) dialogView().findViewById(R.id.btn_save)).getTextView().getTextSize(), 0.01f);
        // btn_send_mail izbornika je "dodaj kategoriju"
        click(dialogView().findViewById(R.id.btn_send_mail));
        type("Voće");
        create();
        Category fruit = category("Voće");
        assertEquals(food.getId(), fruit.getParentCategory().getId());
        assertEquals(food.getGallery().getId(), fruit.getGallery().getId());
        // Inside the new parent only the new subcategory is listed, so it starts empty apart from
        // this child.
        assertEquals(Arrays.asList("Voće"), names());
    }

    @Test
    public void addsPhraseCategoryAtRootAndInsideOne() {
        toPhrases();
        click(R.id.action_edit);
        click(R.id.btn_add);
        // Mixed case against "Ključne fraze" still counts as a taken name.
        type("ključne FRAZE");
        assertFalse(createEnabled());
        type("Moje fraze");
        create();
        PhraseCategory mine = phraseCategory("Moje fraze");
        assertTrue(mine.isUser());
        assertNull(mine.getParent());
        assertEquals(Arrays.asList("Ključne fraze", "Moje fraze"), names());

        tap("Moje fraze");
        click(R.id.btn_add);
        type("Pozdravi");
        create();
        assertEquals(mine.getId(), phraseCategory("Pozdravi").getParent().getId());
        assertEquals(Arrays.asList("Pozdravi"), names());

        // a dragged order of subcategories is read back in that order
        addHere("Molbe");
        // The expected list is computed before the drag; with names [a, b] it becomes [b, a].
        List<String> moved = moved(names(), 1, 0);
        drag(names().get(1), names().get(0));
        // A new activity must read the order from the database, not from the old adapter.
        main = start();
        toPhrases();
        tap("Moje fraze");
        assertEquals(moved, names());
    }

    @Test
    public void renamesGalleryCategoryAndSubcategory() {
        click(R.id.action_edit);
        // At the root of symbols mode, addHere creates a gallery.
        addHere("Moja galerija");
        rename("Moja galerija", "Naša galerija");
        // A rename changes the row in place, so the old name no longer finds any gallery.
        assertNull(gallery("Moja galerija"));
        assertTrue(gallery("Naša galerija").isUser());
        assertEquals(Arrays.asList("Naša galerija", "ARASAAC", "Sclera", USER_GALLERY), names());

        tap(USER_GALLERY);
        rename(USER_CATEGORY, "Moje riječi");
        assertEquals(USER_GALLERY, category("Moje riječi").getGallery().getName());
        assertTrue(names().contains("Moje riječi"));

        // Inside a user category, the add picker is needed to choose a category rather than a
        // symbol.
        tap("Moje riječi");
        click(R.id.btn_add);
        click(dialogView().findViewById(R.id.btn_send_mail));
        type("Voće");
        create();
        rename("Voće", "Povrće");
        assertEquals("Moje riječi", category("Povrće").getParentCategory().getName());
        // The old subcategory name must leave no row behind.
        assertTrue(app.getCategoryRepository().findCategoriesByName("Voće").isEmpty());
        assertEquals(Arrays.asList("Povrće"), names());
    }

    @Test
    public void renamesPhraseCategory() {
        toPhrases();
        click(R.id.action_edit);
        addHere("Moje fraze");
        rename("Moje fraze", "Naše fraze");
        assertEquals(Arrays.asList("Ključne fraze", "Naše fraze"), names());
        assertTrue(phraseCategory("Naše fraze").isUser());
    }

    @Test
    public void selectsOneOrSeveralItemsAndButtonsFollowTheSelection() {
        click(R.id.action_edit);
        addHere("Moja galerija");
        // Outside multiple selection only add is enabled; the format is explained at buttons().
        assertEquals("add - - -", buttons());
        click(R.id.btn_multiple_selection);
        tap("Moja galerija");
        // With one user gallery selected, edit, copy and delete are on and add is off.
        assertEquals("- edit copy delete", buttons());
        // Adding a default gallery to the selection drops edit, because several items are chosen,
        // and delete, because a default item is among them.
        tap("ARASAAC");
        // više stavki: nema preimenovanja; zadana stavka se ne briše
        assertEquals("- - copy -", buttons());
        // A second tap on a selected item takes it out of the selection again.
        tap("ARASAAC");
        assertEquals("- edit copy delete", buttons());

        // bez višestrukog odabira nema ni odabranih stavki, a dodir opet otvara galeriju
        click(R.id.btn_multiple_selection);
        assertEquals("add - - -", buttons());
        tap("Moja galerija");
        // With selection off, the tap navigates, which shows as the activity's current navigation
        // object.
        assertEquals("Moja galerija", ((Gallery) main.getCurrentNavigationObject()).getName());
    }

    @Test
    public void copiesSymbolsIntoUserCategoryUnderUniqueNames() {
        click(R.id.action_edit);
        tap("ARASAAC");
        tap("Glagoli");
        // names() returns a fresh list, so this view of it stays fixed while the grid changes.
        List<String> verbs = names().subList(0, 2);
        click(R.id.btn_multiple_selection);
        tap(verbs.get(0));
        tap(verbs.get(1));
        click(R.id.btn_copy);
        // Two presses of back return to the root, and the copied symbols stay available for the
        // paste below.
        click(R.id.btn_back);
        click(R.id.btn_back);
        tap(USER_GALLERY);
        tap(USER_CATEGORY);
        click(R.id.btn_paste);
        assertEquals(verbs, names());

        // kopija u istu kategoriju dobiva novo ime
        click(R.id.btn_multiple_selection);
        tap(verbs.get(0));
        click(R.id.btn_copy);
        click(R.id.btn_paste);
        // A paste into the category that already holds the name appends "(1)", e.g. "jesti"
        // becomes "jesti(1)".
        assertEquals(Arrays.asList(verbs.get(0), verbs.get(1), verbs.get(0) + "(1)"), names());
        // Every symbol in the user category, the pasted copies included, must be marked as the
        // user's and belong to the user gallery.
        for (Symbol symbol : app.getSymbolRepository().findSymbolsByCat(category(USER_CATEGORY))) {
            assertTrue(symbol.isUser());
            assertFalse(symbol.isDefault());
            assertEquals(USER_GALLERY, symbol.getGallery().getName());
        }
    }

    @Test
    public void copiesCategoryIntoUserGalleryAndGalleryAtRoot() {
        click(R.id.action_edit);
        tap("ARASAAC");
        click(R.id.btn_multiple_selection);
        tap("Glagoli");
        click(R.id.btn_copy);
        click(R.id.btn_back);
        tap(USER_GALLERY);
        click(R.id.btn_paste);
        // The pasted category is listed before the category the user gallery already had.
        assertEquals(Arrays.asList("Glagoli", USER_CATEGORY), names());
        Category copy = category(USER_GALLERY, "Glagoli");
        assertTrue(copy.isUser());
        // A copied category takes along as many symbols as its source has.
        assertEquals(app.getSymbolRepository().findSymbolsByCat(category("ARASAAC", "Glagoli")).size(),
                app.getSymbolRepository().findSymbolsByCat(copy).size());

        click(R.id.btn_back);
        click(R.id.btn_multiple_selection);
        tap("ARASAAC");
        click(R.id.btn_copy);
        click(R.id.btn_paste);
        // A copied gallery takes the "(1)" suffix and, like a new gallery, is listed first.
        assertEquals(Arrays.asList("ARASAAC(1)", "ARASAAC", "Sclera", USER_GALLERY), names());
        tap("ARASAAC(1)");
        // The copied gallery lists the same categories as ARASAAC, in the same order.
        assertEquals(categoryNames("ARASAAC"), names());
        assertTrue(gallery("ARASAAC(1)").isUser());
    }

    @Test
    public void copiesPhrasesIntoUserPhraseCategory() {
        // Two saved phrases at the root, built from the first two symbols; see phrase().
        phrase("dobar dan", 0);
        phrase("laku noć", 1);
        toPhrases();
        click(R.id.action_edit);
        addHere("Moje fraze");
        click(R.id.btn_multiple_selection);
        tap("dobar dan");
        tap("laku noć");
        click(R.id.btn_copy);
        // After copy, this tap opens the category rather than adding it to the selection, so the
        // paste below lands inside it.
        tap("Moje fraze");
        click(R.id.btn_paste);
        assertEquals(Arrays.asList("dobar dan", "laku noć"), names());
        List<Phrase> copies = app.getPhraseRepository().findPhrasesByCategory(phraseCategory("Moje fraze"));
        assertEquals(2, copies.size());
        // Each copied phrase keeps its one fragment.
        assertEquals(1, copies.get(0).getFragments().size());

        click(R.id.btn_back);
        click(R.id.btn_multiple_selection);
        tap("Moje fraze");
        click(R.id.btn_copy);
        click(R.id.btn_paste);
        // At the root, phrase categories, the pasted copy among them, come before the phrases.
        assertEquals(Arrays.asList("Ključne fraze", "Moje fraze", "Moje fraze(1)", "dobar dan", "laku noć"), names());
        assertEquals(2, app.getPhraseRepository().findPhrasesByCategory(phraseCategory("Moje fraze(1)")).size());
    }

    @Test
    public void deletesAfterConfirmationAndKeepsDefaultItems() {
        click(R.id.action_edit);
        addHere("Moja galerija");
        click(R.id.btn_multiple_selection);
        tap("ARASAAC");
        tap("Moja galerija");
        click(R.id.btn_deletee);
        // Cancel leaves both selected galleries in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(names().contains("Moja galerija"));

        click(R.id.btn_deletee);
        // The default ARASAAC stays; only the user's gallery is removed.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("ARASAAC", "Sclera", USER_GALLERY), names());
        assertNull(gallery("Moja galerija"));
        assertEquals("Brisanje je završeno.", lastToast());

        // a symbol of the user category goes with it; the hidden copy a saved phrase keeps stays
        Symbol own = new Symbol(app.getSymbolRepository().findAll().get(0), gallery(USER_GALLERY));
        own.setName("igračka");
        own.setCategory(category(USER_CATEGORY));
        app.getSymbolRepository().create(own);
        app.getSymbolRepository().create(new Symbol(own, app.getGalleryRepository().getInvisibleGallery()));
        tap(USER_GALLERY);
        click(R.id.btn_multiple_selection);
        tap(USER_CATEGORY);
        click(R.id.btn_deletee);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(names().isEmpty());
        assertTrue(app.getCategoryRepository().findCategoriesByName(USER_CATEGORY).isEmpty());
        List<Symbol> left = app.getSymbolRepository().findSymbolsByName("igračka");
        assertEquals(1, left.size());
        // Deleting the category removes the visible symbol, and only the copy in the invisible
        // gallery remains.
        assertTrue(left.get(0).getGallery().isInvisible());
    }

    @Test
    public void deletesPhraseAndPhraseCategoryButNotDefaultOne() {
        phrase("dobar dan", 0);
        toPhrases();
        click(R.id.action_edit);
        addHere("Moje fraze");
        click(R.id.btn_multiple_selection);
        tap("Ključne fraze");
        // A default phrase category in the selection turns delete off.
        assertFalse(main.findViewById(R.id.btn_deletee).isEnabled());
        tap("Moje fraze");
        tap("dobar dan");
        click(R.id.btn_deletee);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Ključne fraze"), names());
        assertNull(phraseCategory("Moje fraze"));
        // Passing null asks for the root phrases; the only one has been deleted.
        assertTrue(app.getPhraseRepository().findPhrasesByCategory(null).isEmpty());
    }

    @Test
    public void dragReordersGalleriesCategoriesAndSymbolsAndOrderSurvivesRestart() {
        click(R.id.action_edit);
        // Starting from [ARASAAC, Sclera, Korisnička galerija], the first drag gives [Sclera,
        // ARASAAC, Korisnička galerija] and the second gives [Sclera, Korisnička galerija,
        // ARASAAC].
        drag("ARASAAC", "Sclera");
        drag(USER_GALLERY, "ARASAAC");
        assertEquals(Arrays.asList("Sclera", USER_GALLERY, "ARASAAC"), names());
        tap("ARASAAC");
        List<String> categories = names();
        drag(categories.get(0), categories.get(1));
        // With categories [a, b, ...], dropping the first on the second gives [b, a, ...].
        List<String> movedCategories = moved(categories, 0, 1);
        assertEquals(movedCategories, names());
        tap(movedCategories.get(0));
        List<String> symbols = names();
        drag(symbols.get(1), symbols.get(0));
        List<String> movedSymbols = moved(symbols, 1, 0);
        assertEquals(movedSymbols, names());

        // After the restart, all three levels must come back in the dragged order.
        main = start();
        assertEquals(Arrays.asList("Sclera", USER_GALLERY, "ARASAAC"), names());
        tap("ARASAAC");
        assertEquals(movedCategories, names());
        tap(movedCategories.get(0));
        assertEquals(movedSymbols, names());
    }

    @Test
    public void dragReordersPhrasesAndOrderSurvivesRestart() {
        phrase("dobar dan", 0);
        phrase("laku noć", 1);
        phrase("hvala", 2);
        toPhrases();
        click(R.id.action_edit);
        drag("dobar dan", "laku noć");
        // Phrases follow the phrase categories, and the drag swaps the two phrases.
        assertEquals(Arrays.asList("Ključne fraze", "laku noć", "dobar dan", "hvala"), names());
        main = start();
        toPhrases();
        assertEquals(Arrays.asList("Ključne fraze", "laku noć", "dobar dan", "hvala"), names());

        click(R.id.action_edit);
        // Dragging again after the restart returns the original order, which is also stored.
        drag("dobar dan", "laku noć");
        main = start();
        toPhrases();
        assertEquals(Arrays.asList("Ključne fraze", "dobar dan", "laku noć", "hvala"), names());
    }

    @Test
    public void addingInDefaultGalleryOrCategoryShowsRefusal() {
        click(R.id.action_edit);
        tap("ARASAAC");
        click(R.id.btn_add);
        assertEquals("Dodavanje nove kategorije moguće je isključivo u korisničkoj galeriji", lastToast());
        // No dialog tagged "dialog" opens when adding is refused.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));

        tap("Glagoli");
        click(R.id.btn_add);
        assertEquals("Dodavanje novog simbola ili nove kategorije moguće je isključivo u korisničkoj galeriji", lastToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void editOnPhraseOpensRecordDialog() {
        phrase("dobar dan", 0);
        toPhrases();
        click(R.id.action_edit);
        click(R.id.btn_multiple_selection);
        tap("dobar dan");
        click(R.id.btn_edit);
        // Edit on a phrase opens the recording dialog, found by its own tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(PhraseRecordDialogFragment.TAG) != null);
    }

    // ------------------------------------------------------------------ koraci korisnika

    private MainActivity start() {
        // setup() takes the activity through create, start and resume; the idle afterwards runs
        // the loads it posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toPhrases() {
        click(R.id.btn_to_phrases);
    }

    private void click(int id) {
        // The edit item belongs to the options menu rather than a view, so it goes through the
        // shadow activity; every other id is looked up among the views.
        if (id == R.id.action_edit) {
            shadowOf(main).clickMenuItem(id);
            idle();
        } else {
            click(main.findViewById(id));
        }
    }

    private static void click(View view) {
        // performClick calls the listener even on a disabled view, so this assert keeps a test
        // from pressing a button a user cannot press.
        assertTrue(view.isEnabled());
        view.performClick();
        idle();
    }

    private GridView grid() {
        // Picks the symbol or the phrase grid, depending on which mode is active.
        return (GridView) main.findViewById(main.isSymCatActive() ? R.id.main_grid_view : R.id.main_phrase_grid_view);
    }

    private static String name(Object item) {
        // The phrase grid holds PhrasePayload items, each wrapping either a phrase category or a
        // phrase; the symbol grid holds GridItemIF items.
        if (item instanceof PhrasePayload) {
            PhrasePayload payload = (PhrasePayload) item;
            return payload.isPhraseCategory() ? payload.getCategory().getName() : payload.getPhrase().getName();
        }
        return ((GridItemIF) item).getName();
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        // Reads the adapter rather than the child views, so items scrolled off screen are listed
        // too.
        GridView grid = grid();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(name(grid.getAdapter().getItem(i)));
        }
        return names;
    }

    private View child(String name) {
        GridView grid = grid();
        int position = names().indexOf(name);
        assertTrue(name + " in " + names(), position >= 0);
        // Child views are indexed from the first visible position, e.g. item 5 with item 2 at the
        // top is child 3.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private void tap(String name) {
        GridView grid = grid();
        int position = names().indexOf(name);
        // Passes the adapter's position and id, as a real tap would, so the grid's item-click
        // listener gets consistent arguments.
        grid.performItemClick(child(name), position, grid.getAdapter().getItemId(position));
        idle();
    }

    /**
     * Dugi pritisak na prvo polje, pomak do drugoga i podizanje prsta ondje.
     */
    private void drag(String from, String to) {
        GridView grid = grid();
        View source = child(from);
        View target = child(to);
        // The same down time goes on all three events, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                source.getLeft() + source.getWidth() / 2f, source.getTop() + source.getHeight() / 2f, 0));
        // The looper runs past the tap and long-press timeouts, e.g. 100 + 500 + 100 = 700 ms, so
        // the long press that starts the drag has fired before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        // MOVE and UP land at the centre of the target cell, which is where the item is dropped.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static List<String> moved(List<String> names, int from, int to) {
        List<String> moved = new ArrayList<String>(names);
        // With [a, b, c], from 0 and to 1: remove a to get [b, c], then insert it at 1 to get [b,
        // a, c].
        moved.add(to, moved.remove(from));
        return moved;
    }

    private View dialogView() {
        // Every name, picker or export dialog in these tests is a DialogFragment tagged "dialog".
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    /**
     * Only sets the text; the create button's state is read afterwards, so the dialog reacts to
     * text changes by itself.
     */
    private void type(String text) {
        ((EditText) dialogView().findViewById(R.id.edit_text)).setText(text);
    }

    private boolean createEnabled() {
        return dialogView().findViewById(R.id.btn_create).isEnabled();
    }

    private void create() {
        click(dialogView().findViewById(R.id.btn_create));
    }

    /** Dodaje galeriju, kategoriju ili kategoriju fraza na mjestu gdje je korisnik. */
    private void addHere(String name) {
        // Where the add goes (gallery, category or phrase category) depends on where the user is,
        // so callers navigate first.
        click(R.id.btn_add);
        type(name);
        create();
    }

    private void rename(String oldName, String newName) {
        // Rename works through selection: select one item, then press edit.
        click(R.id.btn_multiple_selection);
        tap(oldName);
        click(R.id.btn_edit);
        // The dialog opens filled with the current name, and create stays off until the name
        // differs.
        assertEquals(oldName, ((EditText) dialogView().findViewById(R.id.edit_text)).getText().toString());
        assertFalse(createEnabled());
        type(newName);
        create();
    }

    /** Omogućeni gumbi trake za uređivanje: dodaj, uredi, kopiraj, izbriši ("-" za onemogućen). */
    private String buttons() {
        // Each button gives its word or "-"; e.g. only add enabled gives "add - - -".
        String[] words = {"add", "edit", "copy", "delete"};
        int[] ids = {R.id.btn_add, R.id.btn_edit, R.id.btn_copy, R.id.btn_deletee};
        List<String> state = new ArrayList<String>();
        for (int i = 0; i < ids.length; i++) {
            state.add(main.findViewById(ids[i]).isEnabled() ? words[i] : "-");
        }
        return String.join(" ", state);
    }

    private static void answer(int which) {
        // Takes the most recently shown alert, which here is the delete confirmation.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        idle();
    }

    private static String lastToast() {
        // Toasts in this app use a custom view whose text sits in toast_text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private Fragment bottomBar() {
        return main.getSupportFragmentManager().findFragmentById(R.id.bottom_bar_container);
    }

    private NavigableFragment central() {
        return (NavigableFragment) main.getSupportFragmentManager().findFragmentById(R.id.central_container);
    }

    // ------------------------------------------------------------------ baza

    private Gallery gallery(String name) {
        for (Gallery gallery : app.getGalleryRepository().findAll()) {
            // Exact, case-sensitive match; null when no gallery has the name.
            if (gallery.getName().equals(name)) {
                return gallery;
            }
        }
        return null;
    }

    private Category category(String name) {
        List<Category> categories = app.getCategoryRepository().findCategoriesByName(name);
        // Fails when the name is missing or appears more than once, e.g. after a category has been
        // copied, which is why the two-argument overload exists.
        assertEquals(name, 1, categories.size());
        return categories.get(0);
    }

    private Category category(String galleryName, String name) {
        // Tells same-named categories apart by the gallery they belong to; null when none matches.
        for (Category category : app.getCategoryRepository().findCategoriesByName(name)) {
            if (category.getGallery().getName().equals(galleryName)) {
                return category;
            }
        }
        return null;
    }

    private List<String> categoryNames(String galleryName) {
        List<String> names = new ArrayList<String>();
        for (Category category : app.getCategoryRepository().findCategoriesByGallery(gallery(galleryName), true, app)) {
            names.add(category.getName());
        }
        return names;
    }

    private PhraseCategory phraseCategory(String name) {
        // Exact-name lookup over all phrase categories; null when none matches.
        for (PhraseCategory category : app.getPhraseCategoryRepository().findAll()) {
            if (category.getName().equals(name)) {
                return category;
            }
        }
        return null;
    }

    /** Spremljena fraza od jednog simbola, kakvu ostavlja spremanje fraze. */
    private void phrase(String name, int index) {
        // Index picks the source symbol and also sets the phrase's position within its category.
        Symbol symbol = app.getSymbolRepository().findAll().get(index);
        Phrase phrase = new Phrase();
        phrase.setName(name);
        phrase.setDefault(false);
        phrase.setUser(true);
        phrase.setCurrentIndexWithinCategory(index);
        app.getPhraseRepository().create(phrase);
        // The phrase points at a copy of the symbol in the invisible gallery rather than at the
        // original.
        Symbol copy = new Symbol(symbol, app.getGalleryRepository().getInvisibleGallery());
        app.getSymbolRepository().create(copy);
        try {
            // The DAO's create is declared to throw SQLException; it is rethrown as AssertionError
            // so the setup failure fails the test.
            app.getDatabaseHelper().getPhraseFragmentDao().create(
                    new PhraseFragment(copy, 0, phrase));
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }
}
