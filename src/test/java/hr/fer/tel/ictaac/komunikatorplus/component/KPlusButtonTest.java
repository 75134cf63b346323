/*
 * Checks KPlusButton as the app's own layouts and settings screen use it. Buttons are inflated
 * from real layouts with an activity's inflater, and icons are compared by drawable ConstantState,
 * so the tests depend on layout attributes and resource names. The tests cover text and state
 * colours, the icon style switch, a standalone switcher against a plain button, buttons built in
 * code, and a settings group of four switchers that keeps exactly one checked.
 */
package hr.fer.tel.ictaac.komunikatorplus.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.settings.SettingsActivity;

/**
 * KPlusButton iz stvarnih rasporeda aplikacije: atributi, boje po stanju, vrsta ikona,
 * samostalni prekidac i skupina prekidaca stranice postavki.
 */
@RunWith(RobolectricTestRunner.class)
public class KPlusButtonTest {

    private KomunikatorPlusApplication app;
    private LayoutInflater inflater;

    @Before
    public void setUp() {
        app = (KomunikatorPlusApplication) RuntimeEnvironment.getApplication();
        // An activity's inflater, so layouts inflate under an activity theme rather than the bare
        // application context.
        inflater = Robolectric.buildActivity(HelpActivity.class).setup().get().getLayoutInflater();
    }

    private KPlusButton button(int layout, int id) {
        // Inflates a fresh copy of the whole layout with no parent and returns one button from it;
        // the cast fails if the id is not a KPlusButton.
        return (KPlusButton) inflater.inflate(layout, null).findViewById(id);
    }

    /** Ikona je ona iz zadanog resursa (isti dijeljeni ConstantState). */
    private void assertIcon(int drawable, KPlusButton button) {
        assertEquals(View.VISIBLE, button.getImageView().getVisibility());
        // getDrawable returns a new Drawable each time, but every load of one resource shares the
        // same ConstantState.
        assertSame(app.getDrawable(drawable).getConstantState(),
                button.getImageView().getDrawable().getConstantState());
    }

    @Test
    public void inflatedButtonShowsTextIconAndStateColours() {
        KPlusButton back = button(R.layout.edit_bar_fragment, R.id.btn_back);
        assertEquals("Natrag", back.getTextView().getText().toString());
        assertEquals(Color.WHITE, back.getTextView().getCurrentTextColor());
        assertIcon(R.drawable.ic_back, back);

        // kplus:colorDisabled je crna
        back.setEnabled(false);
        // Disabling both recolours the text and fades it to alpha 0.4; enabling again must restore
        // white text and full alpha.
        assertEquals(Color.BLACK, back.getTextView().getCurrentTextColor());
        assertEquals(0.4f, back.getTextView().getAlpha(), 0.001f);
        back.setEnabled(true);
        assertEquals(Color.WHITE, back.getTextView().getCurrentTextColor());
        assertEquals(1f, back.getTextView().getAlpha(), 0.001f);

        // vrsta ikona 0: pune ikone, i kod novih gumba i nakon refreshBtnStyle
        app.setIconType(0);
        // A button inflated after the icon type change already gets the full icon.
        assertIcon(R.drawable.ic_back_full, button(R.layout.kplus_bar_fragment, R.id.btn_back));
        KplusButtonContainer container = new KplusButtonContainer();
        container.registerResizeCandidate(back);
        // back was inflated before the change; its icon is checked only after refreshBtnStyle runs
        // over the container it is registered in.
        container.refreshBtnStyle(app.isHoloMode());
        assertIcon(R.drawable.ic_back_full, back);
    }

    @Test
    public void switcherTogglesOnClickAndPlainButtonDoesNot() {
        View bar = inflater.inflate(R.layout.kplus_bar_fragment, null);
        KPlusButton keyWords = (KPlusButton) bar.findViewById(R.id.btn_key_words);
        KPlusButton yes = (KPlusButton) bar.findViewById(R.id.btn_yes);
        assertEquals("Ključne riječi", keyWords.getTextView().getText().toString());

        // slusatelj vidi vec promijenjeno stanje
        final List<Boolean> seen = new ArrayList<Boolean>();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the checked state at click time, which for the switcher is already the
                // toggled value.
                seen.add(((KPlusButton) v).isChecked());
            }
        };
        keyWords.setOnClickListener(listener);
        yes.setOnClickListener(listener);

        keyWords.performClick();
        assertTrue(keyWords.isChecked());
        keyWords.performClick();
        assertFalse(keyWords.isChecked());
        yes.performClick();
        assertFalse(yes.isChecked());
        assertEquals("Da", yes.getTextView().getText().toString());
        // Two switcher clicks give true, then false; the plain Da button stays unchecked.
        assertEquals(java.util.Arrays.asList(true, false, false), seen);

        // a cleared listener leaves the switching in place
        keyWords.setOnClickListener(null);
        // With the listener cleared, the click still toggles, from unchecked back to checked.
        keyWords.performClick();
        assertTrue(keyWords.isChecked());
    }

    @Test
    public void buttonsMadeInCodeShowTheirState() {
        KPlusButton button = new KPlusButton(inflater.getContext());
        button.setTextOn("Da");
        button.setTextOff("Ne");
        // check shows the on text. After refresh the off text is shown, as the next assertion
        // requires.
        button.check();
        assertEquals("Da", button.getTextView().getText().toString());
        button.refresh();
        assertEquals("Ne", button.getTextView().getText().toString());
        button.setEnabled(false);
        // A disabled button built in code fades to the same 0.4 alpha as an inflated one.
        assertEquals(0.4f, button.getTextView().getAlpha(), 0.001f);

        KPlusNavigationButton navigation = new KPlusNavigationButton(inflater.getContext());
        navigation.setTriangleAlpha(0.3f);
        assertEquals(0.3f, navigation.getTriangle().getAlpha(), 0.001f);
    }

    @Test
    public void switcherGroupKeepsExactlyOneChecked() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.btn_settings_interface).performClick();
        // Each idle runs work posted to the main thread, here the fragment transaction; without it
        // findFragmentById returns null and getView throws.
        shadowOf(Looper.getMainLooper()).idle();
        View page = settings.getSupportFragmentManager().findFragmentById(R.id.settings_page_container).getView();

        int[] group = {R.id.rb_interface_opt1, R.id.rb_interface_opt2, R.id.rb_interface_opt3, R.id.rb_interface_opt4};
        // drugi pa cetvrti, cetvrti jos jednom (ostaje ukljucen), pa prvi
        int[] clicks = {1, 3, 3, 0};
        // Indices into group: the fourth is clicked twice to show that clicking a checked group
        // member leaves it on, unlike the standalone switcher.
        for (int click : clicks) {
            page.findViewById(group[click]).performClick();
            for (int i = 0; i < group.length; i++) {
                // After every click only the clicked button is checked; on failure the message
                // names the click and the button.
                assertEquals("klik " + click + ", gumb " + i, i == click,
                        ((KPlusButton) page.findViewById(group[i])).isChecked());
            }
        }
    }
}
