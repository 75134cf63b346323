/*
 * Tab where the user chooses a symbol's part of speech with five buttons, next to a preview of the
 * symbol's image and label. The label's background depends on the chosen part of speech. The host
 * activity must implement both listener interfaces, and changeTabData must supply tabData before
 * onCreateView runs, which reads it. A click stores the repository's PartOfSpeech in tabData,
 * marks this tab completed, enables the sound tab and hands tabData back to the activity. Tabs are
 * addressed by string tags.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.AutoResizeTextView;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.component.KplusButtonContainer;
import hr.fer.tel.ictaac.komunikatorplus.database.PartOfSpeech;
import hr.fer.tel.ictaac.komunikatorplus.database.util.PartOfSpeechEnum;

/**
 * Tab za odabir vrste rijeci (kategorije) simbola. Implementira TabFragment sucelje (changeTabData)
 * kako bi primio promijenjene podatke o simbolu.
 * <p/>
 */
public class TabFragmentCategory extends Fragment implements TabFragment, View.OnClickListener {

    /**
     * labelPreview also shows whether the view has been created; changeTabData checks it for null.
     */
    private LinearLayout imagePreview;
    private AutoResizeTextView labelPreview;
    private ImageView imageFrame;

    /**
     * Shared TabData received through changeTabData; onClick changes this same object and passes
     * it back to the activity.
     */
    private TabData tabData;
    private KPlusButton btnImenice;
    private KPlusButton btnGlagoli;
    private KPlusButton btnPridjeviPrilozi;
    private KPlusButton btnPrijedlozi;
    private KPlusButton btnOstalo;

    /**
     * Holds the five part-of-speech buttons; getButtons is iterated to clear every check before
     * one is set.
     */
    private KplusButtonContainer kplusContainer;

    private OnTabDataChangeListener onTabDataChangeListener;
    private OnTabStatusChangeListener onTabStatusChangeListener;

    private KomunikatorPlusApplication app;
    private KPlusButton nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container no view is created; labelPreview stays null, so changeTabData only
        // stores the data.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.tab_category_content, container, false);

        // The casts throw ClassCastException if the hosting activity does not implement these
        // interfaces.
        onTabStatusChangeListener = (OnTabStatusChangeListener) getActivity();
        onTabDataChangeListener = (OnTabDataChangeListener) getActivity();

        app = (KomunikatorPlusApplication) getActivity().getApplication();

        btnImenice = (KPlusButton) view.findViewById(R.id.btn_imenice);
        btnImenice.setOnClickListener(this);

        btnGlagoli = (KPlusButton) view.findViewById(R.id.btn_glagoli);
        btnGlagoli.setOnClickListener(this);

        btnPridjeviPrilozi = (KPlusButton) view.findViewById(R.id.btn_pridjevi_prilozi);
        btnPridjeviPrilozi.setOnClickListener(this);

        btnPrijedlozi = (KPlusButton) view.findViewById(R.id.btn_prijedlozi);
        btnPrijedlozi.setOnClickListener(this);

        btnOstalo = (KPlusButton) view.findViewById(R.id.btn_ostalo);
        btnOstalo.setOnClickListener(this);

        imagePreview = (LinearLayout) view.findViewById(R.id.image_preview);
        labelPreview = (AutoResizeTextView) imagePreview.findViewById(R.id.label_grid_element);
        imageFrame = (ImageView) imagePreview.findViewById(R.id.image_grid_element);

        imageFrame.setImageBitmap(tabData.getBitmap());

        kplusContainer = new KplusButtonContainer();
        kplusContainer.registerSwitcher(btnImenice);
        kplusContainer.registerSwitcher(btnGlagoli);
        kplusContainer.registerSwitcher(btnPridjeviPrilozi);
        kplusContainer.registerSwitcher(btnPrijedlozi);
        kplusContainer.registerSwitcher(btnOstalo);

