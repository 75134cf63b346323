/*
 * Drives the symbol editor end to end under Robolectric: MainActivity is opened in edit mode
 * inside the user category, the editor is built from the intent MainActivity asked to start, each
 * step is clicked tab by tab, and the editor's result is handed back to MainActivity. The shared
 * fields carry this chain: main and started must be set before launchFromMain and returnToMain use
 * them, and controller holds the editor that tearDown closes. The click helper idles the main
 * looper after each click and the tab helper idles before each lookup, so posted work has run
 * before the next assertion. DeviceRecorderShadow makes recorder calls fail as they would on
 * hardware, so the sound tab's error paths can be reached.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabWidget;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.MainActivity;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.database.util.PartOfSpeechEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class,
        StoryImageDialogActivityTest.DeviceRecorderShadow.class})
public class StoryImageDialogActivityTest {

    private KomunikatorPlusApplication app;
    private Category userCategory;
    private ActivityController<StoryImageDialogActivity> controller;
    private MainActivity main;
    // The start request taken from MainActivity by launchFromMain; returnToMain answers this same
    // intent, so it must come from the launch whose result is being returned.
    private ShadowActivity.IntentForResult started;
    // Every data source a MediaPlayer was given, filled by the info provider set in setUp; it lets
    // a test check which file a tap played.
    private final List<DataSource> playedSounds = new ArrayList<DataSource>();

    @Before
    public void setUp() {
        app = (KomunikatorPlusApplication) RuntimeEnvironment.getApplication();
        // Fills the database from the bundled assets, so lookups such as the user category below
        // find rows.
        app.importAssetsToDb();
        // Both permissions are granted before any activity starts, so permission checks in the
        // code under test pass.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source is recorded and reported as a 1000 ms clip with no preparation delay,
        // so playback runs without real media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            playedSounds.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // The first category whose safe name is mein_syms; the new symbol is expected to land in
        // it and in its gallery.
        userCategory = app.getCategoryRepository().findCategoriesBySafeName("mein_syms").get(0);
    }

    @After
    public void tearDown() {
        // each test closes the editor it opened, as Android does when it leaves
        if (controller != null) {
            // Pause, stop and destroy in lifecycle order; skipped when a test never launched an
            // editor.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void makesNewSymbol() throws IOException {
        Symbol picked = anAssetSymbol();
        // from edit mode in the user category: add, then "add symbol" in the picker
        startMainInUserCategory();
        click(main.findViewById(R.id.btn_add));
        // The picker is found by its fragment tag; the earlier click idled the looper, so the
        // fragment has been added by now.
        click(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog"))
                .getView().findViewById(R.id.btn_save));
        StoryImageDialogActivity activity = launchFromMain();

        // 1. slika: simbol iz odabira simbola, rezultat stize kao sto ga Android isporucuje
        View imageTab = tab(activity, "IMAGE_TAB_TAG");
        // Next starts disabled until an image is chosen.
        assertFalse(imageTab.findViewById(R.id.btn_next).isEnabled());
        imageTab.findViewById(R.id.btn_pick_symbol).performClick();
        // The pick button must have asked for SymbolPickerDialogActivity for a result; the result
        // is then delivered by hand with the chosen symbol's id as a long.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SymbolPickerDialogActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_SYMBOL_INTENT_EXTRA", picked.getId().longValue()));
        // click asserts the button is enabled, so this also checks that receiving the pick turned
        // next on.
        click(imageTab.findViewById(R.id.btn_next));

        // 2. naziv
        View labelTab = tab(activity, "LABEL_TAB_TAG");
        EditText labelInput = (EditText) labelTab.findViewById(R.id.label_input);
        // Clearing the label first shows an empty label keeps next disabled; the text set after it
        // enables it again.
        labelInput.setText("");
        assertFalse(labelTab.findViewById(R.id.btn_next).isEnabled());
        labelInput.setText("moj novi simbol");
        click(labelTab.findViewById(R.id.btn_next));

        // 3. vrsta rijeci
        View categoryTab = tab(activity, "CATEGORY_TAB_TAG");
        // This choice is what the stored part of speech is later checked against, GLAGOLI.
        click(categoryTab.findViewById(R.id.btn_glagoli));
        click(categoryTab.findViewById(R.id.btn_next));

        // 4. zvuk: odbrojavanje, snimanje, zaustavljanje
        View soundTab = tab(activity, "SOUND_TAB_TAG");
        click(soundTab.findViewById(R.id.btn_microphone));
        // Advances the main looper's clock by five seconds, so delayed work posted after the
        // microphone click runs before the record button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // ShadowMediaRecorder writes no file: the take is put where the recorder writes it
        writeSound(new File(app.getResourceLoader().getAppCacheDir(), TabFragmentSound.TEMP_SOUND));
        click(soundTab.findViewById(R.id.btn_record));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // btn_create opens a confirmation dialog; the dialog's own btn_create is what commits the
        // symbol.
        click(soundTab.findViewById(R.id.btn_create));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.btn_create));

        List<Symbol> stored = app.getSymbolRepository().findSymbolsByName("moj novi simbol");
        // Exactly one stored symbol has the new name, so the save ran once.
        assertEquals(1, stored.size());
        Symbol symbol = stored.get(0);
        assertTrue(symbol.isUser());
        assertEquals(userCategory.getId(), symbol.getCategory().getId());
        assertEquals(userCategory.getGallery().getId(), symbol.getGallery().getId());
        assertEquals(picked.getImagePath(), symbol.getImagePath());
        assertEquals(PartOfSpeechEnum.GLAGOLI, symbol.getPartOfSpeech().getPartOfSpeechEnum());
        // The female sound path must be an existing file whose parent is the sounds folder under
        // the app's external files, not the cache file the recorder wrote.
        File sound = new File(symbol.getSoundFemale());
        assertTrue(sound.exists());
        assertEquals(new File(app.getExternalFilesDir(null), "sounds"), sound.getParentFile());

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Ids are compared, not the Symbol objects, since the result carries the symbol as a
        // serializable extra.
        assertEquals(symbol.getId(), ((Symbol) shadowOf(activity).getResultIntent()
                .getSerializableExtra("STORY_IMAGE_INTENT_PARAM")).getId());

        // back on the main screen the grid shows the new symbol, and a tap plays its sound
        returnToMain(activity);
        GridView grid = (GridView) main.findViewById(R.id.main_grid_view);
        // Item 0 must be the new symbol; clicking it must hand its female sound path to
        // MediaPlayer, which the provider from setUp records.
        assertEquals("moj novi simbol", ((Symbol) grid.getAdapter().getItem(0)).getName());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(playedSounds.contains(DataSource.toDataSource(symbol.getSoundFemale())));
    }

    @Test
    public void renamesEditedSymbol() throws IOException {
        Symbol asset = anAssetSymbol();
        // The sound file is written before the symbol is created, so the editor finds a real file
        // behind the symbol's sound path.
        File soundFile = new File(app.getResourceLoader().getLocalSoundStore(), "kplus_simbol_1.3gp");
        writeSound(soundFile);
        // The same file path is passed for both sound arguments.
        Symbol own = new Symbol("stari naziv", soundFile.getAbsolutePath(), soundFile.getAbsolutePath(),
                asset.getImagePath(), userCategory.getGallery(), asset.getPartOfSpeech(), userCategory, false, true);
        app.getSymbolRepository().create(own);

        // from edit mode: select the symbol and edit it
        startMainInUserCategory();
        // an earlier opening in the same run leaves nothing behind
        main.startSymbolEditing(own);
        // A first editor is opened through startSymbolEditing, switched to the sound tab and
        // destroyed, so any state it left would show up in the second opening below.
        click(((TabWidget) launchFromMain().findViewById(android.R.id.tabs)).getChildTabViewAt(3));
        controller.pause().stop().destroy();
        // With multiple selection on, tapping item 0 selects the symbol and btn_edit asks
        // MainActivity to start the editor for it.
        click(main.findViewById(R.id.btn_multiple_selection));
        GridView grid = (GridView) main.findViewById(R.id.main_grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(main.findViewById(R.id.btn_edit));
        StoryImageDialogActivity activity = launchFromMain();
        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        // Tab index 3 is the sound tab; btn_play is expected to be visible because the symbol
        // already has a sound.
        click(tabs.getChildTabViewAt(3));
        assertEquals(View.VISIBLE, tab(activity, "SOUND_TAB_TAG").findViewById(R.id.btn_play).getVisibility());

        // takes that fail keep the symbol's sound: with the storage gone the recorder can't be
        // prepared, and a stop at the very start of a take finds nothing recorded
        View soundTab = tab(activity, "SOUND_TAB_TAG");
        File cache = app.getResourceLoader().getAppCacheDir();
        File away = new File(cache.getParentFile(), "away");
        // With the cache folder renamed away, the RandomAccessFile in DeviceRecorderShadow.prepare
        // cannot create the output file, so preparing the recorder fails.
        assertTrue(cache.renameTo(away));
        click(soundTab.findViewById(R.id.btn_microphone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds later the play and microphone row is visible again, which is how the tab
        // shows the failed take.
        assertEquals(View.VISIBLE, soundTab.findViewById(R.id.play_and_microphone_row).getVisibility());
        assertTrue(away.renameTo(cache));
        click(soundTab.findViewById(R.id.btn_microphone));
        // Steps one virtual millisecond at a time, up to six seconds, until start sets recording;
        // the click below then stops at the same uptime as start, which DeviceRecorderShadow turns
        // into a failed stop.
        for (int ms = 0; ms < 6000 && !DeviceRecorderShadow.recording; ms++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        click(soundTab.findViewById(R.id.btn_record));

        click(tabs.getChildTabViewAt(1));
        EditText labelInput = (EditText) tab(activity, "LABEL_TAB_TAG").findViewById(R.id.label_input);
        // The label tab shows the stored name, so the editor loaded the edited symbol.
        assertEquals("stari naziv", labelInput.getText().toString());
        // without a label the later tabs are off
        labelInput.setText("");
        assertFalse(tabs.getChildTabViewAt(3).isEnabled());
        labelInput.setText("novi naziv");

        // Category and create steps run as for a new symbol, with the confirmation dialog's
        // btn_create committing the change.
        click(tabs.getChildTabViewAt(2));
        click(tab(activity, "CATEGORY_TAB_TAG").findViewById(R.id.btn_next));
        click(tab(activity, "SOUND_TAB_TAG").findViewById(R.id.btn_create));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_create));

        // Looked up by id, since the name has changed.
        Symbol renamed = app.getSymbolRepository().findAll().stream()
                .filter(s -> s.getId().equals(own.getId())).findFirst().get();
        assertEquals("novi naziv", renamed.getName());
        // Neither failed take replaced the symbol's sound path.
        assertEquals(soundFile.getAbsolutePath(), renamed.getSoundFemale());
        assertTrue(activity.isFinishing());
        returnToMain(activity);
        // The grid read before the editor opened shows the new name once the result is handed
        // back.
        assertEquals("novi naziv", ((Symbol) grid.getAdapter().getItem(0)).getName());
    }

    @Test
    public void opensWithoutExtrasAndWhenTurned() {
        // a plain intent opens the editor for a new symbol
        controller = Robolectric.buildActivity(StoryImageDialogActivity.class,
                new Intent(app, StoryImageDialogActivity.class)).setup();
        TabWidget tabs = (TabWidget) controller.get().findViewById(android.R.id.tabs);
        shadowOf(Looper.getMainLooper()).idle();
        // For a new symbol only the first tab is enabled.
        assertTrue(tabs.getChildTabViewAt(0).isEnabled());
        assertFalse(tabs.getChildTabViewAt(1).isEnabled());

        // turned, it shows the tabs that take its data
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tab(controller.get(), "IMAGE_TAB_TAG").findViewById(R.id.btn_next).isEnabled());
    }

    // Opens MainActivity, switches to edit mode, and taps the gallery and then the category by
    // their visible names, idling after each tap so the grid holds the next level before the next
    // name is searched. A name that is not found is skipped without a tap, and later steps then
    // fail.
    private void startMainInUserCategory() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.action_edit);
        for (String name : new String[] { "Korisnička galerija", "Moji simboli" }) {
            GridView grid = (GridView) main.findViewById(R.id.main_grid_view);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((GridItemIF) grid.getAdapter().getItem(i)).getName().equals(name)) {
                    grid.performItemClick(grid.getChildAt(i), i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                    break;
                }
            }
        }
    }

    /** Starts the editor with the intent MainActivity asked for, as Android would. */
    private StoryImageDialogActivity launchFromMain() {
        // Takes the next start-for-result request MainActivity queued and builds the editor from
        // its intent.
        started = shadowOf(main).getNextStartedActivityForResult();
        controller = Robolectric.buildActivity(StoryImageDialogActivity.class, started.intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Hands the editor's result back to MainActivity, as Android would. */
    private void returnToMain(StoryImageDialogActivity activity) {
        // Answers the request saved by launchFromMain with the editor's result code and intent.
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View tab(StoryImageDialogActivity activity, String tag) {
        // Idling first commits fragment transactions posted by a tab switch before the fragment is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void click(View view) {
        // performClick fires the listener even on a disabled view, so this assert is what makes a
        // click on a disabled view fail the test.
        assertTrue(view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bundled symbol with a picture and a sound. */
    private Symbol anAssetSymbol() {
        // Returns the first symbol in findAll order that is visible and has both an image path and
        // a female sound path.
        for (Symbol s : app.getSymbolRepository().findAll()) {
            if (!s.isInvisible() && s.getImagePath() != null && s.getSoundFemale() != null) {
                return s;
            }
        }
        throw new AssertionError("no bundled symbol");
    }

    /**
     * The platform's recorder, where Robolectric's takes every call: prepare opens the output file
     * for writing, start needs a prepared recorder, and a stop with nothing recorded yet throws.
     */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorderShadow extends ShadowMediaRecorder {
        /**
         * Static so the test can poll it without the shadow instance; start sets it and stop
         * clears it.
         */
        static boolean recording;
        /**
         * Uptime of the last start; a stop in the same millisecond is treated as nothing recorded.
         */
        private long startedAt;

        @Implementation
        protected void prepare() {
            try {
                // Opening with rw creates the output file, so a missing folder raises an
                // IOException as real preparation would.
                new RandomAccessFile(getOutputPath(), "rw").close();
            } catch (IOException e) {
                // rethrow lets the checked IOException leave a method that declares none; the
                // RuntimeException type argument only satisfies the type checker.
                throw DeviceRecorderShadow.<RuntimeException>rethrow(e);
            }
            // The parent's prepare runs only after the file opened, so a failed open leaves the
            // recorder unprepared and a later start throws.
            super.prepare();
        }

        @Implementation
        protected void start() {
            // start on a recorder that was never prepared throws, as the platform's does.
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException();
            }
            super.start();
            startedAt = SystemClock.uptimeMillis();
            recording = true;
        }

        @Implementation
        protected void stop() {
            // recording is cleared before the check, so even a failed stop ends the test's polling
            // state.
            recording = false;
            if (SystemClock.uptimeMillis() == startedAt) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> T rethrow(Throwable e) throws T {
            throw (T) e;
        }
    }

    // Creates the parent folders and writes a six-byte ASCII header line, enough for the file to
    // exist and be non-empty.
    private static void writeSound(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
        }
    }
}
