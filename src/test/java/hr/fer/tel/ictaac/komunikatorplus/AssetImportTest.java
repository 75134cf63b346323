/*
 * Robolectric tests of the first start. One runs the import service directly and checks the
 * completion broadcast and the imported galleries, categories, symbols, sound and image paths,
 * keywords and parts of speech. One checks that the splash screen starts the import service and
 * finishes on the broadcast, and one checks which help PDF opens for two screen states. setUp
 * makes AsyncTask work run on the calling thread so it finishes inside the test, and tearDown
 * undoes that.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.github.barteksc.pdfviewer.PDFView;

import hr.fer.tel.ictaac.komunikatorplus.component.HelpActivity;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.database.util.PartOfSpeechEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * First start: the import service fills the empty database from the bundled assets, the splash
 * screen waits for it, and help opens the PDF of the current screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetImportTest {

    private KomunikatorPlusApplication app;

    @Before
    public void setUp() {
        app = (KomunikatorPlusApplication) RuntimeEnvironment.getApplication();
        // Runnable::run as the executor runs each task at once on the caller, so no background
        // thread is left pending.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Reset so the executor override does not carry over into other tests in the same process.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Linear search by exact name; an AssertionError carrying the name makes a missing symbol fail
     * with the name.
     */
    private Symbol symbol(String name) {
        for (Symbol symbol : app.getSymbolRepository().findAll()) {
            if (symbol.getName().equals(name)) {
                return symbol;
            }
        }
        throw new AssertionError(name);
    }

    private PartOfSpeechEnum pos(String name) {
        return symbol(name).getPartOfSpeech().getPartOfSpeechEnum();
    }

    @Test
    public void serviceImportsBundledAssetsIntoEmptyDatabase() {
        // The import runs on an empty database, so a fresh one is a precondition here.
        assertTrue(app.isDbEmpty());
        // Only create() is driven, with no start command, so the import has to begin in the
        // service's onCreate.
        Robolectric.buildService(AssetImportService.class).create();
        // Idling the main looper runs the work posted to it, including what the import posts back
        // when done.
        shadowOf(Looper.getMainLooper()).idle();

        boolean finished = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The |= keeps finished true once any sent broadcast has the action, whatever its
            // position in the list.
            finished |= KomunikatorPlusApplication.ACTION_IMPORT_FINISHED.equals(intent.getAction());
        }
        assertTrue(finished);
        assertFalse(app.isDbEmpty());

        // Galleries take their names from column 1, in the fixed order, the user gallery last.
        List<String> galleries = new ArrayList<String>();
        for (Gallery gallery : app.getGalleryRepository().findAll()) {
            galleries.add(gallery.getName());
        }
        // List equality compares element by element, so the repository must return the galleries
        // in exactly this order.
        assertEquals(java.util.Arrays.asList("ARASAAC", "Sclera", "Korisnička galerija"), galleries);
        assertTrue(app.getGalleryRepository().getInvisibleGallery().isInvisible());

        // Index 2 is the user gallery, last in the order checked above.
        Gallery user = app.getGalleryRepository().findAll().get(2);
        assertTrue(user.isUser());
        List<Category> userCats = app.getCategoryRepository().findCategoriesByGallery(user, true, app);
        assertEquals("Moji simboli", userCats.get(0).getName());
        assertEquals("Hrana i piće", app.getCategoryRepository().findCategoriesBySafeName("hrana_i_pice").get(0).getName());

        // "kruh_2" gives the name and the sound name "kruh"; both voices exist.
        Symbol bread = symbol("kruh");
        // getSoundPath(false) gives the sounds folder and getSoundPath(true) the sounds-male one;
        // the "_2" suffix stays in the image file name but not in the sound name.
        assertEquals("asset:///sounds/kruh.mp3", bread.getSoundPath(false));
        assertEquals("asset:///sounds-male/kruh.mp3", bread.getSoundPath(true));
        assertEquals("file:///android_asset/symbols/sclera/hrana_i_pice/kruh_2.png", bread.getImagePath());
        assertEquals("asset:///sounds-male/velik.mp3", symbol("velik").getSoundPath(true));
        // The symbol name keeps "č" while its sound file is named "macka".
        assertEquals("asset:///sounds/macka.mp3", symbol("mačka").getSoundPath(false));

        List<String> keywords = new ArrayList<String>();
        for (Symbol keyword : app.getDatabaseHelper().retrieveKeyWords()) {
            keywords.add(keyword.getName());
        }
        // Exactly three keywords, matched in any order through containsAll.
        assertEquals(3, keywords.size());
        assertTrue(keywords.containsAll(java.util.Arrays.asList("ja", "ti", "hvala")));

        // Parts of speech come from the category folder, and a few labels override it.
        assertEquals(PartOfSpeechEnum.GLAGOLI, pos("jesti"));
        assertEquals(PartOfSpeechEnum.IMENICE, pos("jabuka"));
        assertEquals(PartOfSpeechEnum.IMENICE, pos("pas"));
        assertEquals(PartOfSpeechEnum.PRIDJEVI_PRILOZI, pos("velik"));
        assertEquals(PartOfSpeechEnum.PRIJEDLOZI, pos("u"));
        // With OSTALO as the last part of speech, RuleWorker offers nouns and verbs next, as for
        // an empty phrase.
        assertEquals(PartOfSpeechEnum.OSTALO, pos("hvala"));
        assertEquals(PartOfSpeechEnum.OSTALO, pos("ja"));
    }

    @Test
    public void splashStartsImportAndFinishesWhenItIsDone() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // getNextStartedService takes the oldest started intent, so the splash must start the
        // import service during setup.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AssetImportService.class.getName(), service.getComponent().getClassName());
        // Before the broadcast the splash stays open.
        assertFalse(controller.get().isFinishing());

        app.sendBroadcast(new Intent(KomunikatorPlusApplication.ACTION_IMPORT_FINISHED));
        // Idling delivers the broadcast to receivers registered on the main looper, after which
        // the splash finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void helpOpensThePdfOfTheCurrentScreen() {
        // Help reads the state when it is built, so the state is set before building the activity.
        app.setState(KomState.PHRASES);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        PDFView pdfView = (PDFView) help.findViewById(R.id.pdfView);
        assertEquals("inapp.2.pdf", pdfView.getFileName());
        assertEquals(1, pdfView.getPageCount());

        // ABOUT is the state SettingsActivity.switchToAbout sets; help for it opens a different
        // file.
        app.setState(KomState.ABOUT);
        help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("abc.pdf", ((PDFView) help.findViewById(R.id.pdfView)).getFileName());
    }
}
