/*
 * Hosts a full-screen, tabbed editor for creating or editing a symbol, with steps for image,
 * label, category and sound. The tabs are built only after the storage-write and audio-record
 * permissions are granted. initUI then builds the tabs and fills one shared TabData from the
 * intent extras, and each tab fragment receives that TabData when its tab is selected. The
 * fragments report back through the implemented listener methods: they enable or disable tabs,
 * mark tabs completed, advance to a tab, replace the TabData, or finish with a symbol that becomes
 * the activity result. Tab styling comes from each indicator's enabled flag, the selected index
 * and the completedTags set, and changeTab recomputes it on every switch.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import hr.fer.tel.ictaac.komunikatorplus.KomState;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.PartOfSpeech;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class StoryImageDialogActivity extends FragmentActivity
        implements OnTabChangeListener, OnTabStatusChangeListener, OnTabDataChangeListener, OnFinishedCreatingStoryImageListener {

    private static final String TAG = StoryImageDialogActivity.class.getSimpleName();

    /* All the tabs used, keyed by their index; each opening gets its own tab fragments */
    private final Map<Integer, TabDefinition> TABS = new TreeMap<Integer, TabDefinition>();

    {
        // TABS is a TreeMap, so initUI adds the tabs in ascending key order. Each index is then
        // both the map key and the TabWidget child position that getChildAt uses. Fragment
        // instances are created fresh with every activity instance.
        TABS.put(Constants.IMAGE_TAB_INDEX, new TabDefinition(R.id.tab1, R.layout.tab_image_content, R.string.tab_image, "IMAGE_TAB_TAG", "1", new TabFragmentImage()));
        TABS.put(Constants.LABEL_TAB_INDEX, new TabDefinition(R.id.tab2, R.layout.tab_label_content, R.string.tab_label, "LABEL_TAB_TAG", "2", new TabFragmentLabel()));
        TABS.put(Constants.CATEGORY_TAB_INDEX, new TabDefinition(R.id.tab3, R.layout.tab_category_content, R.string.tab_category, "CATEGORY_TAB_TAG", "3", new TabFragmentCategory()));
        TABS.put(Constants.SOUND_TAB_INDEX, new TabDefinition(R.id.tab4, R.layout.tab_sound_content, R.string.tab_sound, "SOUND_TAB_TAG", "4", new TabFragmentSound()));
    }

    private TabHost tabHost;
    private TabWidget tabWidget; // Tab widget
    private TabData globalTabData; // TabData used to pass data between fragment
    /**
     * Tags are added by markCompleted and removed by markNotCompleted, and the TreeSet ignores
     * duplicates. changeTab reads the set after hiding every checkmark, so it can show them again
     * for these tabs only.
     */
    private Set<String> completedTags = new TreeSet<String>(); // Set of completed tabs
    private KPlusButton closeButton;
    private KomunikatorPlusApplication application;
    private KPlusButton infoButton;

    // Drawables caching
    private Drawable tabIconGreenCircle;
    private Drawable tabIconOrangeCircle;
    private Drawable tabIconHollowCircle;

    // Integer coded colors used in tab styling
    private int colorDisabledText;
    /**
     * All three colors are loaded in initUI before the first styling call. Until then they are 0.
     */
    private int colorAvailable;
    private int colorSelected;

    /**
     * Set by onTabChanged to the definition one index below the selected tab, or null on the first
     * tab. The info button uses it as a back target.
     */
    private TabDefinition oldTab = null; // Reference to the old tabDefinition


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The tab fragments are not restored: a recreated editor builds its own from the intent,
        // as it does its TabData, and only those receive changeTabData.
        super.onCreate(null);
        setContentView(R.layout.activity_story_image);
        // Stretches the window to fill the screen, so the dimmed root area around the content can
        // catch taps.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        application = (KomunikatorPlusApplication) this.getApplication();
        // Only finish(Symbol) puts the state back to EDIT_SYMBOLS. Closing through the confirm
        // dialog leaves it as set here.
        application.setState(KomState.ADD_NEW_SYM);

        // When you click on the shadow, confirm dialog is shown
        View manLayout = findViewById(R.id.root_man);
        // The root must be clickable for the shadow tap to reach the listener. A positive answer
        // in the dialog finishes through ConfirmDialogListener.
        manLayout.setClickable(true);
        manLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.showConfirmDialog("Odustati?", StoryImageDialogActivity.this, new ConfirmDialogListener());
            }
        });

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is required before addTab when the TabHost comes from a layout rather than a
        // TabActivity.
        tabHost.setup();
        tabWidget = tabHost.getTabWidget();

        closeButton = (KPlusButton) findViewById(R.id.btn_close);

        // initUI, and with it every tab and the normal close handler, runs only on grant. On
        // denial the close button simply finishes without asking.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                initUI();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(StoryImageDialogActivity.this, R.string.permission_rejected, Toast.LENGTH_SHORT).show();


                // Let the user still press the close button
                closeButton.setOnClickListener((view) -> StoryImageDialogActivity.this.finish());

            }
        };

        // The check runs asynchronously, so initUI may run after onCreate has returned. The fields
        // it fills stay unset until then.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage(getResources().getString(R.string.permission_rejected))
                .setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                )
                .check();

        this.infoButton = (KPlusButton) this.findViewById(R.id.btn_info);

        infoButton.setPadding(5,5,5,5);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a previous tab, the button acts as back: selectNextTab enables and selects
                // oldTab. On the first tab it shows contextual help instead.
                if(oldTab!=null){
                    selectNextTab(oldTab.getTag());
                }
                else{
                    application.showContextualHelp();
                }

            }
        });




    }

    /**
     * Creates the UI and the tab and initializes common elements used in this activity
     */
    private void initUI(){
        // Each indicator is created disabled, as createTab shows. toggleTabState enables the tabs
        // further down.
        for (Map.Entry<Integer, TabDefinition> tabDef : TABS.entrySet()) {
            tabHost.addTab(createTab(getLayoutInflater(), tabDef.getValue()));
        }

        // Add data from the intent
        final Bundle extras = getIntent().getExtras();
        // Without extras the editor starts from an empty TabData with no preset category, gallery
        // or part of speech.
        if (extras != null) {

            // A failed symbol query passes null to the TabData constructor instead of aborting.
            if(extras.get("SYM_EDITOR_SYM") != null) {
                Symbol symbolForEdit;
                long symbolId = extras.getLong("SYM_EDITOR_SYM");

                try {
                    symbolForEdit = application.getSymbolRepository().getSymbolDao().queryForId(symbolId);
                } catch (SQLException e) {
                    e.printStackTrace();
                    symbolForEdit = null;
                }

                globalTabData = new TabData(StoryImageDialogActivity.this, symbolForEdit);
            } else {
                globalTabData = new TabData();
            }

            // Bundle.getLong returns 0 for a missing key, so an absent id is looked up as 0.
            final long categoryID = extras.getLong("SYM_EDITOR_SYM_CATEGORY");
            final long galleryID = extras.getLong("SYM_EDITOR_SYM_GALLERY");
            final long posID = extras.getLong("SYM_EDITOR_SYM_POS");

            Category category = null;
            Gallery gallery = null;
            PartOfSpeech pos = null;

            // All three queries share one try block. If the category query throws, for example,
            // gallery and pos stay null even if their rows exist.
            try {
                category = application.getCategoryRepository().getCategoryDao().queryForId(categoryID);
                gallery = application.getGalleryRepository().getGalleryDao().queryForId(galleryID);
                pos = application.getPartOfSpeechRepository().queryForID(posID);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // These are set even when null, which overwrites anything the TabData constructor
            // derived from the symbol.
            globalTabData.setPartOfSpeech(pos);
            globalTabData.setCategory(category);
            globalTabData.setGallery(gallery);

        } else {
            globalTabData = new TabData();
        }

        showTabDividersStyled();

        Resources res = getResources();
        tabIconGreenCircle = res.getDrawable(R.drawable.tab_icon_green_circle);
        tabIconOrangeCircle = res.getDrawable(R.drawable.tab_icon_orange_circle);
        tabIconHollowCircle = res.getDrawable(R.drawable.tab_icon_hollow_circle);
        colorSelected = getResources().getColor(R.color.tab_text_selected);
        colorDisabledText = getResources().getColor(R.color.grey_disable);
        colorAvailable = getResources().getColor(R.color.tab_text_available);

        // When editing, every tab already has data, so all four are enabled and all checkmarks are
        // shown. A new symbol starts with only the first tab enabled and no checkmarks.
        boolean checkMarkOn = true;
        // Enable the first tab
        toggleTabState(true, 0);
        if (globalTabData.isEditing()) {
            //toggle all but Image
            toggleTabState(true, 1);
            toggleTabState(true, 2);
            toggleTabState(true, 3);

            ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.edit_story_image));

        } else {
            checkMarkOn = false;
        }
        changeTabStylingOnSelect(0);


        // Add tab changed listener event
        tabHost.setOnTabChangedListener(this);

        // Set the default tab
        if (TABS.size() > 0) {
            // The host already shows tab 0, so no change event fires. Calling onTabChanged
            // directly styles the tab and loads the first fragment with globalTabData.
            onTabChanged(TABS.get(0).getTag());
        }


        // This runs after onTabChanged, because changeTab has just hidden every checkmark. When
        // editing, they are all shown again here.
        for (TabDefinition t : TABS.values()) {
            int index = getIndexFromTag(t.getTag());
            View tc = tabWidget.getChildAt(index);
            ImageView cm = (ImageView) tc.findViewById(R.id.btn_checkmark);

            if (!checkMarkOn) {
                cm.setVisibility(View.INVISIBLE);
            } else {
                cm.setVisibility(View.VISIBLE);
            }
        }

        closeButton.setPadding(10, 10, 10, 10);

        // Replaces the bare finish handler that only the permission-denied path installs.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                application.showConfirmDialog("Odustati?", StoryImageDialogActivity.this, new ConfirmDialogListener());
            }
        });

    }

    /**
     * Prompt alert dialog for the confirmation of exiting this activity
     */
    private void showCloseConfirmDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_warning);
        // The message depends on whether an existing symbol is being edited. Yes finishes the
        // activity, and No just dismisses the dialog.
        if (globalTabData.isEditing()) {
            builder.setMessage(R.string.dialog_cancel_editing_story_image);
        } else {
            builder.setMessage(R.string.dialog_cancel_creating_story_image);
        }
        builder.setPositiveButton(R.string.dialog_yes, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Close the activity
                finish();
            }
        });

        builder.setNegativeButton(R.string.dialog_no, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Creates a tab as specified.
     */
    private TabSpec createTab(LayoutInflater layoutInflater, TabDefinition tabDefinition) {
        // Labels of this tab
        TabSpec tab = tabHost.newTabSpec(tabDefinition.getTag());

        // Wrapper of title and image of tab
        View wrapper = layoutInflater.inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);

        // Custom view of tab
        TextView label = ((TextView) wrapper.findViewById(R.id.label));
        // The label comes from the definition's string resource. The thumb shows the definition's
        // number with a dot, for example "3." for the category tab.
        label.setText(tabDefinition.getLabel());

        TextView thumb = ((TextView) wrapper.findViewById(R.id.thumb));
        thumb.setText(tabDefinition.getNumber() + ".");

        // Starts disabled, so the tab shows greyed out and ignores taps until toggleTabState
        // enables it.
        wrapper.setEnabled(false);

        tab.setIndicator(wrapper);

        // The id of the content is specified in the tab definition
        tab.setContent(tabDefinition.getTabContentViewId());
        return tab;
    }

    /**
     * Perform switching of tab
     */
    private void switchTab(String tag, Fragment fragment, @IdRes int contentId) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // If the tab is not yet loaded then replace the specified container with
        // the fragment of the specified tab
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager
                    .beginTransaction()
                    .replace(contentId, fragment, tag)
                    .commit();
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // An unknown tag maps to -1. The styling runs before the check below throws.
        final Integer tabIndex = getIndexFromTag(tabId);
        changeTab(tabIndex);

        if (!TABS.containsKey(tabIndex)) {
            throw new IllegalArgumentException("The specified tab id '" + tabId + "' does not exist.");
        }

        TabDefinition tabDef = TABS.get(tabIndex);

        // For example, on the tab with index 1, oldTab becomes the index-0 tab and the info button
        // shows the back icon. At index 0 nothing lies below, so the info icon is restored.
        int previousTabIndex = tabIndex - 1;
        if (TABS.containsKey(previousTabIndex)) {
            oldTab = TABS.get(previousTabIndex);

            Resources res = getResources();
            Drawable d = res.getDrawable(R.drawable.back_sym_icon);

            if (infoButton != null) {
                infoButton.setIconOffFull(d);
                infoButton.setIconOffHolo(d);
                infoButton.setIconOnFull(d);
                infoButton.setIconOnHolo(d);
                ImageView im = this.infoButton.getImageView();
                im.setImageDrawable(d);
            }

        } else {
            oldTab = null;

            Resources res = getResources();
            Drawable d = res.getDrawable(R.drawable.info);
            if (infoButton != null) {
                infoButton.setIconOffFull(d);
                infoButton.setIconOffHolo(d);
                infoButton.setIconOnFull(d);
                infoButton.setIconOnHolo(d);
                ImageView im = this.infoButton.getImageView();
                im.setImageDrawable(d);
            }
        }
        ((TabFragment) tabDef.getFragment()).changeTabData(globalTabData);

        switchTab(tabId, tabDef.getFragment(), tabDef.getTabContentViewId());
    }

    private int getIndexFromTag(String tag) {

        // Returns -1 for any other tag, which onTabChanged rejects.
        if ("IMAGE_TAB_TAG".equals(tag))
            return Constants.IMAGE_TAB_INDEX;
        else if ("LABEL_TAB_TAG".equals(tag))
            return Constants.LABEL_TAB_INDEX;
        else if ("SOUND_TAB_TAG".equals(tag))
            return Constants.SOUND_TAB_INDEX;
        else if ("CATEGORY_TAB_TAG".equals(tag))
            return Constants.CATEGORY_TAB_INDEX;
        else
            return -1;
    }

    /**
     * Changing the tab styling properly
     */
    private void changeTab(int tabIndex) {
        // TODO unify this with the tab definitions

        switch (tabIndex) {
            // The selected tab gets the selected style. Every other tab is coloured by its enabled
            // flag, which resets any earlier selection colour.
            case 0:
                changeTabStylingOnSelect(0);
                changeTabStyling(1);
                changeTabStyling(2);
                changeTabStyling(3);
                break;
            case 1:
                changeTabStyling(0);
                changeTabStylingOnSelect(1);
                changeTabStyling(2);
                changeTabStyling(3);
                break;
            case 2:
                changeTabStyling(0);
                changeTabStyling(1);
                changeTabStylingOnSelect(2);
                changeTabStyling(3);
                break;
            case 3:
                changeTabStyling(0);
                changeTabStyling(1);
                changeTabStyling(2);
                changeTabStylingOnSelect(3);
                break;

        }

        // Hide all checkmarks
        for (TabDefinition tabDef : TABS.values()) {
            int index = getIndexFromTag(tabDef.getTag());
            View tabView = tabWidget.getChildAt(index);
            ImageView cm = (ImageView) tabView.findViewById(R.id.btn_checkmark);
            cm.setVisibility(View.INVISIBLE);
        }

        // If completed tabs exist, toggle them
        styleCompletedTabs(true);
    }

    public void toggleTabState(boolean enable, int index) {
        // The enabled flag on the indicator view decides both the colours in changeTabStyling and
        // whether a tap on the tab is handled.
        View tabView = tabWidget.getChildAt(index);
        tabView.setEnabled(enable);

        // This should toggle the UI
        changeTabStyling(index);
        return;
    }

    @Override
    public void enableTab(String tag) {
        // Called with a fragment's tag. An unknown tag gives -1, for which getChildAt finds no
        // view.
        final int tabIndex = getIndexFromTag(tag);
        toggleTabState(true, tabIndex);
    }

    @Override
    public void disableTab(String tag) {
        final int tabIndex = getIndexFromTag(tag);
        toggleTabState(false, tabIndex);
    }

    private void selectTab(int tabIndex) {
        // setCurrentTab fires onTabChanged when the tab actually changes, which restyles the tabs
        // again and loads the fragment. Selecting the tab that is already current only restyles.
        changeTab(tabIndex);
        tabHost.setCurrentTab(tabIndex);
    }

    private void changeTabStylingOnSelect(int tabIndex) {

        View tav = tabWidget.getChildAt(tabIndex);
        // Only the selected tab's text colours change here. The other labels keep whatever
        // changeTabStyling or styleCompletedTabs last set.
        TextView tl = (TextView) tav.findViewById(R.id.label);

        tl.setTextColor(colorSelected);

        TextView tt = (TextView) tav.findViewById(R.id.thumb);
        tt.setTextColor(getResources().getColor(R.color.tab_icon_green));

        // Tabs before the selected one get the selected background, showing progress. For example,
        // index 2 marks children 0 and 1, and children 2 and 3 get the plain background.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            tav = tabWidget.getChildAt(i);
            if (i < tabIndex) {
                tav.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected_bg));
            } else {
                tav.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
            }
        }
    }

    private void changeTabStyling(int tabIndex) {
        View tav = tabWidget.getChildAt(tabIndex);
        TextView tt = (TextView) tav.findViewById(R.id.thumb);
        TextView tl = (TextView) tav.findViewById(R.id.label);

        // Enabled tabs use the available colour for both the number and the label. Disabled tabs
        // use the grey colour.
        if (tav.isEnabled()) {
            tt.setTextColor(colorAvailable);
            tl.setTextColor(colorAvailable);
        } else {
            tt.setTextColor(colorDisabledText);
            tl.setTextColor(colorDisabledText);
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showTabDividersStyled() {
        // setShowDividers exists only from Honeycomb on, so older versions get just the divider
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            tabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
        }

        tabWidget.setDividerDrawable(R.drawable.style_tab_divider);
    }

    @Override
    public void selectNextTab(String tag) {
        // The target is enabled first, so it is tappable and styled as available before selectTab
        // moves to it. This serves both advancing and the info button's back action.
        final int tabIndex = getIndexFromTag(tag);
        toggleTabState(true, tabIndex);
        selectTab(tabIndex);
    }

    @Override
    public void onTabDataChange(TabData tabData) {
        // Replaces the shared reference. The next tab switch hands this object to the fragment
        // being shown.
        this.globalTabData = tabData;
    }

    @Override
    public void finish(Symbol symbol) {

        Intent returnIntent = new Intent();
        // The built symbol is returned under this key with RESULT_OK. The cancel paths set no
        // result, leaving the activity's default of RESULT_CANCELED.
        returnIntent.putExtra("STORY_IMAGE_INTENT_PARAM", symbol);
        setResult(Activity.RESULT_OK, returnIntent);

        application.setState(KomState.EDIT_SYMBOLS);

        finish();
    }

    @Override
    public void markCompleted(String tag) {

        // The checkmark shows at once. Recording the tag lets changeTab show it again after its
        // hide-all pass.
        int index = getIndexFromTag(tag);
        View tabView = tabWidget.getChildAt(index);

        ImageView cm = (ImageView) tabView.findViewById(R.id.btn_checkmark);
        cm.setVisibility(View.VISIBLE);

        completedTags.add(tag);
    }

    @Override
    public void markNotCompleted(String tag) {

        int index = getIndexFromTag(tag);
        View tabView = tabWidget.getChildAt(index);

        ImageView cm = (ImageView) tabView.findViewById(R.id.btn_checkmark);
        cm.setVisibility(View.INVISIBLE);

        // Removing a tag that was never marked leaves the set unchanged.
        completedTags.remove(tag);
    }

    /**
     * Iterates the set of already completed tabs and styles the checkmarks icons
     */
    public void styleCompletedTabs(boolean add) {

        // Iterates in the TreeSet's tag order, and changeTab always passes true. With false,
        // checkmarks would be hidden and labels greyed instead.
        for (String tag : completedTags) {

            int index = getIndexFromTag(tag);
            View tabView = tabWidget.getChildAt(index);

            // Green checkmark
            ImageView cm = (ImageView) tabView.findViewById(R.id.btn_checkmark);

            TextView tl = (TextView) tabView.findViewById(R.id.label);

            if (add) {
                cm.setVisibility(View.VISIBLE);
                tl.setTextColor(getResources().getColor(R.color.tab_icon_green));
            } else {
                cm.setVisibility(View.INVISIBLE);
                tl.setTextColor(getResources().getColor(R.color.grey_disable));

            }

        }


    }

    /**
     * Handles the response to the confirmation dialog
     */
    private class ConfirmDialogListener implements DialogInterface.OnClickListener {


        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Positive calls the activity's no-argument finish, so no symbol is returned. Negative
            // and any other button leave the editor open.
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    }


}
