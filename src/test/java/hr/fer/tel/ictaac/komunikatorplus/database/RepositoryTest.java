/*
 * Runs against a database refilled from the bundled assets before each test. Each reorder test
 * reverses a list read from a repository, passes it to the matching handleReorder or handleOrder
 * method, and reads it back expecting exactly the order it passed. Subcategory cases create two
 * children, pass them newest first, and check that the order is kept within the parent. names
 * reduces rows to their names so lists compare as plain strings.
 */
package hr.fer.tel.ictaac.komunikatorplus.database;

import static org.junit.Assert.assertEquals;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.database.util.PartOfSpeechEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The order and lookup rules of the repositories that the screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    private KomunikatorPlusApplication app;

    @Before
    public void setUp() {
        app = (KomunikatorPlusApplication) RuntimeEnvironment.getApplication();
        app.importAssetsToDb();
    }

    private static List<String> names(List<? extends DatabaseTableModel> items) {
        List<String> names = new ArrayList<String>();
        for (DatabaseTableModel item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void galleryReorderIsKeptAndInvisibleGalleryStaysHidden() {
        List<Gallery> galleries = app.getGalleryRepository().findAll();
        Collections.reverse(galleries);
        app.getGalleryRepository().handleReorder(galleries);
        // The reversed order of the three listed galleries is read back, and no other gallery may
        // appear in it.
        assertEquals(Arrays.asList("Korisnička galerija", "Sclera", "ARASAAC"),
                names(app.getGalleryRepository().findAll()));
    }

    @Test
    public void categoryAndSymbolReorderIsKept() {
        // The first gallery in stored order.
        Gallery arasaac = app.getGalleryRepository().findAll().get(0);
        List<Category> categories = app.getCategoryRepository().findCategoriesByGallery(arasaac, true, app);
        Collections.reverse(categories);
        // A null parent orders the categories at the top level of the gallery.
        app.getCategoryRepository().handleOrder(categories, null);
        assertEquals(names(categories),
                names(app.getCategoryRepository().findCategoriesByGallery(arasaac, true, app)));

        Category verbs = app.getCategoryRepository().findCategoriesBySafeName("glagoli").get(0);
        List<Symbol> symbols = app.getSymbolRepository().findSymbolsByCat(verbs);
        Collections.reverse(symbols);
        app.getSymbolRepository().handleReorderWithinCategory(symbols);
        assertEquals(names(symbols), names(app.getSymbolRepository().findSymbolsByCat(verbs)));

        // A subcategory is ordered within its parent, not within the gallery.
        Category parent = app.getCategoryRepository().findCategoriesBySafeName("mein_syms").get(0);
        List<Category> children = new ArrayList<Category>();
        for (String name : new String[] { "Prva", "Druga" }) {
            Category child = new Category(false, true, name, name, true, parent.getGallery());
            child.setParentCategory(parent);
            app.getCategoryRepository().create(child);
            // Each child is put at the front after it is created, so handleOrder gets Druga, Prva,
            // the reverse of creation order.
            children.add(0, child);
        }
        app.getCategoryRepository().handleOrder(children, parent);
        assertEquals(Arrays.asList("Druga", "Prva"), names(app.getCategoryRepository().findSubCategories(parent)));
    }

    @Test
    public void keywordOrderIsKept() {
        // retrieveKeyWords gives the keyword symbols in their stored order, which
        // handleReorderWithinKeywords must replace with the passed one.
        List<Symbol> keywords = app.getDatabaseHelper().retrieveKeyWords();
        Collections.reverse(keywords);
        app.getSymbolRepository().handleReorderWithinKeywords(keywords);
        assertEquals(names(keywords), names(app.getDatabaseHelper().retrieveKeyWords()));
    }

    @Test
    public void lookupsIgnoreCaseAndDiacritics() {
        // MACKA, in capitals and without the caron, must find mačka and nothing else.
        assertEquals(Arrays.asList("mačka"), names(app.getSymbolRepository().findSymbolsByName("MACKA")));
        // Looking a part of speech up by its enum must give back a row carrying that same enum.
        assertEquals(PartOfSpeechEnum.GLAGOLI, app.getPartOfSpeechRepository()
                .findPartOfSpeechByName(PartOfSpeechEnum.GLAGOLI).getPartOfSpeechEnum());
    }

    @Test
    public void phraseCategoryOrderIsKept() {
        PhraseCategory mine = new PhraseCategory("Moje fraze");
        app.getPhraseCategoryRepository().create(mine);
        List<PhraseCategory> categories = app.getPhraseCategoryRepository().findChildPhraseCategories(null);
        Collections.reverse(categories);
        // Reversing the two top-level phrase categories and storing that order puts the new one
        // before Ključne fraze.
        app.getPhraseCategoryRepository().handleOrder(categories, null);
        assertEquals(Arrays.asList("Moje fraze", "Ključne fraze"),
                names(app.getPhraseCategoryRepository().findChildPhraseCategories(null)));

        // Subcategories come in their stored order, also through the parent's collection.
        List<PhraseCategory> children = new ArrayList<PhraseCategory>();
        for (String name : new String[] { "Prva", "Druga" }) {
            PhraseCategory child = new PhraseCategory(name);
            child.setParent(mine);
            app.getPhraseCategoryRepository().create(child);
            children.add(0, child);
        }
        app.getPhraseCategoryRepository().handleOrder(children, mine);
        assertEquals(Arrays.asList("Druga", "Prva"), names(app.getPhraseCategoryRepository().findChildPhraseCategories(mine)));
        // Reloaded by id, so the collection read below comes from the database.
        mine = app.getPhraseCategoryRepository().findByID(mine.getId());
        assertEquals(Arrays.asList("Druga", "Prva"), names(new ArrayList<PhraseCategory>(mine.getSubCategories())));
    }
}
