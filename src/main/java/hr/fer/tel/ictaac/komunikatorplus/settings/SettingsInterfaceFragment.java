/*
 * Builds the interface settings screen and keeps it in step with the stored settings. onCreateView
 * inflates the layout and fills in each entry's header text. It then wires three entries: a
 * four-way layout choice, a hand-control toggle and a two-way icon-type choice. Each entry's
 * button is checked, or its toggle set, from the value read through SettingsAware. Choice-button
 * clicks come back to onClick, which writes the matching constant back, while the toggle writes
 * through its own listener. The application and settings fields hold the same Application object
 * under two types.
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

public class SettingsInterfaceFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = "SettingsInterfaceFragment";

    public static final String INTERFACE_LAYOUT = "INTERFACE_LAYOUT";
    /**
     * Stored layout-mode values start at 1. onCreateView maps each one to one of the four buttons,
     * and onClick writes them back; for example, tapping rb_interface_opt3 stores 3.
     */
    public static final int INTERFACE_LAYOUT_OPTION1 = 1;
    public static final int INTERFACE_LAYOUT_OPTION2 = 2;
    public static final int INTERFACE_LAYOUT_OPTION3 = 3;
    public static final int INTERFACE_LAYOUT_OPTION4 = 4;

    public static final String HAND_CONTROL = "HAND_CONTROL";
    public static final String ICON_TYPE = "ICON_TYPE";
    /**
     * Icon-type values start at 0, unlike the layout modes. onClick stores 0 for the full-icon
     * button and 1 for the holo one.
     */
    public static final int ICON_TYPE_FULL = 0;
    public static final int ICON_TYPE_HOLO = 1;

    public static final String AUTOMATIC_BACK = "AUTOMATIC_BACK";

    private KPlusButton rbIf1;
    private KPlusButton rbIf2;
    private KPlusButton rbIf3;
    private KPlusButton rbIf4;

    private KPlusButton rbIconHolo;
    private KPlusButton rbIconFull;

    private KplusButtonContainer interfaceOptsContainer;
    private KplusButtonContainer iconTypeContainer;

    private KomunikatorPlusApplication application;
    private SettingsAware settings;
    private SwitchButton btnHandControlOptionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        application = (KomunikatorPlusApplication) getActivity().getApplication();
        // This casts the same Application object as the line above, so the app's Application class
        // must implement SettingsAware or this cast throws ClassCastException.
        settings = (SettingsAware) getActivity().getApplication();

        // Sets the application's state to the interface settings screen before any of its views
        // are built.
        application.setState(KomState.SETTINGS_INTERFACE);

        View layout = inflater.inflate(R.layout.settings_interface_container, null);

        View interfaceLayoutFrame = layout.findViewById(R.id.settings_interface);

        /// INTERFACE OPTS
        View interfaceOpts = interfaceLayoutFrame.findViewById(R.id.settings_entry_interface_options);
        ((TextView) interfaceOpts.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_interface_options));

        interfaceOptsContainer = new KplusButtonContainer();
        SwitchButton sb = (SwitchButton) interfaceOpts.findViewById(R.id.sett_btn_toggle);
        // Choice-group entries hide the toggle that their entry layout carries. INVISIBLE, unlike
        // GONE, keeps the space the toggle takes.
        sb.setVisibility(View.INVISIBLE);

        rbIf1 = (KPlusButton) interfaceOpts.findViewById(R.id.rb_interface_opt1);
        rbIf1.setOnClickListener(this);
        // Each choice button reports clicks to this fragment and is registered with
        // interfaceOptsContainer alongside its three siblings.
        interfaceOptsContainer.registerSwitcher(rbIf1);

        rbIf2 = (KPlusButton) interfaceOpts.findViewById(R.id.rb_interface_opt2);
        rbIf2.setOnClickListener(this);
        interfaceOptsContainer.registerSwitcher(rbIf2);

        rbIf3 = (KPlusButton) interfaceOpts.findViewById(R.id.rb_interface_opt3);
        rbIf3.setOnClickListener(this);
        interfaceOptsContainer.registerSwitcher(rbIf3);

        rbIf4 = (KPlusButton) interfaceOpts.findViewById(R.id.rb_interface_opt4);
        rbIf4.setOnClickListener(this);
        interfaceOptsContainer.registerSwitcher(rbIf4);

        // A stored value outside 1 to 4 falls to default, so no layout button is checked.
        int interfaceOption = this.settings.getInterfaceLayoutMode();
        switch (interfaceOption) {
            case INTERFACE_LAYOUT_OPTION1:
                rbIf1.check(); break;
            case INTERFACE_LAYOUT_OPTION2:
                rbIf2.check(); break;
            case INTERFACE_LAYOUT_OPTION3:
                rbIf3.check(); break;
            case INTERFACE_LAYOUT_OPTION4:
                rbIf4.check(); break;
            default: break;
        }
        
        /// HAND CONTROL
        View handControl = interfaceLayoutFrame.findViewById(R.id.settings_entry_hand_control);
        ((TextView) handControl.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_hand_control));
        this.btnHandControlOptionMode = (SwitchButton) handControl.findViewById(R.id.sett_btn_toggle);
        // The stored hand-control flag is read and shown on the toggle before any listener exists.
        boolean handControl_b = this.settings.isHandControlOption();
        this.btnHandControlOptionMode.setChecked(handControl_b);
        // The listener is attached only after setChecked, so restoring the stored value does not
        // call setHandControlOption. Later user flips write straight through the application
        // object rather than through settings.
        this.btnHandControlOptionMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                application.setHandControlOption(isChecked);
            }
        });

        /// ICON / BUTTON TYPE
        View iconTypes = interfaceLayoutFrame.findViewById(R.id.settings_entry_icon_types);
        ((TextView) iconTypes.findViewById(R.id.sett_header_text)).setText(getResources().getString(R.string.settings_entry_icon_types));

        iconTypeContainer = new KplusButtonContainer();
        sb = (SwitchButton) iconTypes.findViewById(R.id.sett_btn_toggle);
        sb.setVisibility(View.INVISIBLE);

        rbIconFull = (KPlusButton) iconTypes.findViewById(R.id.rb_icon_full);
        rbIconFull.setOnClickListener(this);
        iconTypeContainer.registerSwitcher(rbIconFull);

        rbIconHolo = (KPlusButton) iconTypes.findViewById(R.id.rb_icon_holo);
        rbIconHolo.setOnClickListener(this);
        iconTypeContainer.registerSwitcher(rbIconHolo);

        // An icon type other than 0 or 1 falls to default and leaves both icon buttons unchecked.
        int iconOpt = this.settings.getIconType();
        switch (iconOpt) {
            case ICON_TYPE_FULL:
                rbIconFull.check(); break;
            case ICON_TYPE_HOLO:
                rbIconHolo.check(); break;
            default: break;
        }


        iconTypeContainer.adjustTextWhenReady(iconTypes);

        return layout;
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id, and ids not listed are ignored. The layout choices
        // only store the new mode without touching anything else on screen.
        switch (v.getId()) {
            case R.id.rb_interface_opt1:
                settings.setInterfaceLayoutMode(INTERFACE_LAYOUT_OPTION1);
                break;
            case R.id.rb_interface_opt2:
                settings.setInterfaceLayoutMode(INTERFACE_LAYOUT_OPTION2);
                break;
            case R.id.rb_interface_opt3:
                settings.setInterfaceLayoutMode(INTERFACE_LAYOUT_OPTION3);
                break;
            case R.id.rb_interface_opt4:
                settings.setInterfaceLayoutMode(INTERFACE_LAYOUT_OPTION4);
                break;
            case R.id.rb_icon_full:
                // The icon-type choices also require the host activity to be a SettingsActivity,
                // because the cast below throws otherwise. The menu restyle runs only after the
                // new type has been stored.
                settings.setIconType(ICON_TYPE_FULL);
                // now need to adjust shown menu
                ((SettingsActivity) getActivity()).adjustMenuStyle();
                break;
            case R.id.rb_icon_holo:
                settings.setIconType(ICON_TYPE_HOLO);
                // now need to adjust shown menu
                ((SettingsActivity) getActivity()).adjustMenuStyle();
                break;
            default: break;
        }

    }
}
