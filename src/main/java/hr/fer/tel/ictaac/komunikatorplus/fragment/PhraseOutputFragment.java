/*
 * Holds the symbol phrase the user is composing, shows it in a drag-reorderable grid, and drives
 * the buttons around it (play, delete/undo, export, mail, mode toggles). The list in outputList is
 * the single source for the phrase: every edit changes it, rebuilds the grid adapter through
 * updateOutputGrid and refreshes button visibility through checkButtons. Two undo paths share this
 * state: single deletions are pushed on a stack and restored one at a time, while a long press on
 * delete moves the whole phrase into a backup that the next delete/undo click puts back. A saved
 * Phrase is kept in phrase only while the list still matches it, and any edit clears it through
 * invalidateCurrentPhrase.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.j256.ormlite.dao.Dao;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.ImageUtils;
import hr.fer.tel.ictaac.komunikatorplus.MainIF;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.TtsClient;
import hr.fer.tel.ictaac.komunikatorplus.adapter.AskerovOutputPhraseDynamicGridAdapter;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.component.KplusButtonContainer;
import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseFragment;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;
import org.askerov.dynamicgrid.DynamicGridView.OnDropListener;

/**
 * Fragment showing the output phrase - the symbols selected
 * for the current phrase - together with its control buttons.
 */
public class PhraseOutputFragment extends KPlusFragment implements OnClickListener, OnLongClickListener{

	
	private static final String TAG = "PhraseOutputFragment";
	
	
	/**
	 * Upper bound checked by canAddSymbolToPhrase and also passed to the grid adapter as its
	 * column count; it is public, static and not final, so other code can change both at once.
	 */
	public static int NUM_SYMBOLS_PHRASE = 6; // max number of symbols in phrase 
    
    /**
     * The phrase's symbols in display order; every item is cast to Symbol elsewhere in this class,
     * so only Symbols may be put here.
     */
    private List<GridItemIF> outputList = new ArrayList<GridItemIF>();
    
    /**
     * Snapshot taken by makeUndoBackup when the whole phrase is cleared by a long press;
     * undoDeleteFromPhrase copies it back, and adding or loading a symbol empties it.
     */
    private List<GridItemIF> backupList = new ArrayList<GridItemIF>();
    
    /**
     * Stack of single deleted symbols, newest at the head; push and poll both work on the head.
     */
    private Deque<Symbol> deletedList = new LinkedList<Symbol>();
    
    /**
     * Saved phrase matching outputList, or null when the current list is unsaved or has been
     * edited since it was saved or loaded.
     */
    private Phrase phrase;
    
    private DynamicGridView gridOutput;

    private MainIF mainIF;
    
    private LinearLayout btnDeleteHolder;
    
    private LinearLayout btnUndoHolder;
    
    private KplusButtonContainer smallContainer;
    
    private KPlusButton btnSymCat;
    
    private KPlusButton btnFavorites;
    
    private KPlusButton btnPlay;
    
    private KPlusButton btnSendMail;
    
    private KPlusButton btnExport;
    
    private KPlusButton btnDelete;
    
    private KPlusButton btnUndo;
    
    private LinearLayout outputLayoutContainer;
    
    private LinearLayout phraseBar;
    
	/**
	 * Only switchToExportMode assigns this field, and it sets it to true.
	 */
	private boolean exportMode = false;

	/**
	 * True between a long-press clear-all and the next delete/undo click or symbol addition;
	 * checkButtons and onClick branch on it.
	 */
	private boolean undoMode = false;
    
    @SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	View viewOut = inflater.inflate(R.layout.phrase_output_fragment, container, false);
        
        // Small buttons register here and large ones with the inherited kplusContainer, so the two
        // groups get their text adjusted separately.
        smallContainer = new KplusButtonContainer();
        smallContainer.adjustTextWhenReady(viewOut);
        
        mainIF = (MainIF) getActivity();

        outputLayoutContainer = (LinearLayout)viewOut.findViewById(R.id.outputLayoutContainer);

        phraseBar = (LinearLayout)viewOut.findViewById(R.id.phrase_bar);
        
