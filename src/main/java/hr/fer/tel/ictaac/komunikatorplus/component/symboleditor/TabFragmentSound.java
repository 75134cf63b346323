/*
 * Symbol-editor tab that records the symbol's sound and stores the finished symbol. RecorderView
 * writes each recording to one cache file; onRecordingComplete loads it into a player and puts
 * that path in TabData. The Create button, enabled once a label and a sound exist, opens a
 * confirmation dialog, and when it is confirmed storeSymbol moves the recording into the local
 * sound store and creates or updates the Symbol, which goes to the host's finish callback. The
 * host must implement all three listener interfaces, and TabData must be set before onCreateView.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.AutoResizeTextView;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.io.File;
import java.io.IOException;

import net.dorlavan.komunikator.util.FileUtils;
import net.dorlavan.komunikator.util.MediaUtils;

/**
 * Tab za snimanje zvuka simbola i spremanje simbola. Implementira TabFragment sucelje
 * (changeTabData) kako bi primio promijenjene podatke o simbolu.
 */
public class TabFragmentSound extends Fragment implements TabFragment, RecorderView.OnRecordingCompleteListener {

    /**
     * Every recording goes to this one cache file until the symbol is stored.
     */
    public static final String TEMP_SOUND = "kplus.temp.3gp";
    /**
     * Filled as prefix and millisecond timestamp, e.g. "simbol" and 1700000000000 give
     * "kplus_simbol_1700000000000.3gp".
     */
    public static final String SOUND_FILE_PATH = "kplus_%s_%s.3gp";

    private AutoResizeTextView labelPreview;
    private ImageView imageFrame;
    private RecorderView recorderView;

    private TabData tabData;
    /**
     * saveSound compares TabData's sound path with this file to tell an unsaved recording from a
     * sound that is already stored.
     */
    private File tempSound;
    /**
     * Sound the recorder's play button plays; a different path in TabData gets a new player.
     */
    private String loadedSound;

    private OnTabDataChangeListener onTabDataChangeListener;
    private OnTabStatusChangeListener onTabStatusChangeListener;
    private OnFinishedCreatingStoryImageListener onFinishedCreatingStoryImageListener;

