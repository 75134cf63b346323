/*
 * Hosts the settings screen. On a fresh start onCreate adds the navigation fragment to one
 * container and the general page to the other. Each switchTo method records its KomState in the
 * application and then replaces the page container's fragment. adjustMenuStyle walks the views of
 * both current fragments and reapplies the holo or plain style to each KPlusButton found.
 * application is set in onCreate, so the switch and style methods must not run before it.
 */
package hr.fer.tel.ictaac.komunikatorplus.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import hr.fer.tel.ictaac.komunikatorplus.KomState;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Postavke: SettingsNavigationFragment lijevo, odabrana stranica (opće, sučelje, simboli,
 * o aplikaciji) desno. Svaka stranica sprema odabir odmah kroz aplikaciju.
 */
public class SettingsActivity extends AppCompatActivity {

    protected static final String TAG = SettingsActivity.class.getSimpleName();

    private KomunikatorPlusApplication application;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (KomunikatorPlusApplication) getApplication();
        setContentView(R.layout.activity_settings);

        // nakon ponovnog stvaranja fragmenti se vraćaju sami
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_navigation_container, new SettingsNavigationFragment())
                    .commit();
            switchToGeneral();
        }
    }

    public void switchToGeneral() {
        // The state changes at once, while the committed transaction runs later on the main
        // thread, so for a moment the new state comes before the new page.
        application.setState(KomState.SETTINGS_GENERAL);
        showPage(new SettingsGeneralFragment());
    }

    public void switchToInterface() {
        application.setState(KomState.SETTINGS_INTERFACE);
        showPage(new SettingsInterfaceFragment());
    }

    public void switchToSymbols() {
        application.setState(KomState.SETTINGS_SYMBOLS);
        showPage(new SettingsSymbolFragment());
    }

    public void switchToAbout() {
        application.setState(KomState.ABOUT);
        showPage(new SettingsAboutFragment());
    }

    private void showPage(Fragment page) {
        // replace removes whatever page the container holds, so only one page shows at a time;
        // commit after the activity saved its state throws IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_page_container, page)
                .commit();
    }

    /**
     * Nakon promjene vrste ikona: gumbi navigacije i prikazane stranice dobivaju novu vrstu ikona.
     * SettingsNavigationFragment i stranice nisu KPlusFragmenti, pa se gumbi traže u njihovim
     * pogledima.
     */
    public void adjustMenuStyle() {
        boolean holo = application.isHoloMode();
        // Fragments are found by container id, so this also works after recreation restored them
        // without new references.
        Fragment navigation = getSupportFragmentManager().findFragmentById(R.id.settings_navigation_container);
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.settings_page_container);
        if (navigation != null) {
            // getView() is null if a fragment has no view yet; refreshBtnStyle then does nothing,
            // since null is no KPlusButton or ViewGroup.
            refreshBtnStyle(navigation.getView(), holo);
        }
        if (page != null) {
            refreshBtnStyle(page.getView(), holo);
        }
    }

    private void refreshBtnStyle(View view, boolean holo) {
        // KPlusButton is tested first, so a matching button is restyled and its own children, if
        // any, are not visited.
        if (view instanceof KPlusButton) {
            KPlusButton btn = (KPlusButton) view;
            if (holo) {
                btn.enableHolo();
            } else {
                btn.disableHolo();
            }
            // enableHolo/disableHolo pokazuju ikonu "off", odabrani gumb zadržava ikonu "on"
            if (btn.isChecked()) {
                btn.check();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses through every child, so buttons at any depth of nesting are reached.
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshBtnStyle(group.getChildAt(i), holo);
            }
        }
    }
}
