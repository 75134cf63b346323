/*
 * Checks the label on tiles of AskerovMainDynamicGridAdapter for four kinds of item: a verb
 * symbol, a noun symbol, a category and a gallery. setUp fills the database from assets and builds
 * the adapter over those items in a fixed order. Each check builds a fresh tile after changing an
 * app setting, so the tile shows the settings at that moment.
 */
package hr.fer.tel.ictaac.komunikatorplus.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

/**
 * Plocica glavne mreze: natpis u malim ili velikim slovima, pozadina natpisa po vrsti rijeci,
 * oznaci boja i kontrastu, crni ili bijeli tekst.
 */
@RunWith(RobolectricTestRunner.class)
public class AskerovMainDynamicGridAdapterTest {

    private KomunikatorPlusApplication app;
    private AskerovMainDynamicGridAdapter adapter;

    /**
     * Positions in the item list built in setUp; they must match the order of the adds there.
     */
    private static final int VERB = 0;
    private static final int NOUN = 1;
    private static final int CATEGORY = 2;
    private static final int GALLERY = 3;

    @Before
    public void setUp() {
        app = (KomunikatorPlusApplication) RuntimeEnvironment.getApplication();
        // Fills the repositories the lookups below read; with no data the lookups find nothing and
        // get(0) throws.
        app.importAssetsToDb();
        List<GridItemIF> items = new ArrayList<GridItemIF>();
        items.add(symbol("jesti"));
        items.add(symbol("jabuka"));
        items.add(app.getCategoryRepository().findCategoriesBySafeName("hrana_i_pice").get(0));
        items.add(app.getGalleryRepository().findAll().get(0));
        adapter = new AskerovMainDynamicGridAdapter(app, items, 4);
    }

    /**
     * Linear scan that returns the first symbol with exactly this name, or fails the test if the
     * imported data has none.
     */
    private Symbol symbol(String name) {
        for (Symbol symbol : app.getSymbolRepository().findAll()) {
            if (symbol.getName().equals(name)) {
                return symbol;
            }
        }
        throw new AssertionError(name);
    }

    private TextView label(int position) {
        // No view is passed for reuse and no parent, so each call gets a new tile rather than an
        // older one built under earlier settings.
        View tile = adapter.getView(position, null, null);
        return (TextView) tile.findViewById(R.id.label_grid_element);
    }

    private void assertLabel(int background, int textColor, int position) {
        TextView label = label(position);
        // Drawables loaded from one resource share a ConstantState, so assertSame shows which
        // resource the label background came from.
        assertSame(app.getDrawable(background).getConstantState(), label.getBackground().getConstantState());
        assertEquals(textColor, label.getCurrentTextColor());
    }

    @Test
    public void labelFollowsLetterCase() {
        // Letter type 0 gives lower case labels and 1 gives upper case, as the expected strings
        // show.
        app.setLetterType(0);
        assertEquals("hrana i piće", label(CATEGORY).getText().toString());
        assertEquals("arasaac", label(GALLERY).getText().toString());
        app.setLetterType(1);
        assertEquals("HRANA I PIĆE", label(CATEGORY).getText().toString());
        assertEquals("JESTI", label(VERB).getText().toString());
    }

    @Test
    public void labelBackgroundAndColourFollowColourMarkAndContrast() {
        app.setStrongContrast(false);
        app.setPosColorOpt(1);
        assertLabel(R.drawable.glagoli, Color.BLACK, VERB);
        assertLabel(R.drawable.imenice, Color.BLACK, NOUN);
        assertLabel(R.drawable.kategorija_wb_gornji, Color.BLACK, CATEGORY);
        assertLabel(R.drawable.ostalo_wb, Color.BLACK, GALLERY);

        // With colour mark 0, verbs and nouns drop their coloured backgrounds for the _wb
        // variants.
        app.setPosColorOpt(0);
        assertLabel(R.drawable.glagoli_wb, Color.BLACK, VERB);
        assertLabel(R.drawable.imenice_wb, Color.BLACK, NOUN);

        // Strong contrast moves every kind to a _bw background with white text. Setting colour
        // mark 1 again at the end shows that contrast wins over the colour mark.
        app.setStrongContrast(true);
        assertLabel(R.drawable.glagoli_bw, Color.WHITE, VERB);
        assertLabel(R.drawable.imenice_bw, Color.WHITE, NOUN);
        assertLabel(R.drawable.kategorija_bw_gornji, Color.WHITE, CATEGORY);
        assertLabel(R.drawable.ostalo_bw, Color.WHITE, GALLERY);
        app.setPosColorOpt(1);
        assertLabel(R.drawable.glagoli_bw, Color.WHITE, VERB);
    }
}