        btnPlay = (KPlusButton) viewOut.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);
        kplusContainer.registerResizeCandidate(btnPlay);
        
        btnExport = (KPlusButton) viewOut.findViewById(R.id.btn_export);
        btnExport.setOnClickListener(this);
        smallContainer.registerResizeCandidate(btnExport);
        
        btnSendMail = (KPlusButton) viewOut.findViewById(R.id.btn_send_mail);
        btnSendMail.setOnClickListener(this);
        smallContainer.registerResizeCandidate(btnSendMail);
        
        btnSymCat = (KPlusButton) viewOut.findViewById(R.id.btn_to_symbols);
        btnSymCat.setOnClickListener(this);
        kplusContainer.registerResizeCandidate(btnSymCat);
        btnFavorites = (KPlusButton) viewOut.findViewById(R.id.btn_to_phrases);
        btnFavorites.setOnClickListener(this);
        btnFavorites.setOnLongClickListener(this);
        kplusContainer.registerResizeCandidate(btnFavorites);
        btnDelete = (KPlusButton) viewOut.findViewById(R.id.btn_delete);
        btnDeleteHolder = (LinearLayout) viewOut.findViewById(R.id.btn_delete_holder);
        btnDelete.setOnClickListener(this);
        smallContainer.registerResizeCandidate(btnDelete);
        btnUndo = (KPlusButton) viewOut.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        smallContainer.registerResizeCandidate(btnUndo);
        btnUndoHolder = (LinearLayout) viewOut.findViewById(R.id.btn_undo_holder);
        btnDelete.setOnLongClickListener(this);
        
        gridOutput = (DynamicGridView) viewOut.findViewById(R.id.grid_output);

        // All buttons are looked up by now, which checkButtons needs because it sets their
        // visibility directly.
        checkButtons();
        gridOutput.setOnItemLongClickListener(new OnItemLongClickListener() {
            
        	@Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	
                gridOutput.startEditMode();
                return true;
            }
        });
        
        gridOutput.setOnDropListener(new OnDropListener() {
        	
        	@Override
            public void onActionDrop() {
        		
        		// The drop callback can fire outside edit mode; only a drag started by a long
        		// press is copied back.
        		if ( gridOutput.isEditMode() ) {
	                gridOutput.stopEditMode();
	                ListAdapter adapter = gridOutput.getAdapter();
	                // The adapter holds the reordered items, so outputList is rebuilt from it in
	                // adapter order; otherwise the next play, save or delete would use the old
	                // order.
	                outputList.clear();
	                for ( int i=0; i<adapter.getCount(); i++ ) {
	                	outputList.add((GridItemIF)adapter.getItem(i));
	                }
	                // A reordered phrase no longer matches the saved one, so the saved phrase is
	                // dropped.
	                invalidateCurrentPhrase();
        		}
            }
        });
        // Function to play symbol's sound if it is clicked
        gridOutput.setOnItemClickListener(new OnItemClickListener() {

        	@Override
        	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        	
        		// The adapter's items are the Symbols from outputList, so the cast holds while
        		// that list holds only Symbols.
        		Symbol sym = (Symbol) ((AskerovOutputPhraseDynamicGridAdapter) parent.getAdapter()).getItem(position);
        		application.playAndAnimate(sym.getSoundPath(application.isMaleVoice()), view, null);
        	}
        });
        return viewOut;
    }
    
    /**
     * Returns the tts field, which is final and set to false.
     */
    public boolean isTts() {
        return tts;
    }
    // Text to speech task
    class TtsTask extends AsyncTask<String, Void, Void> {

        /**
         * Builds a client from the connection settings below, synthesises params[0] to a file on
         * the server and streams that file with a new MediaPlayer; any exception is printed and
         * the task returns null.
         */
        protected Void doInBackground(String... params) {

            try {
            	try {
            		TtsClient client = new TtsClient(SERVER_ADDRESS, SERVER_PORT, USER_NAME, 
            				PASSWORD, ACCESS_CODE, ACCESS_KEY, "Marica");
            		client.SetPitch(180);
            		client.SetRate(1);
            		String fileName = client.Synth(params[0], "./test.mp3");
            		MediaPlayer mp = new MediaPlayer();
            		mp.setDataSource("http://alfanum.ftn.uns.ac.rs:5021/" + fileName);
            		mp.prepare();
            		mp.start();
            	}catch(Exception e) {
            		System.out.println(e.toString());
            	}    
            		
            } finally {
            }
            return null;
        }
        
        protected void onPostExecute(Void result) {

        }
    }


    /**
     * Reads the speaker from default shared preferences and falls back to the literal default when
     * the key is absent.
     */
    private String getSpeaker() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		return sharedPref.getString(SPEAKER_KEY, "Marica");
	}
    
    /**
     * Key used by getSpeaker() to read the speaker from default shared preferences.
     */
    final String SPEAKER_KEY = "speaker";
    
    /**
     * Connection settings passed to TtsClient in TtsTask.
     */
    final String SERVER_ADDRESS = "alfanum.ftn.uns.ac.rs";
    
    final int SERVER_PORT = 5020;
    
    final String USER_NAME = "YOUR_USER_NAME";
    
    final String PASSWORD = "YOUR_PASSWORD";
    
    final String ACCESS_CODE = "YOUR_ACCESS_CODE";
	
    final int ACCESS_KEY = 0;  
    
    private final boolean tts = false;
    
    /**
     * Each view's layout params are cast to LinearLayout.LayoutParams, so these views must sit in
     * LinearLayouts for the casts to work.
     */
    public void adjustWeights(float weightSmall, float weightOutput, float weightPlayButton) {
        
        ((LinearLayout.LayoutParams)btnFavorites.getLayoutParams()).weight = weightSmall;
        ((LinearLayout.LayoutParams)btnSymCat.getLayoutParams()).weight = weightSmall;
        ((LinearLayout.LayoutParams)outputLayoutContainer.getLayoutParams()).weight = weightOutput;
        ((LinearLayout.LayoutParams)btnPlay.getLayoutParams()).weight = weightPlayButton;
    }
    
	@Override
	public void onClick(View view) {
		
		switch ( view.getId() ) {
		
		// Both this case and btn_undo run the same steps, so either button restores the backup in
		// undo mode and otherwise removes the last symbol.
		case R.id.btn_delete: // button in delete mode
			invalidateCurrentPhrase();
			if ( isUndoMode() ) 
				undoDeleteFromPhrase();
			else
				deleteSymbolFromPhrase();
			checkButtons();
			break;
			
		case R.id.btn_undo: // button in undo mode
			invalidateCurrentPhrase();
			if ( isUndoMode() )
				undoDeleteFromPhrase();
			else
				deleteSymbolFromPhrase();
			checkButtons();
			break;
			
		case R.id.btn_export: 
			mainIF.exportPhrase();
			break;
			
		case R.id.btn_to_phrases:
			mainIF.toggleMode();
			break;
			
		case R.id.btn_to_symbols:
			mainIF.toggleMode();
			break;
			
		case R.id.btn_play:
			// Only the grid's current child views are collected, and playPhrase animates them in
			// that order.
			List<View> views = new ArrayList<View>();
			
			for ( int i = 0; i < gridOutput.getChildCount(); i++ )
		    	views.add(gridOutput.getChildAt(i));

			playPhrase(phrase, views);
			break;
		}
	
		switch ( view.getId() ) {
		case R.id.btn_send_mail:
			sendPhraseByMail();
			break;
		}
	}
	
	/**
	 * With no symbols it does nothing. Without a saved phrase, or when the saved phrase has no
	 * recording, it plays each symbol's sound for the selected voice one after another from index
	 * 0; for example, three symbols give three sound paths played in order. Otherwise it plays the
	 * phrase's single recording and animates every view.
	 */
	public void playPhrase(Phrase phrase, List<View> views) {
		
		if ( this.outputList.size() == 0 )
			return;
		
		if ( phrase == null || phrase.getSoundPath() == null ) {
			
			List<String> symbolLinks = new ArrayList<String>();
			for ( GridItemIF wrapper : outputList )
				symbolLinks.add(((Symbol)wrapper).getSoundPath(application.isMaleVoice()));
			application.playSync(views, symbolLinks, 0);
		} else {
			
			application.playSingleAndAnimateMultiple(phrase.getSoundPath(), views, null);
		}
	}

	public void switchToPhraseMode() {
		
		btnFavorites.setVisibility(View.GONE);
		btnSymCat.setVisibility(View.VISIBLE);
	}
	
	public void switchToSymCatMode() {
		
		btnFavorites.setVisibility(View.VISIBLE);
		btnSymCat.setVisibility(View.GONE);
	}

	@Override
	public boolean onLongClick(View view) {
		
		switch ( view.getId() ) {
		case R.id.btn_delete:
			// A long press on delete clears the whole phrase into the backup and shows the undo
			// button in place of delete.
			invalidateCurrentPhrase();
			makeUndoBackup();
			switchToUndoMode();
			break;
		}
		
		return true;
	}

	
	public void switchToExportMode() {
		
		exportMode = true;
	}
	
	/**
	 * A new adapter is built on every call, using the grid's current height, which is 0 before the
	 * grid has been laid out.
	 */
	public void updateOutputGrid(Context context,  List<GridItemIF> items, int numberOfColumns) {
		
		gridOutput.setAdapter(new AskerovOutputPhraseDynamicGridAdapter(context, items, 
				numberOfColumns, gridOutput.getHeight()));
	}
	
	private void clearAll() {
		backupList.clear();
		outputList.clear();
		updateOutputGrid();
	}
	
	/**
	 * Returns null when the grid shows no children.
	 */
	public View getLastChildView() {
		
		if ( gridOutput.getChildCount() > 0 ) 
			return gridOutput.getChildAt(gridOutput.getChildCount()-1);
		else
			return null;
	}

	/**
	 * Leaves undo mode; the backup list is not touched here.
	 */
	public void switchToDeleteMode() {
		
		undoMode = false;
		btnUndoHolder.setVisibility(View.GONE);
		btnDeleteHolder.setVisibility(View.VISIBLE);
		checkButtons();
	}
	
	public void switchToUndoMode() {
		
		btnUndoHolder.setVisibility(View.VISIBLE);
		btnDeleteHolder.setVisibility(View.GONE);
		
		undoMode = true;
		checkButtons();
	}
	

	public boolean isExportMode() {
		return exportMode;
	}

	public boolean isUndoMode() {
		return undoMode;
	}

	public View getChildAt(int index) {
		return gridOutput.getChildAt(index);
	}
	
	public Symbol getSymbolFromAdapter(int index) {
		return (Symbol) ((AskerovOutputPhraseDynamicGridAdapter)gridOutput.getAdapter()).getItem(index);
	}

	public int getChildCount() {
		return gridOutput.getChildCount();
	}
	
	public void clearBackupList() {
		backupList.clear();
	}
	
	/**
	 * addSymbolToPhrase does not check this limit itself, so callers must.
	 */
	public boolean canAddSymbolToPhrase() {
		return outputList.size() < NUM_SYMBOLS_PHRASE;
	}
	
	/**
	 * With clear true the whole deletion stack is dropped and the undo menu item hidden; with
	 * clear false the item is hidden only when the stack is already empty. Either way any
	 * clear-all backup is discarded, the symbol's usage count is incremented and saved through the
	 * repository, and the symbol is appended at the end of the list.
	 */
	public void addSymbolToPhrase(Symbol s, boolean clear) {
		
		invalidateCurrentPhrase();
		switchToDeleteMode();
		
		if ( clear ) {
			clearDeletedSymbolList();
			mainIF.getUndoSymbolItem().setVisible(false);
		} else if ( deletedList.isEmpty() )
			mainIF.getUndoSymbolItem().setVisible(false);
			
		clearBackupList();
		switchToExportMode();
		s.incrementUsageCount();
		application.getSymbolRepository().update(s);
		outputList.add(s);
		checkButtons();
		updateOutputGrid();
	}
	
	public List<GridItemIF> getOutputList() {
		return outputList;
	}
	
	public boolean isUndoSymbolAvailable() {
		return !deletedList.isEmpty();
	}
	
	/**
	 * addAll appends to whatever backupList already holds; addSymbolToPhrase, loadPhrase and
	 * undoDeleteFromPhrase are where it gets emptied.
	 */
	public void makeUndoBackup() {
		
		// create a backup just in case to allow UNDO
		// in order for UNDO to work backup need to be 
		// created before all changes
		backupList.addAll(outputList);
		// clear all
		outputList.clear();
		updateOutputGrid();
	}
	
	public boolean isPhraseSaved() {
		return phrase != null;
	}
	
	/**
	 * Does nothing for an already-saved phrase (except a toast) or an empty list. On an
	 * SQLException the stack trace is printed and phrase stays null, though rows created before
	 * the failure remain.
	 */
	public void persistPhrase() {
		
		if ( phrase != null ) {
			application.displayToast(R.string.msg_phrase_already_saved, true);
			return;
		}
		if ( outputList.size() <= 0 ) return;
		
			try {
			// output phrase has to be persisted
			
			Dao<Phrase,Long> phraseDao = application.getDatabaseHelper().getPhraseDao();
			Dao<PhraseFragment,Long> phraseFragDao = application.getDatabaseHelper().getPhraseFragmentDao();
			
			Phrase savedPhrase = new Phrase();
			// set default to false
			savedPhrase.setDefault(false);
			// set phrase to user created
			savedPhrase.setUser(true);
			// The new phrase gets the index of the first phrase returned for category null minus
			// one; for example, a first phrase with index 3 gives 2, and with no phrases the index
			// is 0.
			List<Phrase> phraseList = application.getPhraseRepository().findPhrasesByCategory(null);
			// index is requried for proper loading of phrases into Phrase category
			// navigation system
			int phraseCurrIndex;
			if ( !phraseList.isEmpty() ) {
				Phrase firstPhrase = phraseList.get(0);
				// The first phrase is refreshed from the DAO before its index is read.
				phraseDao.refresh(firstPhrase);
				phraseCurrIndex = firstPhrase.getCurrentIndexWithinCategory() - 1;
			} else
				phraseCurrIndex = 0;
			savedPhrase.setCurrentIndexWithinCategory(phraseCurrIndex);
			
			phraseDao.create(savedPhrase);
			Log.d(TAG, "The following phrase created: " + savedPhrase.toString());
			
			for ( int i = 0; i < outputList.size(); i++ ) {
				
				Symbol sym = (Symbol) outputList.get(i);
				// symbols created when exporting a phrase are put into the
				// invisible gallery - this makes theses symbols invisible
				// for the "Symbols" tab but they are still accessible from the
				// corresponding phrase
				Symbol fragmentSymbol = new Symbol(sym, application.getGalleryRepository().getInvisibleGallery());
				application.getSymbolRepository().create(fragmentSymbol);
				
				// Each fragment records its position i, so the order of outputList is what gets
				// saved.
				phraseFragDao.create(new PhraseFragment(fragmentSymbol, i, savedPhrase));
			}
			
			// The phrase is kept only after all fragments are created, and checkButtons then shows
			// mail instead of export.
			phrase = savedPhrase;
			phraseDao.refresh(phrase);
			
			application.displayToast(R.string.msg_phrase_successfully_saved, true);
			
			mainIF.refreshCentralFragment();
			checkButtons();
			
		} catch (SQLException e ) {
			e.printStackTrace();
		}	
	}

	public DynamicGridView getGridOutput() {
		return gridOutput;
	}

	/**
	 * Removes the last symbol from the phrase and remembers it
	 * so that it can be restored later.
	 */
	public void deleteSymbolFromPhrase() {
		
		// Always takes the last symbol; an empty list leaves everything unchanged.
		int index = outputList.size();
		
		if ( index > 0 ) { 
			
			GridItemIF wrapper = outputList.remove(index - 1);
			// deletedList is a stack, so undoSymbol() restores the latest deletion first.
			// For example, after deleting C and then B, B comes back first.
			deletedList.push((Symbol) wrapper);
			mainIF.getUndoSymbolItem().setVisible(true);
			updateOutputGrid();
		}
	}
	
	private void updateOutputGrid() {
		updateOutputGrid(getActivity(), outputList, NUM_SYMBOLS_PHRASE);
	}

	/**
	 * Replaces the current list with the backup even when the backup is empty, then leaves undo
	 * mode.
	 */
	public void undoDeleteFromPhrase() {
		
		Log.d(TAG, "UNDO");
		
		outputList.clear();
		outputList.addAll(backupList);
		backupList.clear();
		updateOutputGrid();
		
		switchToDeleteMode();
	}
	
	public void invalidateCurrentPhrase() {
		phrase = null;
		checkButtons();
	}
	
	/**
	 * Both undo paths are reset and the undo menu item hidden; phrase is set without invalidation,
	 * so the loaded phrase counts as saved until edited.
	 */
	public void loadPhrase(Phrase phrase) {
		
		switchToDeleteMode();
		clearDeletedSymbolList();
		mainIF.getUndoSymbolItem().setVisible(false);
		this.phrase = phrase;
		clearBackupList();
		
		outputList.clear();
		outputList.addAll(FragmentUtils.phraseToListSym(phrase));
		
		updateOutputGrid();
		checkButtons();
	}
	
	/**
	 * In normal mode an empty list hides delete and export, a non-empty list shows them; undo mode
	 * hides export and shows delete. A saved phrase overrides both: delete shown, export gone,
	 * mail shown. So mail is visible only while phrase is non-null.
	 */
	public void checkButtons() {
		
		if (!undoMode) {
			
			if ( outputList.size() == 0 ) {
				
				btnDelete.setVisibility(View.INVISIBLE);
				btnExport.setVisibility(View.INVISIBLE);
				btnSendMail.setVisibility(View.GONE);
			}
			else {
				
				btnDelete.setVisibility(View.VISIBLE);
				btnExport.setVisibility(View.VISIBLE);
				btnSendMail.setVisibility(View.GONE);
			}
		} else {
			btnExport.setVisibility(View.INVISIBLE);
			btnSendMail.setVisibility(View.GONE);
			btnDelete.setVisibility(View.VISIBLE);
		}
		
		if ( phrase != null ) {
			
			btnDelete.setVisibility(View.VISIBLE);
			btnExport.setVisibility(View.GONE);
			btnSendMail.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An unsaved phrase is saved first; if the list is empty, nothing is saved and the attempt is
	 * only logged.
	 */
	public void sendPhraseByMail() {
		if ( phrase == null )
			persistPhrase();
		
		if ( phrase != null || outputList.size() > 0 ) {
				
			String text = "";
			
			// Names are joined with a trailing space, for example two symbols give "A B ".
			for ( int i = 0; i < outputList.size(); i++ )
				text += ((Symbol)outputList.get(i)).getName() + " ";
			
			final Intent mail = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
			mail.setType("text/plain");
			mail.putExtra(Intent.EXTRA_SUBJECT, "[Kom+] Poruka iz Komunikatora Plus");
			mail.putExtra(Intent.EXTRA_TEXT, text);
			
			ArrayList<Uri> uris = new ArrayList<Uri>();
			
			if ( phrase != null ) {
				phrase.toString();
				if ( phrase.getSoundPath() != null )
					uris.add(Uri.fromFile(new File(phrase.getSoundPath())));
			}
			
			// A snapshot of the grid at its current size is saved as an image and attached when
			// the save returns a path; the phrase recording is attached only if the phrase has
			// one.
			Bitmap bitmap = ImageUtils.loadBitmapFromView(gridOutput, gridOutput.getWidth(),
					gridOutput.getHeight());
			String path = ImageUtils.saveImageFromBitmap(application, bitmap, "mail");
			if ( path != null )
				uris.add(Uri.parse(path));
			mail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			
			startActivity(Intent.createChooser(mail, "Pošalji elektroničku poštu..."));
		} else
			Log.d(TAG, "Frazu nije moguće poslati. Mogući razlozi: fraza nije spremljena ili je modificirana");
	}
	
	/**
	 * A restore goes through addSymbolToPhrase with clear=false, so the rest of the deletion stack
	 * survives. It also counts as another use of the symbol.
	 */
	public void undoSymbol() {
		
		// Removes the newest deleted symbol from the stack before adding it back at the end of the
		// phrase.
		if ( !deletedList.isEmpty() ) 
			addSymbolToPhrase(deletedList.poll(), false);
		else 
			mainIF.getUndoSymbolItem().setVisible(false);
	}
	
	public void clearDeletedSymbolList() {
		deletedList.clear();
	}
	
	/**
	 * If getting the colours fails with an IllegalStateException, as Fragment.getResources does
	 * when the fragment is not attached, the activity is recreated instead.
	 */
	public void changeStyle(boolean selectPurple) {
		
		try {
			
			if ( !selectPurple ) {
				btnSymCat.setBackgroundResource(R.drawable.btn_green_selector);
				btnFavorites.setBackgroundResource(R.drawable.btn_green_selector);
				btnPlay.setBackgroundResource(R.drawable.btn_green_selector);
				phraseBar.setBackgroundColor(getResources().getColor(R.color.green_kplus));
				gridOutput.setBackgroundColor(getResources().getColor(R.color.green_kplus));
			} else {
				btnSymCat.setBackgroundResource(R.drawable.btn_purple_selector);
				btnFavorites.setBackgroundResource(R.drawable.btn_purple_selector);
				phraseBar.setBackgroundColor(getResources().getColor(R.color.magic_purple));
				gridOutput.setBackgroundColor(getResources().getColor(R.color.magic_purple));
				btnPlay.setBackgroundResource(R.drawable.btn_purple_selector);
			}
		} catch (IllegalStateException e) {
			mainIF.recreateActivity();
		}
	}
	@Override
	public void onChangeKplusBtnStyle() {
		// Refreshes only the small buttons here; the rest is left to the superclass call that
		// follows.
		smallContainer.refreshBtnStyle(application.isHoloMode());
		super.onChangeKplusBtnStyle();
	}
}
