/*
 * Robolectric tests drive the settings screen the way a user does: click a button in the
 * navigation fragment, run the main looper's queue, then inspect whichever fragment now fills the
 * page container. Each page test clicks radio buttons and row toggles, checks that the application
 * object holds the new values, then leaves the page and returns to check that it shows them again.
 * The application's KomState tracks which page is open. The help tests follow the click through to
 * the next started activity, and the PDF test also queries the content URI that activity is
 * handed.
 */
package hr.fer.tel.ictaac.komunikatorplus.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.fer.tel.ictaac.komunikatorplus.KomState;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.HelpActivity;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The application object that stores every setting and the current KomState; assertions read
     * choices from here, not from the views.
     */
    private KomunikatorPlusApplication app;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        app = (KomunikatorPlusApplication) RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume, and the idle call after it
        // lets the first page attach, so a test can call page() without opening anything.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
    }

    /** FileProvider keeps the folders of the first test that used it; each test has its own. */
    @Before
    @After
    public void forgetProviderFolders() throws Exception {
        // Reads a private static field by name, so if the support library renames it,
        // getDeclaredField throws NoSuchFieldException and every test fails before it runs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void idle() {
        // Runs every task queued on the main looper; without it, fragment transactions and posted
        // callbacks started by a click would not have happened yet when the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View navigation() {
        // Throws NullPointerException if no fragment sits in the navigation container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_navigation_container).getView();
    }

    /** Klik na gumb navigacije; vraća pogled stranice koja se tada prikazuje. */
    private View open(int navButtonId) {
        // The idle between the click and page() lets the page replacement finish, otherwise page()
        // could return the page that was shown before.
        navigation().findViewById(navButtonId).performClick();
        idle();
        return page();
    }

    private View page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_page_container).getView();
    }

    /** Prekidač u zaglavlju retka postavki. */
    private View toggle(View page, int entryId) {
        // The search starts at the entry row because each row's toggle shares the id
        // sett_btn_toggle; searching the page directly could return another row's toggle.
        return page.findViewById(entryId).findViewById(R.id.sett_btn_toggle);
    }

    private boolean checked(View page, int id) {
        // Throws ClassCastException if the view with that id is not Checkable.
        return ((Checkable) page.findViewById(id)).isChecked();
    }

    @Test
    public void generalPageStoresAndShowsChoices() {
        View page = page();
        assertEquals(KomState.SETTINGS_GENERAL, app.getState());
        // Defaults on a fresh start: female voice and starting in symbol mode.
        assertTrue(checked(page, R.id.rb_voice_female));
        assertTrue(checked(page, R.id.rb_start_symbols));

        page.findViewById(R.id.rb_voice_male).performClick();
        page.findViewById(R.id.rb_start_phrases).performClick();
        toggle(page, R.id.settings_entry_prediction).performClick();
        toggle(page, R.id.settings_entry_automatic_back).performClick();
        assertTrue(app.isMaleVoice());
        assertFalse(app.isStartModeSymCat());
        assertTrue(app.isPredictionMode());
        assertTrue(app.isAutomaticBackOption());
        assertFalse(checked(page, R.id.rb_voice_female));

        // Going to About and back makes the general page show itself again, so the checks below
        // test that it reflects the stored choices and not just the clicks made on the earlier
        // view.
        open(R.id.btn_settings_about);
        page = open(R.id.btn_settings_general);
        assertEquals(KomState.SETTINGS_GENERAL, app.getState());
        assertTrue(checked(page, R.id.rb_voice_male));
        assertFalse(checked(page, R.id.rb_voice_female));
        assertTrue(checked(page, R.id.rb_start_phrases));
        assertFalse(checked(page, R.id.rb_start_symbols));
        assertTrue(((Checkable) toggle(page, R.id.settings_entry_prediction)).isChecked());
        assertTrue(((Checkable) toggle(page, R.id.settings_entry_automatic_back)).isChecked());

        page.findViewById(R.id.rb_voice_female).performClick();
        // Clicking the prediction toggle a second time sets it false, so the toggle writes in both
        // directions.
        toggle(page, R.id.settings_entry_prediction).performClick();
        assertFalse(app.isMaleVoice());
        assertFalse(app.isPredictionMode());
    }

    @Test
    public void interfacePageStoresChoicesAndRestylesNavigation() {
        View page = open(R.id.btn_settings_interface);
        assertEquals(KomState.SETTINGS_INTERFACE, app.getState());

        page.findViewById(R.id.rb_interface_opt3).performClick();
        toggle(page, R.id.settings_entry_hand_control).performClick();
        // The navigation button's icon is taken before the icon type changes; assertNotSame later
        // shows that choosing the full icon set gives the navigation new drawables while the
        // interface page stays open.
        KPlusButton navGeneral = (KPlusButton) navigation().findViewById(R.id.btn_settings_general);
        Drawable holoIcon = navGeneral.getImageView().getDrawable();
        page.findViewById(R.id.rb_icon_full).performClick();
        // The third layout radio button is stored as layout mode 3.
        assertEquals(3, app.getInterfaceLayoutMode());
        assertTrue(app.isHandControlOption());
        assertEquals(SettingsInterfaceFragment.ICON_TYPE_FULL, app.getIconType());
        assertNotSame(holoIcon, navGeneral.getImageView().getDrawable());

        open(R.id.btn_settings_general);
        page = open(R.id.btn_settings_interface);
        assertTrue(checked(page, R.id.rb_interface_opt3));
        assertFalse(checked(page, R.id.rb_interface_opt1));
        assertTrue(((Checkable) toggle(page, R.id.settings_entry_hand_control)).isChecked());
        assertTrue(checked(page, R.id.rb_icon_full));
        assertFalse(checked(page, R.id.rb_icon_holo));
    }

    @Test
    public void symbolsPageStoresAndShowsChoices() {
        View page = open(R.id.btn_settings_symbols);
        assertEquals(KomState.SETTINGS_SYMBOLS, app.getState());

        page.findViewById(R.id.rb_sym_size_min).performClick();
        toggle(page, R.id.settings_entry_zoom_symbol).performClick();
        page.findViewById(R.id.rb_color_mark_no).performClick();
        page.findViewById(R.id.rb_settings_entry_text_case_symbol_upper).performClick();
        page.findViewById(R.id.rb_contrast_symbol_strong).performClick();
        // Each radio button maps to a constant of the symbols fragment, for example the minimum
        // size button to SYM_CAR_SMALL and the no-colour button to POS_NOCOLOR.
        assertEquals(SettingsSymbolFragment.SYM_CAR_SMALL, app.getSymCarSize());
        assertTrue(app.isSymbolAnimation());
        assertEquals(SettingsSymbolFragment.POS_NOCOLOR, app.getPosColorOpt());
        assertEquals(SettingsSymbolFragment.LETTER_TYPE_BIG, app.getLetterTypeOpt());
        assertTrue(app.isStrongContrast());

        open(R.id.btn_settings_general);
        page = open(R.id.btn_settings_symbols);
        assertTrue(checked(page, R.id.rb_sym_size_min));
        assertFalse(checked(page, R.id.rb_sym_size_med));
        assertTrue(((Checkable) toggle(page, R.id.settings_entry_zoom_symbol)).isChecked());
        assertTrue(checked(page, R.id.rb_color_mark_no));
        assertTrue(checked(page, R.id.rb_settings_entry_text_case_symbol_upper));
        assertTrue(checked(page, R.id.rb_contrast_symbol_strong));
        assertFalse(checked(page, R.id.rb_contrast_symbol_normal));
    }

    @Test
    public void aboutPageShowsNameAndVersion() {
        View page = open(R.id.btn_settings_about);
        assertEquals(KomState.ABOUT, app.getState());
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) page.findViewById(R.id.about_app_name)).getText().toString());
        // Only checks that the version text contains "1.0", so extra text around the version
        // number still passes.
        assertTrue(((TextView) page.findViewById(R.id.about_version)).getText().toString().contains("1.0"));
    }

    @Test
    public void helpEntryOpensDialogAndHelpActivity() {
        // The navigation help button opens a DialogFragment tagged "dialog"; the dialog has its
        // own button with the same id btn_help, and clicking that one starts HelpActivity and sets
        // the state back to DEFAULT.
        navigation().findViewById(R.id.btn_help).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());

        dialog.getView().findViewById(R.id.btn_help).performClick();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(KomState.DEFAULT, app.getState());
    }

    @Test
    public void helpPdfIsCopiedAndHandedToAViewerThatCanReadIt() {
        ((SettingsNavigationFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_navigation_container)).copyReadAssets();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Cursor pdf = app.getContentResolver().query(view.getData(), null, null, null, null);
        assertTrue(pdf.moveToFirst());
        assertTrue(pdf.getLong(pdf.getColumnIndex(OpenableColumns.SIZE)) > 0);
        pdf.close();
    }
}
