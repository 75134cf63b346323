/*
 * Tests word prediction at two levels: RuleWorker on its own, and the prediction panel in
 * MainActivity on a large landscape screen. Usage counts are stored on named symbols before
 * prediction runs, since the order of offers depends on them. The panel helpers read the
 * prediction grid and the phrase grid through their adapters and tap a panel item by its position,
 * idling the main looper after the tap. TestSounds is constructed with the app before the assets
 * are imported.
 */
package hr.fer.tel.ictaac.komunikatorplus.predictionlol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.MainActivity;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.TestSounds;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.database.util.PartOfSpeechEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class PredictionTest {

    private KomunikatorPlusApplication app;
    private MainActivity main;

    @Before
    public void setUp() {
        app = (KomunikatorPlusApplication) RuntimeEnvironment.getApplication();
        new TestSounds(app);
        app.importAssetsToDb();
    }

    /**
     * The first symbol with exactly this name; the test fails with the name when none matches.
     */
    private Symbol symbol(String name) {
        for (Symbol symbol : app.getSymbolRepository().findAll()) {
            if (symbol.getName().equals(name)) {
                return symbol;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Stores a usage count on the named symbol, so prediction can rank it by that count.
     */
    private void used(String name, int times) {
        Symbol symbol = symbol(name);
        symbol.setUsageCount(times);
        app.getSymbolRepository().update(symbol);
    }

    private static List<String> names(List<? extends GridItemIF> items) {
        List<String> names = new ArrayList<String>();
        for (GridItemIF item : items) {
            names.add(item.getName());
        }
        return names;
    }

    private List<String> panel() {
        GridView grid = (GridView) main.findViewById(R.id.main_pred_grid_view);
        List<GridItemIF> items = new ArrayList<GridItemIF>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((GridItemIF) adapter.getItem(i));
        }
        return names(items);
    }

    private void tapPanel(String name) {
        GridView grid = (GridView) main.findViewById(R.id.main_pred_grid_view);
        // The name must be on the panel, since indexOf gives -1 otherwise.
        int position = panel().indexOf(name);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> phrase() {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = ((GridView) main.findViewById(R.id.grid_output)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((GridItemIF) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void rulesPickWhatMayFollowEachPartOfSpeech() {
        // A null part of speech and OSTALO both yield nouns then verbs, in that order.
        assertEquals(Arrays.asList(PartOfSpeechEnum.IMENICE, PartOfSpeechEnum.GLAGOLI),
                RuleWorker.followingPartsOfSpeech(null));
        assertEquals(Arrays.asList(PartOfSpeechEnum.IMENICE, PartOfSpeechEnum.GLAGOLI),
                RuleWorker.followingPartsOfSpeech(PartOfSpeechEnum.OSTALO));
        assertEquals(Arrays.asList(PartOfSpeechEnum.GLAGOLI, PartOfSpeechEnum.PRIDJEVI_PRILOZI),
                RuleWorker.followingPartsOfSpeech(PartOfSpeechEnum.IMENICE));
        assertEquals(Arrays.asList(PartOfSpeechEnum.IMENICE, PartOfSpeechEnum.PRIJEDLOZI, PartOfSpeechEnum.PRIDJEVI_PRILOZI),
                RuleWorker.followingPartsOfSpeech(PartOfSpeechEnum.GLAGOLI));
        assertEquals(Arrays.asList(PartOfSpeechEnum.IMENICE),
                RuleWorker.followingPartsOfSpeech(PartOfSpeechEnum.PRIJEDLOZI));
        assertEquals(Arrays.asList(PartOfSpeechEnum.IMENICE, PartOfSpeechEnum.GLAGOLI),
                RuleWorker.followingPartsOfSpeech(PartOfSpeechEnum.PRIDJEVI_PRILOZI));
    }

    @Test
    public void predictionOffersVisibleFollowersMostUsedFirstAndNotTwice() {
        used("spavati", 5);
        used("mali", 3);
        RuleWorker worker = new RuleWorker(app.getSymbolRepository());

        List<GridItemIF> phrase = new ArrayList<GridItemIF>();
        phrase.add(symbol("jabuka"));
        phrase.add(symbol("piti"));
        phrase.add(symbol("pas"));
        // With pas last, a noun's followers are offered: jesti and spavati as verbs, mali and
        // velik as adjectives, but not piti, which is already in the phrase; spavati with 5 uses
        // and mali with 3 lead.
        List<String> predicted = names(worker.predict(phrase, 10));
        assertEquals(Arrays.asList("spavati", "mali"), predicted.subList(0, 2));
        List<String> rest = new ArrayList<String>(predicted);
        Collections.sort(rest);
        assertEquals(Arrays.asList("jesti", "mali", "spavati", "velik"), rest);

        // The limit keeps the most used; the empty phrase starts with nouns and verbs.
        assertEquals(Arrays.asList("spavati"), names(worker.predict(phrase, 1)));
        // An empty phrase uses the rule for null, nouns and verbs, and 8 such visible symbols are
        // expected, under the limit of 20.
        assertEquals(8, worker.predict(new ArrayList<GridItemIF>(), 20).size());
    }

    @Test
    public void panelAddsAPickAndClosesWithoutThePredictionSetting() {
        used("spavati", 5);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After jabuka is added, the prediction menu item opens the panel; spavati leads as the
        // most used follower of a noun, and jabuka itself is not offered.
        main.addSymbolToPhrase(symbol("jabuka"));
        shadowOf(main).clickMenuItem(R.id.action_prediction);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("spavati", panel().get(0));
        assertFalse(panel().contains("jabuka"));
        // one column: each tile's label has room for its text
        TextView label = (TextView) ((GridView) main.findViewById(R.id.main_pred_grid_view)).getChildAt(0)
                .findViewById(R.id.label_grid_element);
        // The room inside the label's padding must be at least the text size, so the text is not
        // clipped.
        assertTrue(label.getHeight() - label.getPaddingTop() - label.getPaddingBottom() >= label.getTextSize());

        tapPanel("spavati");
        assertEquals(Arrays.asList("jabuka", "spavati"), phrase());
        // Picking from the panel appends the symbol and hides the panel, since prediction mode is
        // off in this test.
        assertEquals(View.GONE, main.findViewById(R.id.prediction_container).getVisibility());
    }

    @Test
    public void predictionSettingOpensAndRefreshesThePanel() {
        // With prediction mode on, the panel opens by itself after a symbol is added and refreshes
        // after each pick.
        app.setPredictionMode(true);
        used("u", 2);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.addSymbolToPhrase(symbol("piti"));
        shadowOf(Looper.getMainLooper()).idle();
        // u, a preposition with 2 uses, leads after the verb piti.
        assertEquals("u", panel().get(0));

        tapPanel("u");
        assertEquals(Arrays.asList("piti", "u"), phrase());
        // After the preposition only nouns may follow.
        assertEquals(main.getRowNum(), panel().size());
        for (String name : panel()) {
            assertEquals(name, PartOfSpeechEnum.IMENICE, symbol(name).getPartOfSpeech().getPartOfSpeechEnum());
        }
    }
}
