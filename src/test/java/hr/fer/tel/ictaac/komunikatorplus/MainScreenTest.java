package hr.fer.tel.ictaac.komunikatorplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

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
        sounds = new TestSounds(app);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private MainActivity start() {
        app.importAssetsToDb();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets sounds and animations run to their end. */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private GridView grid(int id) {
        return (GridView) main.findViewById(id);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = grid.getAdapter();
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
        View source = grid.getChildAt(from - grid.getFirstVisiblePosition());
        View target = grid.getChildAt(to - grid.getFirstVisiblePosition());
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        float toX = target.getLeft() + target.getWidth() / 2f;
        float toY = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wait(1);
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
        for (NavigationDescriptor descriptor : main.getNavSymbols()) {
            path.add(descriptor.getName());
        }
        return path;
    }

    @Test
    public void firstStartRunsTheImportAndShowsTheGalleries() {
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
    public void tappingASymbolPlaysItAndAddsItToThePhraseUpToSix() {
        start();
        open("ARASAAC", "Glagoli");
        tap(R.id.main_grid_view, "jesti");
        assertTrue(sounds.playedInOrder("sounds/jesti.mp3"));
        assertEquals(Arrays.asList("jesti"), phrase());

        app.setMaleVoice(true);
        sounds.clear();
        wait(1);
        tap(R.id.main_grid_view, "piti");
        assertTrue(sounds.playedInOrder("sounds-male/piti.mp3"));

        for (int i = 0; i < 6; i++) {
            tap(R.id.main_grid_view, "spavati");
        }
        assertEquals(6, phrase().size());
        assertEquals("jesti", phrase().get(0));
    }

    @Test
    public void zoomAnimationCarriesTheSymbolIntoThePhrase() {
        app.setSymbolAnimation(true);
        start();
        open("ARASAAC", "Glagoli");
        tap(R.id.main_grid_view, "jesti");
        View overlay = main.findViewById(R.id.overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        wait(1);
        assertEquals(Arrays.asList("jesti"), phrase());
        assertTrue(sounds.playedInOrder("sounds/jesti.mp3"));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void phraseBarPlaysDeletesUndoesAndReorders() {
        start();
        open("ARASAAC", "Glagoli");
        tap(R.id.main_grid_view, "jesti");
        wait(1);
        tap(R.id.main_grid_view, "piti");
        wait(1);
        sounds.clear();

        click(R.id.btn_play);
        wait(2);
        assertTrue(sounds.playedInOrder("sounds/jesti.mp3", "sounds/piti.mp3"));

        click(R.id.btn_delete);
        assertEquals(Arrays.asList("jesti"), phrase());
        assertTrue(main.getUndoSymbolItem().isVisible());
        shadowOf(main).clickMenuItem(R.id.action_undo_symbol);
        idle();
        assertEquals(Arrays.asList("jesti", "piti"), phrase());

        main.findViewById(R.id.btn_delete).performLongClick();
        idle();
        assertEquals(new ArrayList<String>(), phrase());
        click(R.id.btn_undo);
        assertEquals(Arrays.asList("jesti", "piti"), phrase());

        // A drag in the bar's edit mode reorders the phrase.
        drag(grid(R.id.grid_output), 0, 1);
        assertEquals(Arrays.asList("piti", "jesti"), phrase());
    }
}