    private KomunikatorPlusApplication app;
    private KPlusButton createButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container no view is built, and changeTabData then only stores the data.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.tab_sound_content, container, false);

        onTabStatusChangeListener = (OnTabStatusChangeListener) getActivity();
        onTabDataChangeListener = (OnTabDataChangeListener) getActivity();
        // Each of these three casts throws ClassCastException if the host lacks that interface.
        onFinishedCreatingStoryImageListener = (OnFinishedCreatingStoryImageListener) getActivity();

        app = (KomunikatorPlusApplication) getActivity().getApplication();

        LinearLayout imagePreview = (LinearLayout) view.findViewById(R.id.image_preview);
        labelPreview = (AutoResizeTextView) imagePreview.findViewById(R.id.label_grid_element);
        imageFrame = (ImageView) imagePreview.findViewById(R.id.image_grid_element);

        recorderView = (RecorderView) view.findViewById(R.id.recorder_view);
        recorderView.setOnRecordingCompleteListener(this);

        tempSound = new File(app.getResourceLoader().getAppCacheDir(), TEMP_SOUND);
        // The output path is fixed before any recording can start.
        recorderView.setOutputPath(tempSound.getAbsolutePath());

        createButton = (KPlusButton) view.findViewById(R.id.btn_create);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        // Reads TabData at once, hence the requirement that it be set before this point.
        updateView();

        return view;
    }

    /**
     * Shows label, image and the sound; the symbol can be stored only once it has a label and a
     * sound.
     */
    private void updateView() {
        labelPreview.setText(tabData.getLabel());
        imageFrame.setImageBitmap(tabData.getBitmap());

        String soundPath = tabData.getSoundPath();
        // A new player is built only when the path differs from the loaded one, so repeated
        // refreshes do not pile up players.
        if (soundPath != null && !soundPath.equals(loadedSound)) {
            MediaPlayer mp = MediaUtils.createAutoreleaseMediaPlayer(app.getResourceLoader(), soundPath, null);
            // A null player, for a missing or unreadable file, leaves loadedSound unchanged, so a
            // later refresh tries again.
            if (mp != null) {
                recorderView.setMediaPlayer(mp);
                recorderView.setPlayButtonVisibility(View.VISIBLE);
                loadedSound = soundPath;
            }
        }

        String label = tabData.getLabel();
        // A label of "Mama" with no sound, or a sound with an empty label, keeps Create disabled
        // and the tab not completed.
        if (soundPath == null || label == null || label.length() == 0) {
            createButton.setEnabled(false);
            onTabStatusChangeListener.markNotCompleted("SOUND_TAB_TAG");
        } else {
            createButton.setEnabled(true);
            onTabStatusChangeListener.markCompleted("SOUND_TAB_TAG");
        }
    }

    private void showConfirmDialog() {
        final ConfirmStoryImageDialog dialog = new ConfirmStoryImageDialog(getActivity(), tabData);
        // The dialog is dismissed whether the user confirms or cancels, so getSaveStoryImage
        // decides whether anything is stored.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.getSaveStoryImage()) {
                    // The symbol is stored on the main thread, inside the dismiss callback, before
                    // the host receives it.
                    onFinishedCreatingStoryImageListener.finish(storeSymbol());
                }
            }
        });
        dialog.show();
    }

    /**
     * Stores a new user symbol, or updates the edited one, in the category and gallery of TabData.
     */
    private Symbol storeSymbol() {
        // The sound is saved first so the symbol records its permanent path; if the copy fails
        // this gives null.
        String soundPath = saveSound(tabData.getSoundPath());
        Symbol symbol;

        if (tabData.isEditing()) {
            symbol = tabData.getSymbol();
            // A new sound is the symbol's only voice; an unchanged one keeps the male sound.
            if (soundPath != null && !soundPath.equals(symbol.getSoundFemale())) {
                symbol.setSoundMale(soundPath);
            }
            symbol.setSoundFemale(soundPath);
            symbol.setName(tabData.getLabel());
            symbol.setImagePath(tabData.getImagePath());
            symbol.setPartOfSpeech(tabData.getPartOfSpeech());
            symbol.setCategory(tabData.getCategory());
            symbol.setGallery(tabData.getGallery());
            // An edited symbol is updated in place, and a new one is created with the same sound
            // path for both voices.
            app.getSymbolRepository().update(symbol);
        } else {
            symbol = new Symbol(tabData.getLabel(), soundPath, soundPath, tabData.getImagePath(),
                    tabData.getGallery(), tabData.getPartOfSpeech(), tabData.getCategory(), false, true);
            app.getSymbolRepository().create(symbol);
        }
        return symbol;
    }

    /**
     * Copies a fresh recording from the cache into the local sound store; any other sound (an
     * asset or an already stored file) is kept as it is.
     */
    private String saveSound(String soundPath) {
        // A sound stored earlier, or a null path, is returned unchanged without copying.
        if (soundPath == null || !soundPath.equals(tempSound.getAbsolutePath())) {
            return soundPath;
        }
        File fromFile = new File(soundPath);
        String fileName = String.format(SOUND_FILE_PATH, "simbol", System.currentTimeMillis());
        File newFile = new File(app.getResourceLoader().getLocalSoundStore(), fileName);
        try {
            FileUtils.copy(fromFile, newFile);
            // The cache file is removed only after the copy has succeeded.
            fromFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return newFile.getAbsolutePath();
    }

    @Override
    public void onRecordingComplete(RecorderView recorderView, String soundPath) {
        // The player is built before TabData changes, so a recording that cannot be played does
        // not replace the previous sound.
        MediaPlayer mp = MediaUtils.createAutoreleaseMediaPlayer(app.getResourceLoader(), soundPath, null);
        if (mp == null) {
            // The user is warned and the earlier sound, if any, stays in place.
            Toast.makeText(getActivity(), R.string.msg_sound_missing, Toast.LENGTH_LONG).show();
            return;
        }
        this.recorderView.setMediaPlayer(mp);
        // Marking the path as loaded stops the updateView below from building a second player for
        // it.
        loadedSound = soundPath;

        tabData.setSoundPath(soundPath);
        // The host is told about the new sound before this tab recomputes its own state.
        onTabDataChangeListener.onTabDataChange(tabData);
        updateView();
    }

    @Override
    public void changeTabData(TabData tabData) {
        this.tabData = tabData;
        // Before onCreateView the views are still null, so the data is only stored.
        if (labelPreview != null) {
            updateView();
        }
    }

}
