/*
 * Drives the main screen under Robolectric as a user would: browsing galleries, the phrase bar,
 * export by mail, phrases mode with playback and recording, keywords, yes and no, help, and
 * following the settings. Unlike the edit tests, setUp imports nothing; most tests call start(),
 * which imports and then builds the activity, so settings changed before it take effect on the
 * first layout. The sounds object is cleared between steps and asked with playedInOrder which
 * assets played. Time is moved on the main looper: idle runs posted work, wait runs whole seconds
 * of sounds and animations, and waitLate moves in 7 ms steps.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import hr.fer.tel.ictaac.komunikatorplus.component.AudioWaveView;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen as a user drives it: browsing, the phrase bar, export, phrases mode, keywords,
 * yes and no, help, and the settings the screen follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class MainScreenTest {

    private KomunikatorPlusApplication app;
    private TestSounds sounds;
    private MainActivity main;

    @Before
    public void setUp() {
        app = (KomunikatorPlusApplication) RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Built before any activity exists, so the sounds played by the activity can be checked.
        sounds = new TestSounds(app);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private MainActivity start() {
        // Importing first keeps the activity from starting the splash import.
        app.importAssetsToDb();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass in steps of 7 ms, so that timers tick a few ms late, as on a device. */
    private static void waitLate(int millis) {
        // For 3500 ms this runs 500 steps (passed = 0, 7, ..., 3493); each step moves the clock on
        // 7 ms and runs the tasks that have come due, so a timer may fire up to a step late.
        for (int passed = 0; passed < millis; passed += 7) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(7));
            idle();
        }
    }

    /** Lets sounds and animations run to their end. */
    private static void wait(int seconds) {
        // Moves looper time on by whole seconds, running every task that comes due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private GridView grid(int id) {
        return (GridView) main.findViewById(id);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = grid.getAdapter();
        // A grid with no adapter yet gives an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof PhrasePayload ? phraseName((PhrasePayload) item) : ((GridItemIF) item).getName());
        }
        return names;
    }

    private static String phraseName(PhrasePayload payload) {
        if (payload.isPhraseCategory()) {
            return payload.getCategory().getName();
        }
        // A phrase shows as its symbols' names joined by spaces, e.g. "jesti piti", with the
        // trailing space trimmed.
        StringBuilder text = new StringBuilder();
        for (GridItemIF symbol : payload.getSymbols()) {
            text.append(symbol.getName()).append(' ');
        }
        return text.toString().trim();
    }

    private void tap(int gridId, String name) {
        GridView grid = grid(gridId);
        int position = names(grid).indexOf(name);
        assertTrue(name, position >= 0);
        // The child view is indexed from the first visible position, while position and id come
        // from the adapter.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                grid.getAdapter().getItemId(position));
        idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /** Long-presses the item at position from, then moves it onto position to and lifts. */
    static void drag(GridView grid, int from, int to) {
        // Positions are adapter positions; both must be on screen so that getChildAt returns a
        // view.
        View source = grid.getChildAt(from - grid.getFirstVisiblePosition());
        View target = grid.getChildAt(to - grid.getFirstVisiblePosition());
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        float toX = target.getLeft() + target.getWidth() / 2f;
        float toY = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of looper time lets the long press fire before the move.
        wait(1);
        // Timestamped one second after the down, matching the time that passed.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, toX, toY, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    private void open(String gallery, String category) {
        tap(R.id.main_grid_view, gallery);
        tap(R.id.main_grid_view, category);
    }

    private List<String> phrase() {
        return names(grid(R.id.grid_output));
    }

    private List<String> navigation() {
        List<String> path = new ArrayList<String>();
        // One descriptor for each level of the current path, starting from "Galerije".
        for (NavigationDescriptor descriptor : main.getNavSymbols()) {
            path.add(descriptor.getName());
        }
        return path;
    }

    @Test
    public void firstStartRunsTheImportAndShowsTheGalleries() {
        // Without an import the activity hands over to SplashActivity; the test then builds that
        // activity from its intent, creates the import service from the next started service
        // intent, and idles until the galleries appear.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Robolectric.buildService(AssetImportService.class, shadowOf(app).getNextStartedService()).create();
        idle();
        assertEquals(Arrays.asList("ARASAAC", "Sclera", "Korisnička galerija"), names(grid(R.id.main_grid_view)));
    }

    @Test
    public void browsingKeepsThePathAndGoesBackAndHome() {
        start();
        open("ARASAAC", "Glagoli");
        assertEquals(Arrays.asList("jesti", "piti", "spavati"), names(grid(R.id.main_grid_view)));
        assertEquals(Arrays.asList("Galerije", "ARASAAC", "Glagoli"), navigation());
        // The navigation bar shows one child view per path entry.
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.navigation_bar_frag)).getChildCount());

        click(R.id.btn_back);
        assertEquals(Arrays.asList("Galerije", "ARASAAC"), navigation());
        assertTrue(names(grid(R.id.main_grid_view)).contains("Glagoli"));

        tap(R.id.main_grid_view, "Glagoli");
        main.goHome();
        idle();
        assertEquals(Arrays.asList("Galerije"), navigation());
        assertEquals(Arrays.asList("ARASAAC", "Sclera", "Korisnička galerija"), names(grid(R.id.main_grid_view)));
    }

    @Test
    public void aCategoryWithAMissingPictureGetsItsThumbnail() {
        start();
        Category mine = app.getCategoryRepository().findCategoriesByName("Moji simboli").get(0);
        // Four user symbols copied from imported ones into "Moji simboli"; the second points at a
        // picture file that does not exist.
        for (int i = 0; i < 4; i++) {
            Symbol own = new Symbol(app.getSymbolRepository().findAll().get(i), mine.getGallery());
            own.setCategory(mine);
            if (i == 1) {
                // the picture of this symbol was deleted from the device
                own.setImagePath("file:///sdcard/KomunikatorPlus/obrisana.jpg");
            }
            app.getSymbolRepository().create(own);
        }
        tap(R.id.main_grid_view, "Korisnička galerija");
        assertEquals(Arrays.asList("Moji simboli"), names(grid(R.id.main_grid_view)));
        // After the gallery is opened, the category has an image path even though one of its
        // pictures is gone.
        assertNotNull(app.getCategoryRepository().findCategoriesByName("Moji simboli").get(0).getImagePath());
    }

    @Test
    public void tappingASymbolPlaysItAndAddsItToThePhraseUpToSix() {
        start();
        open("ARASAAC", "Glagoli");
        tap(R.id.main_grid_view, "jesti");
        assertTrue(sounds.playedInOrder("sounds/jesti.mp3"));
        assertEquals(Arrays.asList("jesti"), phrase());

        // After switching to the male voice, sounds come from the sounds-male folder; wait(1) lets
        // the previous sound end first.
        app.setMaleVoice(true);
        sounds.clear();
        wait(1);
        tap(R.id.main_grid_view, "piti");
        assertTrue(sounds.playedInOrder("sounds-male/piti.mp3"));

        // Eight taps in all, yet the bar holds six with "jesti" still first, so taps past the
        // sixth are not added.
        for (int i = 0; i < 6; i++) {
            tap(R.id.main_grid_view, "spavati");
        }
        assertEquals(6, phrase().size());
        assertEquals("jesti", phrase().get(0));
    }

    @Test
    public void zoomAnimationCarriesTheSymbolIntoThePhrase() {
        // Animation must be on before start(), since the screen reads the setting when it is
        // built.
        app.setSymbolAnimation(true);
        start();
        open("ARASAAC", "Glagoli");
        GridView grid = grid(R.id.main_grid_view);
        View root = main.getRootLayout();
        View thumb = grid.getChildAt(0);
        // the middle of the screen, in the coordinates of the layout the copy is drawn in
        assertArrayEquals(new int[]{root.getWidth() / 2 - thumb.getWidth() / 2, root.getHeight() / 2 - thumb.getHeight() / 2},
                KomPlusUtils.getCentralLocationOnRoot(thumb, root));
        grid.performItemClick(thumb, 0, 0);
        // The symbol travels as a copy of its picture over the screen and joins the phrase at the end.
        assertEquals(2, main.getRootLayout().getChildCount());
        assertEquals(new ArrayList<String>(), phrase());
        wait(1);
        assertEquals(Arrays.asList("jesti"), phrase());
        assertTrue(sounds.playedInOrder("sounds/jesti.mp3"));
        // Once the animation ends, the copy is removed and the overlay is hidden.
        assertEquals(1, main.getRootLayout().getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.overlay).getVisibility());
    }

    @Test
    public void phraseBarPlaysDeletesUndoesAndReorders() {
        start();
        open("ARASAAC", "Glagoli");
        tap(R.id.main_grid_view, "jesti");
        wait(1);
        tap(R.id.main_grid_view, "piti");
        wait(1);
        tap(R.id.main_grid_view, "spavati");
        wait(1);
        sounds.clear();

        click(R.id.btn_play);
        wait(3);
        assertTrue(sounds.playedInOrder("sounds/jesti.mp3", "sounds/piti.mp3", "sounds/spavati.mp3"));

        // Undo restores the latest deletion first.
        click(R.id.btn_delete);
        click(R.id.btn_delete);
        assertEquals(Arrays.asList("jesti"), phrase());
        assertTrue(main.getUndoSymbolItem().isVisible());
        shadowOf(main).clickMenuItem(R.id.action_undo_symbol);
        shadowOf(main).clickMenuItem(R.id.action_undo_symbol);
        idle();
        assertEquals(Arrays.asList("jesti", "piti", "spavati"), phrase());

        // A long press on delete clears the whole bar, and a single btn_undo restores all three
        // symbols.
        main.findViewById(R.id.btn_delete).performLongClick();
        idle();
        assertEquals(new ArrayList<String>(), phrase());
        click(R.id.btn_undo);
        assertEquals(Arrays.asList("jesti", "piti", "spavati"), phrase());

        // A drag in the bar's edit mode reorders the phrase, backwards as forwards; play follows it.
        drag(grid(R.id.grid_output), 1, 0);
        assertEquals(Arrays.asList("piti", "jesti", "spavati"), phrase());
        sounds.clear();
        click(R.id.btn_play);
        wait(3);
        assertTrue(sounds.playedInOrder("sounds/piti.mp3", "sounds/jesti.mp3", "sounds/spavati.mp3"));
        drag(grid(R.id.grid_output), 0, 1);
        assertEquals(Arrays.asList("jesti", "piti", "spavati"), phrase());
    }

    private void makePhrase(String... symbols) {
        for (String symbol : symbols) {
            // A second after each tap lets that symbol's sound end before the next tap.
            tap(R.id.main_grid_view, symbol);
            wait(1);
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
    public void exportSavesThePhraseAndSendsItByMail() {
        start();
        open("ARASAAC", "Glagoli");
        makePhrase("jesti", "piti");

        click(R.id.btn_export);
        View dialog = ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getView();
        // on a dense screen too, both buttons' labels are of one size
        assertEquals(((hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton) dialog.findViewById(R.id.btn_send_mail))
                .getTextView().getTextSize(), ((hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton)
                dialog.findViewById(R.id.btn_save)).getTextView().getTextSize(), 0.01f);
        // the dialog covers the phrase bar, no more
        assertEquals(main.findViewById(R.id.phrase_output_container).getHeight(), dialog.getHeight());
        dialog.findViewById(R.id.btn_save).performClick();
        idle();
        // Null asks for root phrases; the export's save stores the phrase there.
        List<Phrase> saved = app.getPhraseRepository().findPhrasesByCategory(null);
        assertEquals(1, saved.size());
        assertEquals("jesti piti", phraseName(new PhrasePayload(saved.get(0),
                hr.fer.tel.ictaac.komunikatorplus.fragment.FragmentUtils.phraseToListSym(saved.get(0)), null)));

        // The saved phrase is offered by mail: the chooser carries the labels and a picture of the bar.
        click(R.id.btn_send_mail);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail text is each label followed by a space, so it ends in one.
        assertEquals("jesti piti ", mail.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<android.net.Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        // The picture is the file that was written, drawn on the bar's background.
        assertTrue(new java.io.File(streams.get(0).getPath()).isFile());
        // The bar's background must still be the green colour that the picture is drawn on.
        assertEquals(app.getResources().getColor(R.color.green_kplus),
                ((android.graphics.drawable.ColorDrawable) grid(R.id.grid_output).getBackground()).getColor());

        // In phrases mode the saved phrase is listed after the phrase categories.
        click(R.id.btn_to_phrases);
        assertEquals(Arrays.asList("Ključne fraze", "jesti piti"), names(grid(R.id.main_phrase_grid_view)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phrasesModeLoadsPlaysAndRecordsAPhrase() {
        start();
        open("ARASAAC", "Glagoli");
        makePhrase("jesti", "piti");
        // Saves the bar as a phrase directly; the two deletes then empty the bar before phrases
        // mode is opened.
        main.savePhrase();
        click(R.id.btn_delete);
        click(R.id.btn_delete);
        assertEquals(new ArrayList<String>(), phrase());

        click(R.id.btn_to_phrases);
        assertEquals(app.getState(), KomState.PHRASES);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_to_symbols).getVisibility());
        // Tapping a phrase row loads its symbols back into the phrase bar.
        tap(R.id.main_phrase_grid_view, "jesti piti");
        assertEquals(Arrays.asList("jesti", "piti"), phrase());

        // The row's play button plays the phrase's symbols in turn.
        wait(1);
        sounds.clear();
        GridView rows = grid(R.id.main_phrase_grid_view);
        // A category row's view taken up again for the phrase row, as scrolling does, takes the
        // phrase row's image size.
        ListAdapter rowAdapter = rows.getAdapter();
        // Row 1 is built reusing the view made for row 0, the way a scrolling grid passes a
        // convertView.
        View recycled = rowAdapter.getView(1, rowAdapter.getView(0, null, rows), rows);
        assertEquals(rows.getChildAt(1).findViewById(R.id.image_grid_element).getLayoutParams().width,
                recycled.findViewById(R.id.image_grid_element).getLayoutParams().width);
        rows.getChildAt(1).findViewById(R.id.phrase_play_image).performClick();
        wait(2);
        assertTrue(sounds.playedInOrder("sounds/jesti.mp3", "sounds/piti.mp3"));

        // The row's record button opens the recorder; a take is stored as the phrase's sound.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rows.getChildAt(1).findViewById(R.id.phrase_record_image).performClick();
        idle();
        android.support.v4.app.DialogFragment recorder = (android.support.v4.app.DialogFragment)
                main.getSupportFragmentManager().findFragmentByTag(
                        hr.fer.tel.ictaac.komunikatorplus.fragment.PhraseRecordDialogFragment.TAG);
        View recorderView = recorder.getView().findViewById(R.id.recorder_view);
        assertEquals(View.VISIBLE, recorderView.getVisibility());
        // The wave fills the gap between two points of a take with lines.
        AudioWaveView wave = (AudioWaveView) recorderView.findViewById(R.id.audio_wave);
        // Two values drawn one after the other; the loop counts non-transparent pixels on row 20
        // between x 12 and 37, and at least one must be set for the gap to be joined.
        Bitmap picture = Bitmap.createBitmap(360, 40, Bitmap.Config.ARGB_8888);
        wave.setData(10, 0.5f);
        wave.draw(new Canvas(picture));
        wave.setData(40, 0.5f);
        wave.draw(new Canvas(picture));
        int lines = 0;
        for (int x = 12; x < 38; x++) {
            lines += picture.getPixel(x, 20) != 0 ? 1 : 0;
        }
        assertTrue(lines > 0);
        // Clears the test points, so the take starts from an empty wave.
        wave.reset();
        recorderView.findViewById(R.id.btn_microphone).performClick();
        // Lets 3.5 s of clock pass in late 7 ms steps while the recorder runs.
        waitLate(3500);
        // Robolectric's recorder writes no file: the take is put where the recorder writes it.
        writeTake(new java.io.File(app.getResourceLoader().getAppCacheDir(),
                hr.fer.tel.ictaac.komunikatorplus.fragment.PhraseRecordDialogFragment.TEMP_SOUND));
        recorderView.findViewById(R.id.btn_record).performClick();
        // a late last tick of the countdown starts no second take
        waitLate(1000);
        // A take counts as present only when play is enabled.
        assertTrue(recorderView.findViewById(R.id.btn_play).isEnabled());
        recorder.getView().findViewById(R.id.btn_next).performClick();
        idle();
        // The recorded sound is stored on the saved phrase, and the file must exist at that path.
        Phrase phrase = app.getPhraseRepository().findPhrasesByCategory(null).get(0);
        assertNotNull(phrase.getSoundPath());
        assertTrue(new java.io.File(phrase.getSoundPath()).exists());

        // A take that left no file to store keeps the phrase's sound.
        grid(R.id.main_phrase_grid_view).getChildAt(1).findViewById(R.id.phrase_record_image).performClick();
        idle();
        recorder = (android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag(
                hr.fer.tel.ictaac.komunikatorplus.fragment.PhraseRecordDialogFragment.TAG);
        recorderView = recorder.getView().findViewById(R.id.recorder_view);
        // Same steps as above, but writeTake is not called this time.
        recorderView.findViewById(R.id.btn_microphone).performClick();
        waitLate(3500);
        recorderView.findViewById(R.id.btn_record).performClick();
        waitLate(1000);
        recorder.getView().findViewById(R.id.btn_next).performClick();
        idle();
        assertEquals(phrase.getSoundPath(),
                app.getPhraseRepository().findPhrasesByCategory(null).get(0).getSoundPath());

        click(R.id.btn_to_symbols);
        assertEquals(KomState.SYM_CAT, app.getState());
        // Returning to symbols restores the path that was open before phrases mode.
        assertEquals(Arrays.asList("Galerije", "ARASAAC", "Glagoli"), navigation());
    }

    private static void writeTake(java.io.File file) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // Three bytes, so the file exists and is not empty.
            out.write(new byte[] { 1, 2, 3 });
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void keywordsPanelPlaysAndKeepsItsOrder() {
        app.setSymCarSize(6);
        start();
        // A saved phrase's hidden copy of a keyword is no keyword.
        open("ARASAAC", "Ključne riječi");
        // Tapping "ti" and saving creates a hidden copy of it; the keyword count of 3 below shows
        // that copy is not listed.
        tap(R.id.main_grid_view, "ti");
        main.savePhrase();
        wait(1);
        sounds.clear();
        click(R.id.btn_key_words);
        assertEquals(KomState.KEY_WORD, app.getState());
        GridView keywords = grid(R.id.main_keyword_grid_view);
        List<String> order = names(keywords);
        assertEquals(3, order.size());
        // even at the smallest symbols each tile's label has room for its text
        TextView label = (TextView) keywords.getChildAt(0).findViewById(R.id.label_grid_element);
        // The label's height minus its vertical padding must be at least the text size.
        assertTrue(label.getHeight() - label.getPaddingTop() - label.getPaddingBottom() >= label.getTextSize());

        tap(R.id.main_keyword_grid_view, "hvala");
        assertTrue(sounds.playedInOrder("sounds/hvala.mp3"));

        // Moving 0 onto 2 turns [a, b, c] into [b, c, a]; the same order must come back from
        // retrieveKeyWords, so it has been stored.
        drag(keywords, 0, 2);
        List<String> moved = new ArrayList<String>(order);
        moved.add(2, moved.remove(0));
        assertEquals(moved, names(keywords));
        List<String> stored = new ArrayList<String>();
        for (Symbol keyword : app.getDatabaseHelper().retrieveKeyWords()) {
            stored.add(keyword.getName());
        }
        assertEquals(moved, stored);
        // Dragging back restores both the shown order and the stored one.
        drag(keywords, 2, 0);
        assertEquals(order, names(keywords));
        stored.clear();
        for (Symbol keyword : app.getDatabaseHelper().retrieveKeyWords()) {
            stored.add(keyword.getName());
        }
        assertEquals(order, stored);

        click(R.id.btn_key_words);
        // A second press removes the keyword grid from the layout and hides its container.
        assertNull(main.findViewById(R.id.main_keyword_grid_view));
        assertEquals(View.GONE, main.findViewById(R.id.keyword_container).getVisibility());
    }

    @Test
    public void yesAndNoPlayTheirSounds() {
        start();
        click(R.id.btn_yes);
        // One second lets "da" finish, so both sounds play in order.
        wait(1);
        click(R.id.btn_no);
        assertTrue(sounds.playedInOrder("sounds/da.mp3", "sounds/ne.mp3"));
    }

    @Test
    public void helpOpensThePdfOfTheCurrentScreen() {
        start();
        shadowOf(main).clickMenuItem(R.id.action_help);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The chooser wraps a PDF view intent for the help file of the current screen.
        assertTrue(view.getData().getPath().endsWith("/inapp.1.pdf"));
    }

    @Test
    public void screenFollowsTheSettings() {
        // All settings are changed before start(), so the first layout uses them.
        app.setSymCarSize(2);
        app.setAutomaticBackOption(true);
        app.setHandControlOption(true);
        app.setInterfaceLayoutMode(3);
        app.setIconType(0);
        start();
        assertEquals(2, grid(R.id.main_grid_view).getNumColumns());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation_sym_cat).getVisibility());
        LinearLayout bars = (LinearLayout) main.findViewById(R.id.main_layout);
        // With these settings the bottom bar is the first child of main_layout and the phrase
        // output is the last.
        assertEquals(R.id.bottom_bar_container, bars.getChildAt(0).getId());
        assertEquals(R.id.phrase_output_container, bars.getChildAt(bars.getChildCount() - 1).getId());
        hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton play =
                (hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton) main.findViewById(R.id.btn_play);
        // Drawables are compared by their constant state, since each getDrawable call can return a
        // new object.
        assertEquals(main.getResources().getDrawable(R.drawable.ic_play_full).getConstantState(),
                play.getImageView().getDrawable().getConstantState());

        // Automatic back: after a symbol is added the navigation returns to the galleries.
        open("ARASAAC", "Glagoli");
        tap(R.id.main_grid_view, "jesti");
        // With automatic back on, adding a symbol returns the path to the galleries.
        assertEquals(Arrays.asList("Galerije"), navigation());
        assertEquals(Arrays.asList("jesti"), phrase());
    }

    @Test
    public void startModeOpensThePhrases() {
        // With start mode not set to symbols, the activity opens in phrases mode.
        app.setStartModeSymCat(false);
        start();
        assertEquals(KomState.PHRASES, app.getState());
        assertEquals(Arrays.asList("Ključne fraze"), names(grid(R.id.main_phrase_grid_view)));
    }

    @Test
    public void settingsChosenInSettingsActivityAreFollowedOnReturn() {
        app.importAssetsToDb();
        // The controller is kept so that the activity can be paused while SettingsActivity runs
        // and resumed afterwards, as when the user comes back.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The intent the activity started is used to build the settings screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller.pause();
        hr.fer.tel.ictaac.komunikatorplus.settings.SettingsActivity settings = Robolectric.buildActivity(
                hr.fer.tel.ictaac.komunikatorplus.settings.SettingsActivity.class, intent).setup().get();
        idle();
        settings.findViewById(R.id.btn_settings_symbols).performClick();
        idle();
        settings.findViewById(R.id.rb_sym_size_max).performClick();
        settings.findViewById(R.id.rb_settings_entry_text_case_symbol_upper).performClick();
        settings.finish();

        // On resume the main screen must apply the new settings: two columns and the label as it
        // is shown in uppercase.
        controller.resume();
        idle();
        assertEquals(2, grid(R.id.main_grid_view).getNumColumns());
        View tile = grid(R.id.main_grid_view).getChildAt(0);
        assertEquals("ARASAAC", ((android.widget.TextView) tile.findViewById(R.id.label_grid_element)).getText().toString());
    }
}
