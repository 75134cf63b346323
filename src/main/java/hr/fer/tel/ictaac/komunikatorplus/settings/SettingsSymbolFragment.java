/*
 * Builds the symbol settings screen and writes each change back to the stored settings.
 * onCreateView inflates the layout and sets up five entries, each restored from SettingsAware.
 * They are symbol size with three choices, a zoom toggle, and three two-way choices for position
 * colour mark, text case and contrast. Choice buttons report to onClick, which maps the clicked id
 * to the constant it stores. The zoom toggle writes through its own listener on the application
 * object. The application and settings fields are the same Application instance cast to two types,
 * so that class must implement SettingsAware.
 */
package hr.fer.tel.ictaac.komunikatorplus.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import hr.fer.tel.ictaac.komunikatorplus.KomState;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.component.KplusButtonContainer;
import hr.fer.tel.ictaac.komunikatorplus.component.SwitchButton;

public class SettingsSymbolFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = SettingsSymbolFragment.class.getSimpleName();

    public static final String SYM_CAR_SIZE = "SYM_CAR_SIZE";
    /**
     * Size values fall as the chosen size grows: the max button stores 2, the medium button 4 and
     * the min button 6. onCreateView maps stored values back the same way.
     */
    public static final int SYM_CAR_LARGE = 2;
    public static final int SYM_CAR_MED = 4;
    public static final int SYM_CAR_SMALL = 6;

    public static final String SYMBOL_ANIMATION = "SYMBOL_ANIMATION";
    public static final String CONTRAST_OPT = "CONTRAST_OPT";
    public static final String LETTER_TYPE_OPT = "LETTER_TYPE_OPT";
    /**
     * Text-case values are 0 for lower case and 1 for upper case. They are written through
     * setLetterType and read back through getLetterTypeOpt.
     */
    public static final int LETTER_TYPE_SMALL = 0;
    public static final int LETTER_TYPE_BIG = 1;
    public static final String POS_COLOR_OPT = "POS_COLOR_OPT";
    /**
     * The colour mark is stored as 0 or 1.
     */
    public static final int POS_NOCOLOR = 0;
    public static final int POS_COLOR = 1;

    private KPlusButton rbSymSizeMin;
    private KPlusButton rbSymSizeMed;
    private KPlusButton rbSymSizeMax;

    private KPlusButton rbLowerCase;
    private KPlusButton rbUpperCase;

    private KPlusButton rbContrastNormal;
    private KPlusButton rbContrastStrong;

    /**
     * One container per choice group, each holding only that group's buttons.
     */
    private KplusButtonContainer symSizeContainer;
    private KplusButtonContainer colorMarkContainer;
    private KplusButtonContainer textCaseContainer;
    private KplusButtonContainer contrastContainer;

    private SwitchButton btnZoomSymbol;

    private KPlusButton rbIf4;

    private KPlusButton rbIconColorYes;
    private KPlusButton rbIconColorNo;
    private KPlusButton rbIconColorUpper;

    private KomunikatorPlusApplication application;
    private SettingsAware settings;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        application = (KomunikatorPlusApplication) getActivity().getApplication();
        // Sets the application's state to the symbol settings screen before the layout is
        // inflated.
        application.setState(KomState.SETTINGS_SYMBOLS);
        // The same Application object as above. This cast throws ClassCastException if that class
        // does not implement SettingsAware.
        settings = (SettingsAware) getActivity().getApplication();

        View layout = inflater.inflate(R.layout.settings_symbols_container, null);

        final View symbolsFrame = layout.findViewById(R.id.settings_symbols);

        /// PICTURE SIZE
        View symSizeLayout = symbolsFrame.findViewById(R.id.settings_entry_sym_size);
        ((TextView) symSizeLayout.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_sym_size));

        symSizeContainer = new KplusButtonContainer();
        SwitchButton sb = (SwitchButton) symSizeLayout.findViewById(R.id.sett_btn_toggle);
        // The entry layout carries a toggle that choice groups do not use. It is hidden with
        // INVISIBLE, which keeps its space in the entry.
        sb.setVisibility(View.INVISIBLE);

        // Registered from largest to smallest. Each button reports clicks to this fragment and
        // joins symSizeContainer.
        rbSymSizeMax = (KPlusButton) symSizeLayout.findViewById(R.id.rb_sym_size_max);
        rbSymSizeMax.setOnClickListener(this);
        symSizeContainer.registerSwitcher(rbSymSizeMax);

        rbSymSizeMed = (KPlusButton) symSizeLayout.findViewById(R.id.rb_sym_size_med);
        rbSymSizeMed.setOnClickListener(this);
        symSizeContainer.registerSwitcher(rbSymSizeMed);

        rbSymSizeMin = (KPlusButton) symSizeLayout.findViewById(R.id.rb_sym_size_min);
        rbSymSizeMin.setOnClickListener(this);
        symSizeContainer.registerSwitcher(rbSymSizeMin);

        // A stored size other than 2, 4 or 6 falls to default and checks none of the three
        // buttons; for example, a value of 3 leaves the group blank.
        int symCarSize = this.settings.getSymCarSize();
        switch (symCarSize) {
            case SYM_CAR_LARGE:
                rbSymSizeMax.check(); break;
            case SYM_CAR_MED:
                rbSymSizeMed.check(); break;
            case SYM_CAR_SMALL:
                rbSymSizeMin.check(); break;
            default: break;
        }


        /// POSSIBILITY TO ZOOM SYMBOL
        View zoomSymbol = symbolsFrame.findViewById(R.id.settings_entry_zoom_symbol);
        ((TextView) zoomSymbol.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_zoom_symbol));

        this.btnZoomSymbol = (SwitchButton) zoomSymbol.findViewById(R.id.sett_btn_toggle);
        // The stored flag is shown on the toggle before the listener is attached, so restoring it
        // does not call setSymbolAnimation.
        boolean zs_b = this.settings.isSymbolAnimation();
        this.btnZoomSymbol.setChecked(zs_b);
        this.btnZoomSymbol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes through the application object, while the initial value was read through
                // settings; both refer to the same Application instance.
                application.setSymbolAnimation(isChecked);
            }
        });

        /// POSITION MARK COLOR
        View colorMark = symbolsFrame.findViewById(R.id.settings_entry_color_mark_symbol);
        ((TextView) colorMark.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_color_mark_symbol));

        colorMarkContainer = new KplusButtonContainer();
        sb = (SwitchButton) colorMark.findViewById(R.id.sett_btn_toggle);
        sb.setVisibility(View.INVISIBLE);

        rbIconColorNo = (KPlusButton) colorMark.findViewById(R.id.rb_color_mark_no);
        rbIconColorNo.setOnClickListener(this);
        colorMarkContainer.registerSwitcher(rbIconColorNo);

        rbIconColorYes = (KPlusButton) colorMark.findViewById(R.id.rb_color_mark_yes);
        rbIconColorYes.setOnClickListener(this);
        colorMarkContainer.registerSwitcher(rbIconColorYes);

        // Values other than 0 and 1 leave both colour-mark buttons unchecked.
        int colorOpt = this.settings.getPosColorOpt();
        switch (colorOpt) {
            case POS_NOCOLOR:
                rbIconColorNo.check(); break;
            case POS_COLOR:
                rbIconColorYes.check(); break;
            default: break;
        }

        colorMarkContainer.adjustTextWhenReady(colorMark);

        View textCaseOpt = symbolsFrame.findViewById(R.id.settings_entry_text_case_symbol);
        ((TextView) textCaseOpt.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_text_case_symbol));

        textCaseContainer = new KplusButtonContainer();
        sb = (SwitchButton) textCaseOpt.findViewById(R.id.sett_btn_toggle);
        sb.setVisibility(View.INVISIBLE);

        rbLowerCase = (KPlusButton) textCaseOpt.findViewById(R.id.rb_settings_entry_text_case_symbol_lower);
        rbLowerCase.setOnClickListener(this);
        textCaseContainer.registerSwitcher(rbLowerCase);

        rbUpperCase = (KPlusButton) textCaseOpt.findViewById(R.id.rb_settings_entry_text_case_symbol_upper);
        rbUpperCase.setOnClickListener(this);
        textCaseContainer.registerSwitcher(rbUpperCase);

        // The same rule as the colour mark applies: only 0 or 1 checks a button, and any other
        // value leaves both unchecked.
        int textOpt = this.settings.getLetterTypeOpt();
        switch (textOpt) {
            case LETTER_TYPE_SMALL:
                rbLowerCase.check(); break;
            case LETTER_TYPE_BIG:
                rbUpperCase.check(); break;
            default: break;
        }

        textCaseContainer.adjustTextWhenReady(textCaseOpt);

        // CONTRAST
        View contrastOpt = symbolsFrame.findViewById(R.id.settings_entry_contrast_symbol);
        ((TextView) contrastOpt.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_contrast_symbol));

        contrastContainer = new KplusButtonContainer();
        sb = (SwitchButton) contrastOpt.findViewById(R.id.sett_btn_toggle);
        sb.setVisibility(View.INVISIBLE);

        rbContrastNormal = (KPlusButton) contrastOpt.findViewById(R.id.rb_contrast_symbol_normal);
        rbContrastNormal.setOnClickListener(this);
        contrastContainer.registerSwitcher(rbContrastNormal);

        rbContrastStrong = (KPlusButton) contrastOpt.findViewById(R.id.rb_contrast_symbol_strong);
        rbContrastStrong.setOnClickListener(this);
        contrastContainer.registerSwitcher(rbContrastStrong);

        // Contrast is stored as a boolean, so exactly one of the two buttons is always checked
        // here. In the integer-valued groups above, an unmatched value checks none.
        boolean contrastOption = this.settings.isStrongContrast();
        if (contrastOption) {
            rbContrastStrong.check();
        } else {
            rbContrastNormal.check();
        }

        contrastContainer.adjustTextWhenReady(contrastOpt);

        return layout;
    }

    @Override
    public void onClick(View v) {

        // Each listed id stores one constant and nothing more; no screen refresh follows the
        // change. Ids not listed fall to default and are ignored.
        switch (v.getId()) {
            case R.id.rb_sym_size_max:
                settings.setSymCarSize(SYM_CAR_LARGE);
                break;
            case R.id.rb_sym_size_med:
                settings.setSymCarSize(SYM_CAR_MED);
                break;
            case R.id.rb_sym_size_min:
                settings.setSymCarSize(SYM_CAR_SMALL);
                break;
            case R.id.rb_color_mark_no:
                settings.setPosColorOpt(POS_NOCOLOR);
                break;
            case R.id.rb_color_mark_yes:
                settings.setPosColorOpt(POS_COLOR);
                break;
            case R.id.rb_settings_entry_text_case_symbol_lower:
                settings.setLetterType(LETTER_TYPE_SMALL);
                break;
            case R.id.rb_settings_entry_text_case_symbol_upper:
                settings.setLetterType(LETTER_TYPE_BIG);
                break;
            case R.id.rb_contrast_symbol_normal:
                // Contrast has no named constants: the normal button writes false and the strong
                // button writes true.
                settings.setStrongContrast(false);
                break;
            case R.id.rb_contrast_symbol_strong:
                settings.setStrongContrast(true);
                break;
            default: break;
        }

    }
}
