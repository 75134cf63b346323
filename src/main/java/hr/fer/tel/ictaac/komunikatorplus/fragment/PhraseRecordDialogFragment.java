/*
 * Shows a full-screen dialog in which the user records a sound for one stored phrase, with a
 * preview of the phrase's symbols and playback of the existing or newest recording. newInstance
 * passes only the phrase id. onCreateView reloads the phrase from the database, asks for storage
 * and microphone permission, and wires the recorder so that each finished take sets soundPath.
 * Whatever closes the dialog, onDismiss checks soundPath: if a take exists, persistSound moves it
 * into the local sound store, updates the phrase row, and the host activity refreshes and reloads
 * the phrase. The phrase field is cleared at the end of onDismiss.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.picasso.Picasso;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.MainIF;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.AutoResizeTextView;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.component.symboleditor.RecorderView;
import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import net.dorlavan.komunikator.util.FileUtils;
import net.dorlavan.komunikator.util.MediaUtils;

public class PhraseRecordDialogFragment extends DialogFragment
                                        implements RecorderView.OnRecordingCompleteListener {
    public static final String TAG = "PhraseRecordDialogFragment";
    public static final String PHRASE_ID = "phraseID";
    /**
     * Every take is written to this one name in the app cache directory, so only the latest take
     * is at that path when onDismiss persists it.
     */
    public static final String TEMP_SOUND = "kplus.temp.3gp";
    /**
     * Filled with a prefix and the current time in milliseconds, e.g. saveSound produces
     * "kplus_fraza_<millis>.3gp".
     */
    public static final String SOUND_FILE_PATH = "kplus_%s_%s.3gp";

    private Phrase phrase;

    private String oldSound;
    /**
     * Path of the latest finished take, or null until one completes; a non-null value is what
     * makes onDismiss save the sound.
     */
    private String soundPath;
    private LinearLayout ll;
    private KomunikatorPlusApplication application;
    private MainIF mainIF;
    private RecorderView recorderView;
    private KPlusButton nextButton;
    private KPlusButton btnDismiss;
    private KPlusButton btnInfo;

    /**
     * Only the id goes into the arguments, so the phrase is read fresh from the database each time
     * the view is created.
     */
    public static PhraseRecordDialogFragment newInstance(long id) {
        PhraseRecordDialogFragment pef = new PhraseRecordDialogFragment();
        Bundle args = new Bundle();
        args.putLong(PHRASE_ID, id);
        pef.setArguments(args);
        return pef;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (soundPath != null) {
            persistSound();
            mainIF.refreshCentralFragment();
            mainIF.loadPhrase(phrase);
        }
        phrase = null;
    }

    /**
     * If saveSound or the database update fails, this returns without the success toast, and
     * onDismiss still asks the host to reload the phrase.
     */
    private void persistSound() {
        // If the copy fails this is null and the phrase keeps its old sound path.
        String newPath = saveSound(soundPath);
        if (newPath == null) {
            return;
        }
        phrase.setSoundPath(newPath);
        try {
            application.getDatabaseHelper().getPhraseDao().update(phrase);
            Log.d(TAG, "Pohranjen zvuk za frazu");
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        // Shown only when the database update succeeds.
        application.displayToast(R.string.msg_sound_recorded_successfully, false);
    }

    /**
     * Returns an asset URI unchanged because it is not a file that can be copied; otherwise it
     * copies the take to a new timestamped file, deletes the temp file and returns the new
     * absolute path, or null on null input or a copy error.
     */
    private String saveSound(String tempPath) {
        if (tempPath != null) {

            if (tempPath.startsWith("asset:///")) {
                return tempPath;
            }
            File fromFile = new File(tempPath);
            String fileName = String.format(SOUND_FILE_PATH, "fraza", System.currentTimeMillis());
            File newFile = new File(application.getResourceLoader().getLocalSoundStore(), fileName);
            try {
                FileUtils.copy(fromFile, newFile);
                fromFile.delete();

                //set new file readable and writable for its owner only
                newFile.setReadable(true, true);
                newFile.setWritable(true, true);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return newFile.getAbsolutePath();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized here rather than in onCreateView so that it fills the screen.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.phrase_sound_recording, container, false);

        // Requested before the view is returned, while the dialog has no content yet.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        btnDismiss = (KPlusButton) v.findViewById(R.id.btn_dismiss);
        // The recorder becomes visible only after both permissions are granted; the callback reads
        // the recorderView field when it fires, not when it is created.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                recorderView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(getActivity(), R.string.permission_rejected, Toast.LENGTH_SHORT).show();
                // After a denial the dismiss button is rebound to close at once, instead of using
                // the confirmation prompt that is bound to it further down.
                btnDismiss.setOnClickListener(view -> dismiss());
            }

        };
        TedPermission.with(getContext())
                .setPermissionListener(permissionListener)
                .setDeniedMessage(getResources().getString(R.string.permission_rejected))
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .check();

        // Making the root clickable means taps on the dialog's backdrop raise the leave prompt
        // instead of falling through.
        View rootView = v.findViewById(R.id.root);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.showConfirmDialog("Želite li napustiti snimanje zvuka?", getActivity(), new ConfirmDialogListener());
            }
        });

        btnInfo = (KPlusButton) v.findViewById(R.id.btn_info);
        btnInfo.setVisibility(View.INVISIBLE);

        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.showConfirmDialog("Želite li napustiti snimanje zvuka?", getActivity(), new ConfirmDialogListener());
            }
        });
        nextButton = (KPlusButton) v.findViewById(R.id.btn_next);
        // Closing the dialog triggers onDismiss, which is where a new take gets saved.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout llMain = (LinearLayout) v.findViewById(R.id.llayout);
        ll = (LinearLayout) llMain.findViewById(R.id.phrase_items_preview);
        // Assigned after the listeners above are created; they read application only when clicked.
        application = (KomunikatorPlusApplication) getActivity().getApplication();

        long phraseId = getArguments().getLong(PHRASE_ID);
        try {
            phrase = application.getDatabaseHelper().getPhraseDao().queryForId(phraseId);
            loadImages();
            // Next starts enabled only if the phrase already has a sound; otherwise
            // onRecordingComplete enables it after the first take.
            if (phrase.getSoundPath() != null) {
                nextButton.setEnabled(true);
            }
            else {
                nextButton.setEnabled(false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Without its phrase there is nothing to record for, so the dialog closes once shown.
            v.post(() -> dismiss());
        }

        // The host activity must implement MainIF; onDismiss relies on this field.
        mainIF = (MainIF) getActivity();

        recorderView = (RecorderView) v.findViewById(R.id.recorder_view);
        recorderView.setOnRecordingCompleteListener(this);

        File temp = new File(application.getResourceLoader().getAppCacheDir(), TEMP_SOUND);
        recorderView.setOutputPath(temp.getAbsolutePath());

        // If the query failed above, phrase is null and there is no old sound.
        if(phrase != null && phrase.getSoundPath() != null) {
            oldSound = phrase.getSoundPath();

            // Preloads the stored sound so the play button can play it before any new take is
            // made.
            MediaPlayer mp = MediaUtils.createAutoreleaseMediaPlayer(application.getResourceLoader(), oldSound, null);
            recorderView.setMediaPlayer(mp);
            recorderView.setPlayButtonVisibility(View.VISIBLE);
        }

        // soundPath can already be set here if the view is rebuilt on the same fragment instance;
        // if that file can no longer be played, it is cleared so that onDismiss does not save it.
        if (soundPath != null) {
            MediaPlayer mp = MediaUtils.createAutoreleaseMediaPlayer(application.getResourceLoader(), soundPath, null);
            if (mp == null) {
                Toast.makeText(getActivity(), R.string.msg_sound_missing, Toast.LENGTH_LONG).show();
                soundPath = null;
            } else {
                recorderView.setMediaPlayer(mp);
            }
        }

        return v;
    }

    /**
     * Fills the preview's existing child cells with the phrase's symbols in order; if there are
     * more cells than symbols, the extra cells are cleared, and if there are more symbols than
     * cells, the extra symbols are not shown. Each cell is sized in pixels: the label is 75 by 30
     * and the image is 70 by 70.
     */
    private void loadImages() {
        List<GridItemIF> items = FragmentUtils.phraseToListSym(phrase);
        for (int i = 0; i < ll.getChildCount(); i++) {
            LinearLayout grid_element = (LinearLayout) ll.getChildAt(i);
            AutoResizeTextView child_text = (AutoResizeTextView)grid_element.findViewById(R.id.label_grid_element);
            child_text.getLayoutParams().width = (int)(100 * 0.75f);
            child_text.getLayoutParams().height=(int)(100 * 0.3f);
            ImageView imgv = (ImageView)grid_element.findViewById(R.id.image_grid_element);
            imgv.getLayoutParams().width=(int)(100 * 0.7f);
            imgv.getLayoutParams().height=(int)(100 * 0.7f);
            if(i < items.size()){
                // Tagging with the application lets these requests be handled as a group by tag;
                // the placeholder is shown while loading and the symbol image is shown on error.
                Picasso.with(application)
                        .load(items.get(i).getImagePath())
                        .placeholder(R.drawable.empty_category)
                        .error(R.drawable.empty_symbol)
                        .fit()
                        .tag(application)
                        .into(imgv);
                child_text.setText(items.get(i).getName());
            }else{
                // Clearing both views keeps any earlier content out of cells beyond the phrase's
                // length.
                child_text.setText(null);
                imgv.setImageDrawable(null);
            }
            child_text.requestLayout();
            imgv.requestLayout();
        }
    }

    @Override
    public void onRecordingComplete(RecorderView recorderView, String soundPath) {
        this.soundPath = soundPath;
        MediaPlayer mp = MediaUtils.createAutoreleaseMediaPlayer(application.getResourceLoader(), this.soundPath, null);
        this.recorderView.setMediaPlayer(mp);
        nextButton.setEnabled(true);
    }

    /**
     * Only the positive button dismisses; any other answer leaves this dialog open for recording.
     */
    private class ConfirmDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dismiss();
                    break;
            }
        }
    }
}
