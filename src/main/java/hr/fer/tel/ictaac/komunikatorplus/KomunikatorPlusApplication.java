/*
 * Acts as the app's Application object, holding shared services that its components reach through
 * this instance. onCreate builds the image loader, the default font, the touch animation, the
 * asset loader, and the ORMLite helper with one repository per DAO. Sound playback is coordinated
 * through mActiveMp and mCanPlaySound, which playSound, canPlaySound and the completion listeners
 * update together, so a new clip starts only when none is playing and playSync can step through a
 * list one clip after another. User settings live in the private KomPlusPrefs store, each with a
 * getter that has a default and a setter that commits at once. importAssetsToDb fills the database
 * from a tab-separated asset list in one ORMLite batch, and copyReadAssets exports a help PDF,
 * whose name getPDF picks from the current state, for an outside viewer.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hr.fer.tel.ictaac.komunikatorplus.component.HelpActivity;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.PartOfSpeech;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.database.repository.CategoryRepository;
import hr.fer.tel.ictaac.komunikatorplus.database.repository.GalleryRepository;
import hr.fer.tel.ictaac.komunikatorplus.database.repository.PartOfSpeechRepository;
import hr.fer.tel.ictaac.komunikatorplus.database.repository.PhraseCategoryRepository;
import hr.fer.tel.ictaac.komunikatorplus.database.repository.PhraseRepository;
import hr.fer.tel.ictaac.komunikatorplus.database.repository.SymbolRepository;
import hr.fer.tel.ictaac.komunikatorplus.database.util.DatabaseHelper;
import hr.fer.tel.ictaac.komunikatorplus.database.util.PartOfSpeechEnum;
import hr.fer.tel.ictaac.komunikatorplus.settings.SettingsAware;
import hr.fer.tel.ictaac.komunikatorplus.settings.SettingsInterfaceFragment;
import hr.fer.tel.ictaac.komunikatorplus.settings.SettingsSymbolFragment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import net.dorlavan.komunikator.util.MediaUtils;
import net.dorlavan.komunikator.util.ResourceLoader;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class KomunikatorPlusApplication extends Application implements AppIf, SettingsAware
{

    /**
     * Oznaka za logiranje
     */
    public static final String TAG = KomunikatorPlusApplication.class.getSimpleName();

    protected static final int NO_ROOT_PHRASES = 0;
    protected static final int NO_MISC_PHRASES = 10;
    protected static final int NO_KEY_WORDS = 20;
    protected static final int NO_KEY_PHRASES = 0;
    /**
     * Name of the user gallery created at the end of importAssetsToDb; MEIN_SYMBOLS names the
     * single category created inside it.
     */
    protected static final String USER_GALLERY = "Korisnička galerija";
    protected static final String MEIN_SYMBOLS = "Moji simboli";

    /**
     * Action the receiver registered in onCreate listens for; the value is the bare action name
     * with no package prefix.
     */
    public static final String ACTION_IMPORT_FINISHED =
            "ACTION_IMPORT_FINISHED";

    /**
     * Phrase size.
     */
    protected static final int PHRASE_SIZE = 6;
    /**
     * Package info read in onCreate; stays null if the package lookup fails.
     */
    private PackageInfo pInfo;

    /**
     * Prsite prilikom klika na simbol
     */
    private Animation mShakeAnimation;

    /**
     * Privatne postavke
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Name of the private preferences file behind every settings getter and setter below; a
     * different name would start users from all defaults.
     */
    public static final String PREFS = "KomPlusPrefs";

    /**
     * Zvuk se smije reproducirati
     */
    private boolean mCanPlaySound = true;

    /**
     * Animacija symbola je u pogonu
     */
    private boolean mAnimate = true;

    /**
     * reprodukcija
     */
    private MediaPlayer mActiveMp;

    /**
     * Resourcemanager
     */
    private ResourceLoader mResourceLoader;

    /**
     * Repozitoriji
     */
    private SymbolRepository symbolRepository;
    private CategoryRepository categoryRepository;
    private GalleryRepository galleryRepository;
    private PhraseRepository phraseRepository;
    private PhraseCategoryRepository phraseCategoryRepository;
    private PartOfSpeechRepository partOfSpeechRepository;
    /**
     * Copied from pInfo in onCreate; stays 0 if the lookup throws.
     */
    private int versionCode;

    /**
     * ormlite helper
     */
    private DatabaseHelper databaseHelper;

    public PartOfSpeechRepository getPartOfSpeechRepository() {
        return partOfSpeechRepository;
    }

    /**
     * Current screen state; starts as DEFAULT, changes only through setState, and getPDF reads it
     * to choose a help file.
     */
    private KomState state = KomState.DEFAULT;

    public void setState(KomState state) {
        this.state = state;
    }

    public KomState getState() {
        return state;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         *get version code
         */
        try {
            // Flag 0 asks for no extra package data, because only versionCode is read.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The image loader singleton must be initialised before any image request, so this runs at
        // startup with default settings on the application context.
        ImageLoaderConfiguration defaultConfig = new ImageLoaderConfiguration.Builder(this.getApplicationContext()).build();
        DisplayImageOptions.createSimple();
        ImageLoader.getInstance().init(defaultConfig);
        // MODE_PRIVATE limits the file to this app; every settings method reads and writes this
        // one instance.
        mSharedPreferences = getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        /** default font */
        CalligraphyConfig.initDefault("fonts/OpenSans-Regular.ttf", R.attr.fontPath);

        // Loaded once and shared by every animate call, which restarts it on whichever view is
        // passed.
        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.symbol_touch_animation_shake);

        // Wraps the asset manager; playSound and importAssetsToDb resolve sound asset paths
        // through it.
        mResourceLoader = new ResourceLoader(this, getAssets());


        /** postavljanje odnosa među repozitorijem i orm helperom */
        databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        // Repositories are built in this order. If one DAO getter throws, that repository and
        // every one after it stay null, and only getSymbolRepository retries later.
        try {
            symbolRepository = new SymbolRepository(databaseHelper.getSymbolDao());
            categoryRepository = new CategoryRepository(databaseHelper.getCategoryDao());
            galleryRepository = new GalleryRepository(databaseHelper.getGalleryDao());
            phraseRepository = new PhraseRepository(databaseHelper.getPhraseDao());
            phraseCategoryRepository = new PhraseCategoryRepository(
                    databaseHelper.getPhraseCategoryDao());
            partOfSpeechRepository = new PartOfSpeechRepository(databaseHelper.getPartsOfSpeechDao());
        } catch (SQLException e) {
            e.printStackTrace();
        }


        /** empty receiver for ACTION_IMPORT_FINISHED broadcasts */
        IntentFilter filter = new IntentFilter(ACTION_IMPORT_FINISHED);
        // Registered on the application, so it lives as long as the process; its onReceive ignores
        // every intent.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Do nothing
            }
        }, filter);
    }


    /**
     * Opens the help screen
     */

    public void showContextualHelp() {

        Intent helpIntent = new Intent(this.getApplicationContext(), HelpActivity.class);
        // Starting an activity from the Application rather than from an Activity needs NEW_TASK,
        // otherwise Android throws at startActivity.
        helpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(helpIntent);
    }


    /**
     * Maps the current state to a help PDF asset name through a switch. DEFAULT and any state
     * without a case keep abc.pdf. For example, state PHRASES returns inapp.2.pdf and
     * SETTINGS_SYMBOLS returns inapp.15.pdf.
     */
    public String getPDF() {
        KomState state = getState();
        String pdfPath = "abc.pdf";
        switch (state) {
            case KEY_WORD:
                pdfPath = "inapp.3.pdf";
                break;
            case PHRASES:
                pdfPath = "inapp.2.pdf";
                break;
            case SYM_CAT:
                pdfPath = "inapp.1.pdf";
                break;
            case ADD_NEW_SYM_CATEGORY:
                pdfPath = "inapp.7.pdf";
                break;
            case ADD_NEW_SYM:
                pdfPath = "inapp.8.pdf";
                break;
            case ADD_NEW_SYM_GALLERY:
                pdfPath = "inapp.6.pdf";
                break;
            case ADD_NEW_CAT_PHRASE:
                pdfPath = "inapp.12.pdf";
                break;
            case EDIT_PHRASES:
                pdfPath = "inapp.5.pdf";
                break;
            case EDIT_SYMBOLS:
                pdfPath = "inapp.4.pdf";
                break;
            case SETTINGS_GENERAL:
                pdfPath = "inapp.13.pdf";
                break;
            case SETTINGS_INTERFACE:
                pdfPath = "inapp.14.pdf";
                break;
            case SETTINGS_SYMBOLS:
                pdfPath = "inapp.15.pdf";
                break;
        }
        return pdfPath;
    }


    /**
     * Copies an asset PDF to a PDFs folder on external storage and opens it through a chooser. The
     * copy is needed because other apps cannot read this app's assets directly. The file is shared
     * through the FileProvider with authority "<package>.provider", which the manifest must
     * declare. A failed copy is logged and its file deleted, so the unavailable-help toast shows
     * instead of a partial file.
     */
    public void copyReadAssets(String fileName) {


        AssetManager assetManager = getAssets();
        String state = Environment.getExternalStorageState();
        // Shows a notice when external storage is not mounted. The method continues either way,
        // and the file check further down decides whether a viewer opens.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            displayToast("Vanjska memorija nije omogucena", true);

        }
        /** PDFs folder on external storage **/
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PDFs");
        // The result of mkdir is not checked; if the folder cannot be made, opening the output
        // stream throws and the catch below handles it.
        if (!path.exists()) {
            path.mkdir();
        }
        // The copy takes the asset's own name, so each help file overwrites its earlier copy.
        File file = new File(path, fileName);
        OutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            // Throws if no asset has this name, which lands in the catch and deletes the target.
            inputStream = assetManager.open(fileName);

            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            copyFile(inputStream, outputStream);
            // The streams are closed here and again in finally, so they are also released when
            // copyFile throws partway through.
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            // Deletes the target even when it holds a complete copy from an earlier call, so the
            // exists check below sees no stale file after a failure.
            file.delete();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                Log.e("tag", e.getMessage());
            }
        }
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority must match a provider declared in the manifest, and the file must lie
            // under a path that provider exposes, or getUriForFile throws
            // IllegalArgumentException.
            Uri outPath = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(outPath, "application/pdf");
            // Set on the inner view intent so that whichever app is chosen gets read access to the
            // content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent = Intent.createChooser(intent, "Otvorite PDF s..");
            // Added to the chooser, which is the intent actually started, because the caller is
            // the Application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                displayToast("Upute trenutno nisu raspoložive.",true);
            }
        } else {
            displayToast("Upute trenutno nisu raspoložive.", true);
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read in each pass
     * so a short final chunk is not padded. For a 2500-byte asset with full reads, the writes are
     * 1024, 1024 and 452 bytes. Neither stream is closed here; the caller closes both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
           out.write(buffer, 0, read);
        }
    }

    public PhraseCategoryRepository getPhraseCategoryRepository() {
        return phraseCategoryRepository;
    }

    public PhraseRepository getPhraseRepository() {
        return phraseRepository;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public GalleryRepository getGalleryRepository() {
        return galleryRepository;
    }

    public CategoryRepository getCategoryRepository() {
        return categoryRepository;
    }

    /**
     * Rebuilds the symbol repository on demand when onCreate left it null after an SQLException
     * and the helper is still held. It stays null if this retry fails too.
     */
    public SymbolRepository getSymbolRepository() {
        if (symbolRepository == null && databaseHelper != null) {
            try {
                symbolRepository = new SymbolRepository(databaseHelper.getSymbolDao());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return symbolRepository;
    }


    /**
     * Starts soundAsset only when no other clip is playing. A null listener falls back to
     * m_soundFinishedListener, which frees the flags on completion. mCanPlaySound is then cleared
     * in every case, even for a null asset or a skipped play, but canPlaySound recomputes it from
     * mActiveMp, so the flag blocks only while a player is actually playing.
     */
    @Override
    public void playSound(String soundAsset, MediaPlayer.OnCompletionListener listener) {
        if (soundAsset != null) {
            if (canPlaySound())
            {
                if (listener == null) {
                    listener = m_soundFinishedListener;
                }
                // mActiveMp is replaced by the new player, or by null when none could be created;
                // canPlaySound treats null as free.
                mActiveMp = MediaUtils.createAutoreleaseMediaPlayer(getResourceLoader(), soundAsset, listener);
                if (mActiveMp != null) {
                    mActiveMp.start();
                }
            }
        }
        mCanPlaySound = false;
    }

    /**
     * Resets the flag to true when there is no active player or it has stopped, then returns it.
     * While a clip plays, it returns the false that playSound left.
     */
    @Override
    public boolean canPlaySound() {
        if (mActiveMp == null || !mActiveMp.isPlaying())
        {
            mCanPlaySound = true;
        }
        return mCanPlaySound;
    }

    @Override
    public boolean canAnimate() {
        return mAnimate;
    }

    /**
     * Does nothing while animation is off. clearAnimation runs first, so a repeated tap restarts
     * the shake on that view.
     */
    @Override
    public void animate(View v) {
        if (mAnimate) {
            v.clearAnimation();
            v.startAnimation(mShakeAnimation);
        }
    }

    /**
     * Plays one clip and shakes every view in animated, but only if no clip is already playing;
     * otherwise nothing happens. The views still shake when playSound could not create a player.
     */
    public void playSingleAndAnimateMultiple(String EN_soundAsset, List<View> animated, MediaPlayer.OnCompletionListener listener) {
        if (listener == null) {
            listener = m_soundFinishedListener;
        }
        if (canPlaySound()) {
            // reproducirati zvuk
            playSound(EN_soundAsset, listener);
            // ako sam došao do ovog mjesta, zvuk je uspješno reproduciran i onda smijem raditi animacije
            for (View v : animated) {
                animate(v);
            }
        }
    }

    /**
     * Same guard as playAndAnimate without the animation. A call made while another clip plays
     * does nothing, and the clip is not queued.
     */
    public void play(String MK_soundAsset, MediaPlayer.OnCompletionListener listener) {
        if (listener == null) {
            listener = m_soundFinishedListener;
        }
        if (canPlaySound()) {
            // reproducirati zvuk
            playSound(MK_soundAsset, listener);
        }
    }

    /**
     * manji pomoćni
     */
    public void playAndAnimate(String EN_soundAsset, View v, MediaPlayer.OnCompletionListener listener) {
        if (listener == null) {
            listener = m_soundFinishedListener;
        }
        // The shake runs only together with a play attempt, so a tap during another clip neither
        // sounds nor shakes.
        if (canPlaySound()) {
            // reproducirati zvuk
            playSound(EN_soundAsset, listener);
            animate(v);
        }
    }

    /**
     * Plays soundAssets at startIndex while shaking animated at the same index, then calls itself
     * from the completion listener for the next index, so clips never overlap. It stops when the
     * next index equals either list's size. With three views and three sounds starting at 0, it
     * plays 0, 1 and 2 and stops at 3. startIndex must be valid in both lists. If a step cannot
     * play, for example because another clip is running or the asset is null, no completion
     * arrives and the chain ends there.
     */
    @Override
    public void playSync(final List<View> animated, final List<String> soundAssets, final int startIndex) {
        playAndAnimate(soundAssets.get(startIndex), animated.get(startIndex), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // reproduciran zvuk
                mActiveMp = null;
                // Clears the player and the flag before recursing, as m_soundFinishedListener
                // would, because this listener takes its place for every step.
                mCanPlaySound = true;
                int newIndex = startIndex + 1;
                if (newIndex != animated.size() && newIndex != soundAssets.size()) {
                    playSync(animated, soundAssets, newIndex);
                }
            }
        });
    }

    /**
     * Default completion listener for the play methods; clearing mActiveMp lets canPlaySound
     * report free at once.
     */
    private final MediaPlayer.OnCompletionListener m_soundFinishedListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mCanPlaySound = true;
            mActiveMp = null;
        }
    };

    private boolean mCanPlayPhrase = true;

    /*
    * Custom toast, displays toast on the center of screen
    */
    public void displayToast(int resourceId, boolean shortOrNot) {
        // shortOrNot true selects LENGTH_SHORT and false selects LENGTH_LONG; both overloads end
        // in toastMeUp.
        CharSequence text = getResources().getString(resourceId);
        int duration = shortOrNot ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        toastMeUp(text.toString(), duration);
    }

    public void displayToast(String text, boolean shortOrNot) {
        int duration = shortOrNot ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        toastMeUp(text, duration);
    }

    /**
     * Inflates the custom toast layout with no parent, since a toast view is never attached to
     * one, and centres it vertically. duration must be one of the Toast LENGTH constants.
     */
    public void toastMeUp(String text, int duration) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast,
                null);
        ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
        TextView imageText = (TextView) layout.findViewById(R.id.toast_text);
        imageText.setText(text);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    public ResourceLoader getResourceLoader() {
        return mResourceLoader;
    }


    /**
     * Osloboditi resurse baze podataka
     */
    @Override
    public void onTerminate() {
        // Releases the ORMLite helper obtained in onCreate and nulls the field, so
        // getSymbolRepository does not try to rebuild from a released helper.
        super.onTerminate();

        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    public boolean isStartModeSymCat() {
        // Defaults to true when START_MODE was never saved.
        return mSharedPreferences.getBoolean("START_MODE", true);
    }

    @Override
    public void setStartModeSymCat(boolean flag) {
        // Each setter uses commit, which writes synchronously on the calling thread and returns a
        // success flag that is ignored here.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("START_MODE", flag);
        editor.commit();
    }

    @Override
    public boolean isPredictionMode() {
        /*
        Ova postavka predstavlja oznaku je li korisnik aktivirao model
        predikcije ponuđenih kategorija novih simbola (prema korisniku) ili ne.
         */
        return mSharedPreferences.getBoolean("PREDICTION_MODE", false);
    }

    @Override
    public void setPredictionMode(boolean flag) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("PREDICTION_MODE", flag);
        editor.commit();
    }

    /*
        0 - linear layout (sa slovnom tipkovnicom)
        1 - floating layout (plivajući simboli aka mjehurići)
     */
    @Override
    public int getInterfaceLayoutMode() {
        // Falls back to INTERFACE_LAYOUT_OPTION1 when nothing is stored; any saved int is returned
        // as is, with no range check.
        return mSharedPreferences.getInt("INTERFACE_LAYOUT", SettingsInterfaceFragment.INTERFACE_LAYOUT_OPTION1);
    }

    @Override
    public void setInterfaceLayoutMode(int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("INTERFACE_LAYOUT", value);
        editor.commit();
    }

    @Override
    public boolean isAutomaticBackOption() {
        return mSharedPreferences.getBoolean("AUTOMATIC_BACK", false);
    }

    @Override
    public void setAutomaticBackOption(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("AUTOMATIC_BACK", value);
        editor.commit();
    }

    @Override
    public boolean isHandControlOption() {
        return mSharedPreferences.getBoolean("HAND_CONTROL", false);
    }

    @Override
    public void setHandControlOption(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("HAND_CONTROL", value);
        editor.commit();
    }

    @Override
    public void setIconType(int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("ICON_TYPE", value);
        editor.commit();
    }

    @Override
    public int getIconType() {
        // Defaults to the holo icon type, so isHoloMode is true on a fresh install.
        return mSharedPreferences.getInt("ICON_TYPE", SettingsInterfaceFragment.ICON_TYPE_HOLO);
    }


    @Override
    public int getSymCarSize() {
        // Defaults to the medium size constant from SettingsSymbolFragment.
        return mSharedPreferences.getInt("SYM_CAR_SIZE", SettingsSymbolFragment.SYM_CAR_MED);
    }

    @Override
    public void setSymCarSize(int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("SYM_CAR_SIZE", value);
        editor.commit();
    }

    @Override
    public boolean isSymbolAnimation() {
        return mSharedPreferences.getBoolean("SYMBOL_ANIMATION", false);
    }

    @Override
    public void setSymbolAnimation(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("SYMBOL_ANIMATION", value);
        editor.commit();
    }

    /*
        Definira opciju biranja boja po funkciji riječi,
        0 default roze, 1 obojane po funkciji u rečenici
     */
    @Override
    public void setPosColorOpt(int opt) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("POS_COLOR_OPT", opt);
        editor.commit();
    }

    @Override
    public int getPosColorOpt() {
        // Defaults to SettingsSymbolFragment.POS_COLOR when nothing is stored.
        return mSharedPreferences.getInt("POS_COLOR_OPT", SettingsSymbolFragment.POS_COLOR);
    }

    @Override
    public void setLetterType(int opt) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("LETTER_TYPE_OPT", opt);
        editor.commit();
    }

    @Override
    public int getLetterTypeOpt() {
        // Defaults to the small letter type when nothing is stored.
        return mSharedPreferences.getInt("LETTER_TYPE_OPT", SettingsSymbolFragment.LETTER_TYPE_SMALL);
    }

    @Override
    public boolean isStrongContrast() {
        return mSharedPreferences.getBoolean("CONTRAST_OPT", false);
    }

    @Override
    public void setStrongContrast(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("CONTRAST_OPT", value);
        editor.commit();
    }

    /**
     * True only when the symbol table has no rows; it relies on symbolRepository having been built
     * in onCreate.
     */
    public boolean isDbEmpty() {
        return symbolRepository.count() == 0;

    }

    /**
     * Only ICON_TYPE_HOLO gives true; ICON_TYPE_FULL and any other stored value give false.
     */
    public boolean isHoloMode() {
        boolean isHolo = false;
        switch (getIconType()) {
            case SettingsInterfaceFragment.ICON_TYPE_FULL:
                isHolo = false;
                break;
            case SettingsInterfaceFragment.ICON_TYPE_HOLO:
                isHolo = true;
                break;
        }
        return isHolo;
    }

    /**
     * Builds a yes/no dialog on ctx, which must be able to host a window, such as an Activity.
     * Both buttons share one listener, so it must tell them apart by its which argument,
     * BUTTON_POSITIVE or BUTTON_NEGATIVE. show is called here, so the caller gets no dialog
     * reference.
     */
    public void showConfirmDialog(String message, Context ctx, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.confirmation_dialog,
                null);
        ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
        TextView imageText = (TextView) layout.findViewById(R.id.toast_text);
        imageText.setText(message);
        builder.setView(layout);
        builder.setPositiveButton("DA", listener)
                .setNegativeButton("NE", listener).show();
    }

    /**
     * Fills the database from the asset list rename_banka.txt inside one ORMLite batch task. It
     * first creates the hidden gallery and five part-of-speech rows, then one symbol per line,
     * reusing galleries and categories already seen, and finally the user gallery and its category
     * before sorting. Any exception inside the task is printed and stops the import at that point.
     * Every create is unconditional and the lookup maps are local, so a second call inserts every
     * row again.
     */
    public void importAssetsToDb() {

        try {
            final Dao<Category, Long> catDao = databaseHelper.getCategoryDao();
            final Dao<Gallery, Long> galleryDao = databaseHelper.getGalleryDao();
            final Dao<Symbol, Long> symbolDao = databaseHelper.getSymbolDao();
            try {
                symbolDao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws SQLException, IOException {


                        PartOfSpeech adjAdv = new PartOfSpeech(PartOfSpeechEnum.PRIDJEVI_PRILOZI);
                        PartOfSpeech verb = new PartOfSpeech(PartOfSpeechEnum.GLAGOLI);
                        PartOfSpeech pre = new PartOfSpeech(PartOfSpeechEnum.PRIJEDLOZI);
                        PartOfSpeech noun = new PartOfSpeech(PartOfSpeechEnum.IMENICE);
                        PartOfSpeech other = new PartOfSpeech(PartOfSpeechEnum.OSTALO);

                        // Gallery marked invisible, created before any gallery from the list.
                        Gallery invisible = new Gallery("INVISIBLE_GALLERY_666", false, true, false);
                        invisible.setInvisible(true);
                        galleryDao.create(invisible);
                        List<PartOfSpeech> posList = new ArrayList<PartOfSpeech>();
                        posList.add(adjAdv);
                        posList.add(other);
                        posList.add(noun);
                        posList.add(pre);
                        posList.add(verb);

                        // The five parts of speech are stored before any symbol that refers to
                        // them is created.
                        for (PartOfSpeech p : posList) {
                            databaseHelper.getPartsOfSpeechDao().create(p);
                        }
                        /**
                         * tekstualna datoteka koja se čita
                         */
                        InputStream in = getResources().getAssets().open("rename_banka.txt");
                        if (in != null) {
                            Log.d("LOL", "It worked!");
                        }
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        String line = reader.readLine();

                        /**
                         * [GALLERY NAME + CATEGORY NAME] : Category
                         */
                        Map<String, Category> categoryMap = new HashMap<String, Category>();
                        // Galleries are keyed by the first segment of the second field. Categories
                        // are keyed by that segment joined to the category segment, so the same
                        // category name in two galleries gives two categories.
                        Map<String, Gallery> galleryMap = new HashMap<String, Gallery>();
                        Map<String, List<String>> gallerySymNamesMap = new HashMap<String, List<String>>();
                        PhraseCategory keyPhraseCategory = new PhraseCategory("Ključne fraze");

                        databaseHelper.getPhraseCategoryDao().create(keyPhraseCategory);

                        List<Symbol> keyFrazesAll = new ArrayList<Symbol>();

                        long start = System.currentTimeMillis();

                        while (line != null) {

                            // Each line needs two tab-separated fields, each a path of at least
                            // three slash-separated parts; fewer throws an index exception, which
                            // ends the batch. For example, a/b/item_1.png, a tab, then
                            // g/c/label_2.png gives originGallery a, originCategory b, imageName
                            // item, galleryName g, categoryName c, labelName label_2 and soundName
                            // label.
                            String[] parts = line.split("\t");
                            String dir = parts[0];
                            String picture = parts[1];

                            String[] pictureParts = picture.split("/");
                            String galleryName = pictureParts[0];
                            String categoryName = pictureParts[1];
                            // The lookahead regex splits only at the last dot, which drops the
                            // extension: name.v2.png keeps name.v2.
                            String labelName = pictureParts[2].split("\\.(?=[^\\.]+$)")[0] ;
                            String[] dirParts = dir.split("/");

                            String originGallery = dirParts[0];
                            String originCategory = dirParts[1];
                            // replaceAll removes every underscore followed by one digit, so item_1
                            // becomes item and x_12 becomes x2.
                            String imageName = dirParts[2].split("\\.(?=[^\\.]+$)")[0].replaceAll("_\\d","");

                            String soundName = labelName.replaceAll("_\\d","");
                            // The next line is read now so the loop condition sees it; everything
                            // below uses the fields already parsed.
                            line = reader.readLine();
                            Gallery gallery;
                            // The first line with a new gallery key creates that gallery under the
                            // origin name from the first field, and later lines reuse it. Three
                            // specific key names, compared ignoring case, get fixed indexes 0, 1
                            // and 2; any other key keeps the constructor default.
                            if (galleryMap.containsKey(galleryName)) {
                                gallery = galleryMap.get(galleryName);
                            } else {
                                gallery = new Gallery(originGallery, true, true, false);
                                if (galleryName.equalsIgnoreCase("arasaac")) {
                                    gallery.setCurrentIndex(0);
                                } else if (galleryName.equalsIgnoreCase("sclera")) {
                                    gallery.setCurrentIndex(1);
                                } else if (galleryName.equalsIgnoreCase("mulberry")) {
                                    gallery.setCurrentIndex(2);
                                }
                                galleryDao.create(gallery);
                                Log.d("PUNJENJE", "Napravio galeriju " + gallery.getName() + " za simbol " + imageName + " pirat: " + labelName);
                                galleryMap.put(galleryName, gallery);

                            }

                            Category category;
                            if (categoryMap.containsKey(galleryName + categoryName)) {
                                category = categoryMap.get(galleryName + categoryName);

                            } else {
                                // Stored with the origin category name from the first field and
                                // the category segment from the second.
                                category = new Category(true, false, originCategory, categoryName, true, gallery);
                                catDao.create(category);
                                Log.d("PUNJENJE", "Napravio kategoriju" + category.getName());
                                categoryMap.put(galleryName + categoryName, category);
                            }
                            // label, EN_soundAsset, MK_soundAsset, imageAsset, Gallery, partOfSpeech, category

                            Random random = new Random();
                            // Picks one of the five parts of speech at random for the constructor.
                            // The rules below replace it, starting with other, so the stored value
                            // never depends on this pick.
                            PartOfSpeech pos = posList.get(random.nextInt(posList.size()));
                            // As the warnings show, false asks for the female voice path and true
                            // for the male one. A missing file is only logged, and the symbol is
                            // still saved with a null path.
                            String MK_soundAsset = getResourceLoader().getSoundAssetPath(soundName, false);
                            if (MK_soundAsset == null){
                                Log.w(TAG, "Nedostaje ŽENSKI:"+soundName);
                            }

                            String EN_soundAsset = getResourceLoader().getSoundAssetPath(soundName, true);
                            if (EN_soundAsset == null){
                                Log.w(TAG, "Nedostaje MUŠKI:"+soundName);
                            }

                            // Image path inside the app's symbols asset folder, built from the
                            // whole second field with its extension.
                            String
                                    imageAsset = "file:///android_asset/symbols/" + picture;

                            Symbol s = new Symbol(imageName, EN_soundAsset, MK_soundAsset, imageAsset, gallery, pos, category, true, false);

                            // Symbols in the category kljucne_rijeci are flagged as key words, and
                            // still get a part of speech below.
                            if (categoryName.equalsIgnoreCase("kljucne_rijeci")) {
                                s.setKeyWord(true);
                            }

                            /** defining part of speech **/

                            s.setPartOfSpeech(other);

                            // Category rules run first and label rules after, so a label match
                            // wins; an unlisted category keeps other. For example, label danas in
                            // category glagoli is set to verb here and then to the
                            // adjective-adverb row below.
                            if (categoryName.equalsIgnoreCase("fraze,_pitanja,_recenice_i_orijentacija")) {
                                s.setPartOfSpeech(other);
                            } else if (categoryName.equalsIgnoreCase("glagoli")) {
                                s.setPartOfSpeech(verb);
                            } else if (categoryName.equalsIgnoreCase("hrana_i_pice")) {
                                s.setPartOfSpeech(noun);
                            } else if (categoryName.equalsIgnoreCase("igracke")) {
                                s.setPartOfSpeech(noun);
                            } else if (categoryName.equalsIgnoreCase("mjesta")) {
                                s.setPartOfSpeech(noun);
                            } else if (categoryName.equalsIgnoreCase("namjestaj")) {
                                s.setPartOfSpeech(noun);
                            } else if (categoryName.equalsIgnoreCase("odjeca")) {
                                s.setPartOfSpeech(noun);
                            } else if (categoryName.equalsIgnoreCase("osjecaji")) {
                                s.setPartOfSpeech(adjAdv);
                            } else if (categoryName.equalsIgnoreCase("osobe_i_zanimanja")) {
                                s.setPartOfSpeech(noun);
                            } else if (categoryName.equalsIgnoreCase("predmeti")) {
                                s.setPartOfSpeech(noun);
                            } else if (categoryName.equalsIgnoreCase("pridjevi")) {
                                s.setPartOfSpeech(adjAdv);
                            } else if (categoryName.equalsIgnoreCase("priroda")) {
                                s.setPartOfSpeech(noun);
                            } else if (categoryName.equalsIgnoreCase("tijelo")) {
                                s.setPartOfSpeech(noun);
                            } else if (categoryName.equalsIgnoreCase("uobicajene_aktivnosti_i_dogadjaji")) {
                                s.setPartOfSpeech(noun);
                            } else if (categoryName.equalsIgnoreCase("vozila")) {
                                s.setPartOfSpeech(noun);
                            } else if (categoryName.equalsIgnoreCase("zamjenice")) {
                                s.setPartOfSpeech(other);
                            } else if (categoryName.equalsIgnoreCase("zivotinje")) {

                                s.setPartOfSpeech(noun);
                            }

                            // Labels are compared ignoring case but with any _digit suffix still
                            // attached, so danas matches and danas_1 does not.
                            if (labelName.equalsIgnoreCase("danas") || labelName.equalsIgnoreCase("jucer") || labelName.equalsIgnoreCase("sutra")) {
                                s.setPartOfSpeech(adjAdv);
                            } else if (labelName.equalsIgnoreCase("boli_me") || labelName.equalsIgnoreCase("ne_moze") || labelName.equalsIgnoreCase("nema") || labelName.equalsIgnoreCase("prestani") || labelName.equalsIgnoreCase("spava_mi_se") || labelName.equalsIgnoreCase("cekaj")) {
                                s.setPartOfSpeech(verb);
                            } else if (labelName.equalsIgnoreCase("dobar_dan") || labelName.equalsIgnoreCase("dobro") || labelName.equalsIgnoreCase("hvala") || labelName.equalsIgnoreCase("kako_se_zoves") || labelName.equalsIgnoreCase("laku_noc") || labelName.equalsIgnoreCase("pa_pa") || labelName.equalsIgnoreCase("super") || labelName.equalsIgnoreCase("tu") || labelName.equalsIgnoreCase("u_sredini")) {
                                s.setPartOfSpeech(other);
                            } else if (labelName.equalsIgnoreCase("gdje") || labelName.equalsIgnoreCase("gore") || labelName.equalsIgnoreCase("ispod") || labelName.equalsIgnoreCase("ispred") || labelName.equalsIgnoreCase("iza") || labelName.equalsIgnoreCase("iznad") || labelName.equalsIgnoreCase("jos_malo") || labelName.equalsIgnoreCase("kako") || labelName.equalsIgnoreCase("koliko") || labelName.equalsIgnoreCase("lose") || labelName.equalsIgnoreCase("pokraj") ||
                                    labelName.equalsIgnoreCase("sve") || labelName.equalsIgnoreCase("tamo") || labelName.equalsIgnoreCase("tko") || labelName.equalsIgnoreCase("zasto") || labelName.equalsIgnoreCase("sto")
                                    ) {
                                s.setPartOfSpeech(adjAdv);
                            } else if (labelName.equalsIgnoreCase("u")) {
                                s.setPartOfSpeech(pre);
                            }

                            // Each symbol is inserted before the next line is read; the list
                            // collects every imported symbol.
                            symbolDao.create(s);
                            keyFrazesAll.add(s);
                        }
                        // Closing the reader also closes the asset stream under it.
                        reader.close();

                        Random rand = new Random();

                        // Created after the list, with index 3, which follows the indexes 0 to 2
                        // given to the known galleries.
                        Gallery userGallery = new Gallery(USER_GALLERY, true, true, true);
                        userGallery.setUser(true);
                        userGallery.setCurrentIndex(3);
                        galleryDao.create(userGallery);

                        // Only category of the user gallery.
                        Category userCategory = new Category(false, true, MEIN_SYMBOLS, "mein_syms", true, userGallery);
                        catDao.create(userCategory);

                        // Both sorts run inside the batch after every insert, so they work on the
                        // full data.
                        databaseHelper.sortCategoriesByName();
                        databaseHelper.sortSymbolsByName();

                        long now = System.currentTimeMillis();

                        // Integer division truncates, so 2500 ms logs as 2 seconds.
                        Log.d("BAZA", "Vrijeme punjenja [sec]:" + (now - start) / 1000);
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Runs after the batch, whether or not it succeeded, once for each stored gallery; the
        // result of each call is discarded here.
        List<Gallery> galleries = getGalleryRepository().findAll();
        for (Gallery g : galleries) {
            getCategoryRepository().findCategoriesByGallery(g, true, this);
        }

    }


    @Override
    public boolean isMaleVoice() {
        // Defaults to false when VOICE_MODE was never saved.
        return mSharedPreferences.getBoolean("VOICE_MODE", false);
    }

    @Override
    public void setMaleVoice(boolean value) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("VOICE_MODE", value);
        editor.commit();
    }

}