        nextButton = (KPlusButton) view.findViewById(R.id.btn_next);
        // The initial state depends only on whether a part of speech is set. If it is null, the
        // next button and the sound tab are disabled and this tab is not completed; otherwise all
        // three are the reverse.
        if (tabData.getPartOfSpeech() == null) {
            nextButton.setEnabled(false);
            // mark Category tab not completed and Sound tab disabled
            onTabStatusChangeListener.disableTab("SOUND_TAB_TAG");
            onTabStatusChangeListener.markNotCompleted("CATEGORY_TAB_TAG");
        } else {
            nextButton.setEnabled(true);
            // mark Category tab completed and Sound tab enabled
            onTabStatusChangeListener.enableTab("SOUND_TAB_TAG");
            onTabStatusChangeListener.markCompleted("CATEGORY_TAB_TAG");
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabStatusChangeListener.selectNextTab("SOUND_TAB_TAG");
            }
        });

        if (tabData.getPartOfSpeech() != null) {
            nextButton.setEnabled(true);
            onTabStatusChangeListener.markCompleted("CATEGORY_TAB_TAG");
        }


        // check the button matching the current part of speech
        PartOfSpeech partOfSpeech = tabData.getPartOfSpeech();
        // Clears every button first, so at most the one matching the data ends up checked.
        for (KPlusButton buttonIter : kplusContainer.getButtons()) {
            buttonIter.uncheck();
        }
        if (partOfSpeech != null) {
            // An enum value without a case here leaves every button unchecked.
            switch (partOfSpeech.getPartOfSpeechEnum()) {
                case GLAGOLI: {
                    btnGlagoli.check();
                    break;
                }
                case IMENICE: {
                    btnImenice.check();
                    break;
                }
                case OSTALO: {
                    btnOstalo.check();
                    break;
                }
                case PRIDJEVI_PRILOZI: {
                    btnPridjeviPrilozi.check();
                    break;
                }
                case PRIJEDLOZI: {
                    btnPrijedlozi.check();
                    break;
                }
            }
        }

        // The preview gets the label, on the default background when no part of speech is set.
        updateLabelLook(partOfSpeech, tabData.getLabel());

        return view;
    }

    private void updateLabelLook(PartOfSpeech partOfSpeech, String label) {
        // The background stays kategorija_bck when the part of speech is null or has no case
        // below.
        int resId = R.drawable.kategorija_bck;

        if (partOfSpeech != null) {
            switch (partOfSpeech.getPartOfSpeechEnum()) {
                case GLAGOLI: {
                    resId = R.drawable.glagoli;
                    break;
                }
                case IMENICE: {
                    resId = R.drawable.imenice;
                    break;
                }
                case OSTALO: {
                    resId = R.drawable.ostalo;
                    break;
                }
                case PRIDJEVI_PRILOZI: {
                    resId = R.drawable.pridjevi_prilozi;
                    break;
                }
                case PRIJEDLOZI: {
                    resId = R.drawable.prijedlozi;
                    break;
                }
            }
        }

        labelPreview.setBackgroundResource(resId);
        labelPreview.setText(label);
    }

    @Override
    public void changeTabData(TabData tabData) {
        this.tabData = tabData;
        // Before onCreateView the views are null, so only the data is stored; onCreateView later
        // reads it.
        if (labelPreview != null) { /* view is initialised */

            PartOfSpeech partOfSpeech = tabData.getPartOfSpeech();
            updateLabelLook(partOfSpeech, tabData.getLabel());
            // The next button and the tab statuses are not updated here; only onCreateView and
            // onClick change them.
            imageFrame.setImageBitmap(tabData.getBitmap());

            for (KPlusButton buttonIter : kplusContainer.getButtons()) {
                buttonIter.uncheck();
            }
            // update also the kplusButton component with received data
            if (partOfSpeech != null) {
                switch (partOfSpeech.getPartOfSpeechEnum()) {
                    case GLAGOLI: {
                        btnGlagoli.check();
                        break;
                    }
                    case IMENICE: {
                        btnImenice.check();
                        break;
                    }
                    case OSTALO: {
                        btnOstalo.check();
                        break;
                    }
                    case PRIDJEVI_PRILOZI: {
                        btnPridjeviPrilozi.check();
                        break;
                    }
                    case PRIJEDLOZI: {
                        btnPrijedlozi.check();
                        break;
                    }
                }
            }

        }
    }


    @Override
    public void onClick(View view) {
        // Shared by the five part-of-speech buttons; the next button has its own listener. Any
        // other id leaves enableSoundTab false, so no status changes, but the preview is still
        // refreshed.
        int id = view.getId();
        boolean enableSoundTab = false;

        // select part of speech
        if (id == R.id.btn_imenice) {
            // Each click looks the part of speech up in the repository again rather than caching
            // it.
            tabData.setPartOfSpeech(app.getPartOfSpeechRepository().findPartOfSpeechByName(PartOfSpeechEnum.IMENICE));
            enableSoundTab = true;
        } else if (id == R.id.btn_glagoli) {
            tabData.setPartOfSpeech(app.getPartOfSpeechRepository().findPartOfSpeechByName(PartOfSpeechEnum.GLAGOLI));
            enableSoundTab = true;
        } else if (id == R.id.btn_pridjevi_prilozi) {
            tabData.setPartOfSpeech(app.getPartOfSpeechRepository().findPartOfSpeechByName(PartOfSpeechEnum.PRIDJEVI_PRILOZI));
            enableSoundTab = true;
        } else if (id == R.id.btn_prijedlozi) {
            tabData.setPartOfSpeech(app.getPartOfSpeechRepository().findPartOfSpeechByName(PartOfSpeechEnum.PRIJEDLOZI));
            enableSoundTab = true;
        } else if (id == R.id.btn_ostalo) {
            tabData.setPartOfSpeech(app.getPartOfSpeechRepository().findPartOfSpeechByName(PartOfSpeechEnum.OSTALO));
            enableSoundTab = true;
        }

        // Reached only when one of the five buttons was clicked. It updates the tab statuses,
        // pushes the changed tabData to the activity, then enables the next button.
        if (enableSoundTab) {
            // Category tab valid
            onTabStatusChangeListener.markCompleted("CATEGORY_TAB_TAG");
            onTabStatusChangeListener.enableTab("SOUND_TAB_TAG");
            onTabDataChangeListener.onTabDataChange(tabData);

            nextButton.setEnabled(true);
        }

        // Refreshes the preview background. For example, a click on btn_glagoli sets GLAGOLI, and
        // the background becomes R.drawable.glagoli.
        updateLabelLook(tabData.getPartOfSpeech(), tabData.getLabel());
    }

}
