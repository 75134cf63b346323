/*
 * Symbol-editor tab for typing the symbol's label, with the chosen image shown beside it. Each
 * edit is trimmed, stored in the shared TabData, used to recompute which later tabs are available,
 * and reported to the host. changeTabData lets the host push new data, such as a label that came
 * with a picked symbol, and it rewrites the field only when the text really differs. TabData must
 * be set before onCreateView, since the field and the preview are filled from it.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.AutoResizeTextView;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;

/**
 * Tab za upis naziva simbola. Implementira TabFragment sucelje (changeTabData) kako bi primio
 * promijenjene podatke o simbolu.
 */
public class TabFragmentLabel extends Fragment implements TabFragment, TextWatcher {

    private AutoResizeTextView labelPreview;
    private ImageView imageFrame;
    private EditText labelInput;

    /**
     * Set through changeTabData; it must not be null when onCreateView runs.
     */
    private TabData tabData;

    private OnTabDataChangeListener onTabDataChangeListener;
    private OnTabStatusChangeListener onTabStatusChangeListener;

    private KPlusButton nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container no view is built and the view fields stay null, which changeTabData
        // checks.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.tab_label_content, container, false);

        onTabStatusChangeListener = (OnTabStatusChangeListener) getActivity();
        onTabDataChangeListener = (OnTabDataChangeListener) getActivity();

        LinearLayout imagePreview = (LinearLayout) view.findViewById(R.id.image_preview);
        labelPreview = (AutoResizeTextView) imagePreview.findViewById(R.id.label_grid_element);
        imageFrame = (ImageView) imagePreview.findViewById(R.id.image_grid_element);

        nextButton = (KPlusButton) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabStatusChangeListener.selectNextTab("CATEGORY_TAB_TAG");
            }
        });

        labelInput = (EditText) view.findViewById(R.id.label_input);
        // The text is set before the watcher is added, so filling the field does not fire
        // afterTextChanged or notify the host.
        labelInput.setText(tabData.getLabel());
        labelInput.addTextChangedListener(this);

        imageFrame.setImageBitmap(tabData.getBitmap());
        updateLabel();

        return view;
    }

    /**
     * Prazan naziv ostavlja tab nezavrsen, tipku Dalje iskljucenu i iskljucuje tabove iza njega;
     * s nazivom je dostupan tab za vrstu rijeci.
     */
    private void updateLabel() {
        String label = tabData.getLabel();
        labelPreview.setText(label);

        // Because afterTextChanged trims, a label made only of spaces counts as empty here.
        if (label == null || label.length() == 0) {
            nextButton.setEnabled(false);
            // Both later tabs are locked, so the user cannot skip past a missing label.
            onTabStatusChangeListener.disableTab("CATEGORY_TAB_TAG");
            onTabStatusChangeListener.disableTab("SOUND_TAB_TAG");
            onTabStatusChangeListener.markNotCompleted("LABEL_TAB_TAG");
        } else {
            nextButton.setEnabled(true);
            onTabStatusChangeListener.markCompleted("LABEL_TAB_TAG");
            onTabStatusChangeListener.enableTab("CATEGORY_TAB_TAG");
        }
    }

    /**
     * Only afterTextChanged is used; these two watcher callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the stored label is trimmed: typing " Mama " stores "Mama" while the field keeps
        // the spaces.
        tabData.setLabel(s.toString().trim());
        updateLabel();
        // Tab states are updated before the host is told about the change.
        onTabDataChangeListener.onTabDataChange(tabData);
    }

    @Override
    public void changeTabData(TabData tabData) {
        this.tabData = tabData;
        if (labelInput != null) {
            imageFrame.setImageBitmap(tabData.getBitmap());
            // The text is replaced only when the label changed elsewhere (e.g. a picked symbol),
            // so the cursor stays where the user left it.
            String label = tabData.getLabel() == null ? "" : tabData.getLabel();
            // The field is compared after trimming, so spaces the user typed do not count as a
            // change.
            if (!label.equals(labelInput.getText().toString().trim())) {
                // setText fires afterTextChanged, which stores the label again and notifies the
                // host once more.
                labelInput.setText(label);
            }
            updateLabel();
        }
    }

}
