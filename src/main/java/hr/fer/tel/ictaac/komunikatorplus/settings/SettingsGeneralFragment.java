/*
 * Builds the general settings page from four entries, each a header row with its own controls.
 * Voice and start mode are pairs of KPlusButtons, each pair registered in its own
 * KplusButtonContainer; prediction and automatic back are SwitchButtons. Current values come from
 * the application cast to SettingsAware, and every change is written back at once: the button
 * pairs through onClick, the switches through their own listeners.
 */
package hr.fer.tel.ictaac.komunikatorplus.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.component.KplusButtonContainer;
import hr.fer.tel.ictaac.komunikatorplus.component.SwitchButton;

/**
 * Opće postavke: glas (ženski ili muški), početni način rada (simboli ili fraze), predviđanje i
 * automatski povratak. Vrijednosti se čitaju iz aplikacije (SettingsAware), svaki se odabir sprema
 * odmah.
 */
public class SettingsGeneralFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = SettingsGeneralFragment.class.getSimpleName();

    private KPlusButton rbVoiceFemale;
    private KPlusButton rbVoiceMale;

    private KPlusButton rbStartSymbols;
    private KPlusButton rbStartPhrases;

    private KplusButtonContainer voiceContainer;
    private KplusButtonContainer startModeContainer;

    private SwitchButton btnPrediction;
    private SwitchButton btnAutomaticBack;

    private SettingsAware settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For a plain Fragment the base method returns null; its result is ignored and the layout
        // below is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        // The application must implement SettingsAware, or this cast throws ClassCastException.
        settings = (SettingsAware) getActivity().getApplication();

        View layout = inflater.inflate(R.layout.settings_general_container, container, false);

        View generalFrame = layout.findViewById(R.id.settings_general);

        /// VOICE
        View voice = generalFrame.findViewById(R.id.settings_entry_voice);
        ((TextView) voice.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_voice));
        // The shared entry layout carries a switch that the two-button entries don't use;
        // INVISIBLE hides it but keeps its space in the row.
        voice.findViewById(R.id.sett_btn_toggle).setVisibility(View.INVISIBLE);

        // A separate container per entry keeps the voice buttons and the start-mode buttons in
        // separate groups.
        voiceContainer = new KplusButtonContainer();

        rbVoiceFemale = (KPlusButton) voice.findViewById(R.id.rb_voice_female);
        // The fragment handles clicks for all four buttons; onClick tells them apart by view id.
        rbVoiceFemale.setOnClickListener(this);
        voiceContainer.registerSwitcher(rbVoiceFemale);

        rbVoiceMale = (KPlusButton) voice.findViewById(R.id.rb_voice_male);
        rbVoiceMale.setOnClickListener(this);
        voiceContainer.registerSwitcher(rbVoiceMale);

        // The saved flag picks the button that starts checked: true checks male, false checks
        // female.
        if (settings.isMaleVoice()) {
            rbVoiceMale.check();
        } else {
            rbVoiceFemale.check();
        }

        voiceContainer.adjustTextWhenReady(voice);

        /// START MODE
        View startMode = generalFrame.findViewById(R.id.settings_entry_start_mode);
        ((TextView) startMode.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_start_mode));
        startMode.findViewById(R.id.sett_btn_toggle).setVisibility(View.INVISIBLE);

        startModeContainer = new KplusButtonContainer();

        rbStartSymbols = (KPlusButton) startMode.findViewById(R.id.rb_start_symbols);
        rbStartSymbols.setOnClickListener(this);
        startModeContainer.registerSwitcher(rbStartSymbols);

        rbStartPhrases = (KPlusButton) startMode.findViewById(R.id.rb_start_phrases);
        rbStartPhrases.setOnClickListener(this);
        startModeContainer.registerSwitcher(rbStartPhrases);

        // true checks the symbols button, the same mapping onClick writes back.
        if (settings.isStartModeSymCat()) {
            rbStartSymbols.check();
        } else {
            rbStartPhrases.check();
        }

        startModeContainer.adjustTextWhenReady(startMode);

        /// PREDICTION
        View prediction = generalFrame.findViewById(R.id.settings_entry_prediction);
        ((TextView) prediction.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_prediction));
        // stanje se postavlja prije slušatelja, pa prikaz spremljene vrijednosti ne sprema ništa
        btnPrediction = (SwitchButton) prediction.findViewById(R.id.sett_btn_toggle);
        // Shows the saved value; the listener is attached only on the next line.
        btnPrediction.setChecked(settings.isPredictionMode());
        btnPrediction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on every change of the switch after this point, including one made from
                // code, and writes the new value at once.
                settings.setPredictionMode(isChecked);
            }
        });

        /// AUTOMATIC BACK
        View automaticBack = generalFrame.findViewById(R.id.settings_entry_automatic_back);
        ((TextView) automaticBack.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_automatic_back));
        btnAutomaticBack = (SwitchButton) automaticBack.findViewById(R.id.sett_btn_toggle);
        // As with prediction, the saved value is shown before the listener is attached, so
        // restoring it writes nothing.
        btnAutomaticBack.setChecked(settings.isAutomaticBackOption());
        btnAutomaticBack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setAutomaticBackOption(isChecked);
            }
        });

        return layout;
    }

    @Override
    public void onClick(View v) {
        // Ids outside the four buttons fall to default and change nothing.
        switch (v.getId()) {
            case R.id.rb_voice_female:
                // Both voice buttons write one flag with opposite values, so clicking the button
                // already chosen writes the same value again.
                settings.setMaleVoice(false);
                break;
            case R.id.rb_voice_male:
                settings.setMaleVoice(true);
                break;
            case R.id.rb_start_symbols:
                // Symbols writes true and phrases false, the same mapping used when the page is
                // built.
                settings.setStartModeSymCat(true);
                break;
            case R.id.rb_start_phrases:
                settings.setStartModeSymCat(false);
                break;
            default: break;
        }
    }
}
