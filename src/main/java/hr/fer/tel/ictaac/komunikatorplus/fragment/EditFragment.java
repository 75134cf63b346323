/*
 * Runs the edit bar: it keeps the current selection in items and a clipboard in copyItems, and
 * checkNoItems keeps every button's enabled state and the copy/paste visibility in step with both
 * lists. Other code feeds the selection through addItem, removeItem, setItems and clear. Button
 * clicks go to add, edit, copy, paste, delete, multiple-selection and back actions. Most of these
 * hand dialogs and navigation to MainActivity and write changes through ORMLite DAOs from the
 * application's database helper. Copy only snapshots the selection; paste recreates the copied
 * objects and their children under the current navigation object. Delete asks for confirmation
 * first, then removes each selected object that is not marked default, along with its children.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.MainActivity;
import hr.fer.tel.ictaac.komunikatorplus.PhrasePayload;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.RootPhrase;
import hr.fer.tel.ictaac.komunikatorplus.RootSymCat;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseFragment;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance listens to all seven buttons and tells them apart by view id in onClick.
 */
public class EditFragment extends KPlusFragment implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "EditFragment";

    private LinearLayout actionPlusBarLayout;

    private KPlusButton btnAdd;
    private KPlusButton btnEdit;
    private KPlusButton btnBack;
    private KPlusButton btnCopy;
    private KPlusButton btnPaste;
    private KPlusButton btnMultipleSelection;
    private KPlusButton btnDeleteDeactivate;


    /**
     * The current selection. Its size and its last element decide which buttons checkNoItems
     * enables. Edit acts on its first element, and delete acts on all of them.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Clipboard filled by performCopy. While it is non-empty, the paste button replaces the copy
     * button. It is emptied after a paste, by clear(), and when multiple selection is switched on.
     */
    private List<Object> copyItems = new ArrayList<>();

    /**
     * The hosting activity, cast in onCreateView. Every action goes through it, so this fragment
     * only works inside MainActivity.
     */
    private MainActivity mainIF;


    /**
     * Returns null until onCreateView has run.
     */
    public KPlusButton getBtnAdd() {
        return btnAdd;
    }

    /**
     * The lifecycle overrides below only call super; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mainIF = (MainActivity)getActivity();
        // The selection is reset each time the view is built, but the clipboard is kept, so a
        // pending paste survives a rebuild of the view.
        items = new ArrayList<>();
        View result = inflater.inflate(R.layout.edit_bar_fragment, container, false);

        // get application object
        application = (KomunikatorPlusApplication)getActivity().getApplication();


        actionPlusBarLayout = (LinearLayout)result.findViewById(R.id.edit_bar_layout);


        btnBack = (KPlusButton)result.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        // Each button is registered with the inherited kplusContainer in the same way as this one.
        kplusContainer.registerResizeCandidate(btnBack);

        btnAdd = (KPlusButton)result.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        kplusContainer.registerResizeCandidate(btnAdd);
        int addBackgroundResId;
        // The add button's background is chosen once, from the mode reported at view creation: the
        // purple selector when isSymCatActive() is false, the green one when it is true.
        if(!mainIF.isSymCatActive()){
            addBackgroundResId = R.drawable.btn_purple_selector;
        }else{
            addBackgroundResId = R.drawable.btn_green_selector;
        }
        btnAdd.setBackgroundResource(addBackgroundResId);

        btnEdit = (KPlusButton)result.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        kplusContainer.registerResizeCandidate(btnEdit);

        btnCopy = (KPlusButton)result.findViewById(R.id.btn_copy);
        btnCopy.setOnClickListener(this);
        kplusContainer.registerResizeCandidate(btnCopy);

        btnPaste = (KPlusButton)result.findViewById(R.id.btn_paste);
        btnPaste.setOnClickListener(this);
        kplusContainer.registerResizeCandidate(btnPaste);

        btnMultipleSelection = (KPlusButton)result.findViewById(R.id.btn_multiple_selection);
        btnMultipleSelection.setOnClickListener(this);
        kplusContainer.registerResizeCandidate(btnMultipleSelection);

        btnDeleteDeactivate = (KPlusButton)result.findViewById(R.id.btn_deletee);
        btnDeleteDeactivate.setOnClickListener(this);
        kplusContainer.registerResizeCandidate(btnDeleteDeactivate);

        // The selection was just emptied, so only add, multiple selection and back start enabled.
        // The clipboard decides whether copy or paste is shown.
        checkNoItems();

        return result;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btn_add) {
            // Action depends on current navigation
            performAdd();
        }
        else if (id == R.id.btn_edit) {
            // Action depends on type of currently selected object
            performEdit();
        }
        else if (id == R.id.btn_copy) {
            // add items to the paste group
            performCopy();
        }
        else if (id == R.id.btn_paste) {
            performPaste();
        }
        else if (id == R.id.btn_multiple_selection) {
            // isChecked already holds the toggled state here. Switching multiple selection on
            // empties the clipboard, so checkNoItems brings the copy button back. Switching it off
            // keeps the clipboard.
            if (btnMultipleSelection.isChecked()) {
                copyItems.clear();
                mainIF.enableMultipleSelection();
                checkNoItems();
            }
            else {
                mainIF.disableMultipleSelection();
                checkNoItems();
            }
        }
        else if (id == R.id.btn_deletee) {

            // Only the positive button deletes. refreshAfterEdit runs after performDelete so the
            // screen drops the removed rows. The negative button leaves the selection as it was.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            performDelete();
                            mainIF.refreshAfterEdit();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            // The singular or plural wording depends on how many items are selected. Delete cannot
            // be clicked with nothing selected, because checkNoItems disables it then.
            String label = items.size() > 1 ? "odabrane stavke?" : "odabranu stavku?";
            AlertDialog.Builder builder = new AlertDialog.Builder(mainIF);
            builder.setMessage("Jeste li sigurni da želite izbrisati "+label).setPositiveButton("Da, izbriši.", dialogClickListener)
                    .setNegativeButton("Ne, odustani od brisanja.", dialogClickListener).show();

        }
        else if (id == R.id.btn_back) {
            mainIF.goUpperLevel();
        }
    }

    /**
     * Picks the dialog from the type of the current navigation object. Inside a category or
     * gallery, adding is allowed only when it is user-owned; otherwise a toast is shown. At either
     * root it always opens a dialog. Any other type does nothing. performEdit passes an object's
     * id to the same dialog methods; here they receive 0.
     */
    private void performAdd() {
        Object currentNavObj = mainIF.getCurrentNavigationObject();

        if (currentNavObj instanceof Category) {
            Category cat = (Category)currentNavObj;

            if (!cat.isUser()) {
                application.displayToast("Dodavanje novog simbola ili nove kategorije moguće je isključivo u korisničkoj galeriji", true);
            }
            else {
                mainIF.showPickSymCatDialog();            }

        }
        else if (currentNavObj instanceof Gallery) {

            Gallery gall = (Gallery)currentNavObj;
            if (!gall.isUser()) {
                application.displayToast("Dodavanje nove kategorije moguće je isključivo u korisničkoj galeriji", true);
            }
            else {
                mainIF.showNewCategoryDialog(0);
            }
        }
        else if (currentNavObj instanceof RootSymCat) {
            mainIF.showNewGalleryDialog(0l);
        }
        else if (currentNavObj instanceof PhrasePayload) {
            PhrasePayload pr = (PhrasePayload)currentNavObj;
            // A phrase payload that holds a phrase rather than a phrase category gets no add
            // action.
            if (pr.isPhraseCategory()) {
                mainIF.showNewPhraseCategoryDialog(0l);
            }
        }
        else if (currentNavObj instanceof RootPhrase) {
            mainIF.showNewPhraseCategoryDialog(0l);
        }
        checkNoItems();
    }

    /**
     * Works on items.get(0) only. It relies on checkNoItems enabling the edit button only when
     * exactly one non-default item is selected; on an empty list get(0) would throw.
     */
    private void performEdit() {
        Object obj = items.get(0);
        if (obj instanceof Symbol) {
            Symbol s = (Symbol)obj;
            mainIF.startSymbolEditing(s);
        }
        else if (obj instanceof Category){
            Category cat = (Category)obj;
            mainIF.showNewCategoryDialog(cat.getId());
        }
        else if (obj instanceof Gallery) {
            Gallery gal = (Gallery)obj;
            mainIF.showNewGalleryDialog(gal.getId());
        }
        else if (obj instanceof PhrasePayload) {

            PhrasePayload pl = (PhrasePayload)obj;
            if (pl.isPhrase()) {
                mainIF.activatePhraseRecordDialogFragment(pl);
            }
            else {
                mainIF.showNewPhraseCategoryDialog(pl.getCategory().getId());
            }

        }
        else {
            Log.d(TAG, "TO DO, edit ostalih stvari");
        }
        checkNoItems();
        // performClick flips the toggle and runs the multiple-selection branch of onClick, which
        // calls disableMultipleSelection. performDelete and performCopy end multiple selection the
        // same way.
        if (btnMultipleSelection.isChecked()) {
            btnMultipleSelection.performClick();
        }
    }

    /**
     * Deletes each selected object through the helper for its type and counts the successes, so a
     * single summary toast is shown only if at least one delete worked. Default or non-user
     * objects are skipped silently because their helpers return false. Only unrecognised types get
     * the failure toast. The selection list itself is not cleared here.
     */
    private void performDelete() {
        int deletedItems = 0;
        for (Object obj : items) {
            boolean deletedSingle = false;
            if (obj instanceof Gallery) {
                deletedSingle = deleteGallery((Gallery)obj);
            }
            else if (obj instanceof Symbol) {
                deletedSingle = deleteSymbol((Symbol)obj);
            }
            else if (obj instanceof Category) {
                deletedSingle = deleteCategory((Category)obj);
            }
            else if (obj instanceof PhrasePayload) {
                PhrasePayload py = (PhrasePayload)obj;
                if (py.isPhrase()) {
                    deletedSingle = deletePhrase(py.getPhrase());
                }
                else if (py.isPhraseCategory()) {
                    deletedSingle = deletePhraseCategory(py.getCategory());
                }
                else {
                    Log.e(TAG, "Prepoznat PhrasePayload ali nije dobro handlan");
                }
            }
            else {
                application.displayToast(R.string.msg_delete_notok, false);
                Log.w(TAG, "Pokušaj brisanja itema koji nije prepoznat :/");
            }
            // Example: with two selected symbols, one of them default, deletedItems ends at 1, so
            // the completion toast is still shown.
            if (deletedSingle) {
                deletedItems++;
            }
        }
        if (deletedItems > 0) {
            application.displayToast("Brisanje je završeno.", true);
        }
        if (btnMultipleSelection.isChecked()) {
            btnMultipleSelection.performClick();
        }
        checkNoItems();
    }

    /**
     * Deletes the gallery's symbols, then its categories, then the gallery row, so children go
     * before their parent. Each delete is a separate call. An SQLException stops at that step,
     * leaves earlier deletes in place and returns false.
     */
    private boolean deleteGallery(Gallery obj) {
        // only delete if it is not default gallery
        if (obj.isUser() && !obj.isDefault() ) {
            try {
                // delete all symbols + categories + gallery
                application.getDatabaseHelper().getSymbolDao().delete(obj.getSymbols());
                application.getDatabaseHelper().getCategoryDao().delete(obj.getCategories());
                application.getDatabaseHelper().getGalleryDao().delete(obj);
                return true;

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Removes subcategories depth first, then this category's phrases, then the category row. The
     * return value of each child's delete is ignored, so a default subcategory is kept while this
     * category is still deleted and true is returned.
     */
    private boolean deletePhraseCategory(PhraseCategory category) {
        if (category.isDefault()) {
            return false;
        }
        try {
            // recursively delete everything
            ForeignCollection<PhraseCategory> collection = category.getSubCategories();
            for (PhraseCategory pc : collection) {
                deletePhraseCategory(pc);
            }

            // The loop walks a list copy, not the foreign collection, while the phrases it holds
            // are being deleted.
            List<Phrase> phrases = new ArrayList<>(category.getPhrases());
            for (Phrase p : phrases) {
                deletePhrase(p);
            }

            application.getDatabaseHelper().getPhraseCategoryDao().delete(category);
            return true;
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Each fragment is deleted together with its symbol. copyPhrase gives every fragment its own
     * symbol copy in the invisible gallery, so these symbols belong to this phrase alone.
     */
    private boolean deletePhrase(Phrase phrase) {
        if (phrase.isDefault()) {
            return false;
        }
        try {

            // delete fragments together with their symbols
            for (PhraseFragment ph : phrase.getFragments()) {
                Symbol s = ph.getSymbol();
                application.getDatabaseHelper().getPhraseFragmentDao().delete(ph);
                application.getDatabaseHelper().getSymbolDao().delete(s);
            }

            application.getDatabaseHelper().getPhraseDao().delete(phrase);
            return true;
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Default categories are kept. Subcategories are removed recursively first, then the
     * category's own symbols. The hidden symbol copies of saved phrases keep the category but sit
     * in the invisible gallery, so they stay.
     */
    private boolean deleteCategory(Category obj) {
        if (obj.isDefault()) {
            return false;
        }
        try {
            // recursively delete everything
            ForeignCollection<Category> collection = obj.getSubCategories();
            // Child results are ignored here too, so one failing subcategory does not stop this
            // category's own symbols and row from being deleted.
            for (Category cat : collection) {
                deleteCategory(cat);
            }

            application.getDatabaseHelper().getSymbolDao().delete(
                    application.getSymbolRepository().findSymbolsByCat(obj));
            application.getDatabaseHelper().getCategoryDao().delete(obj);
            return true;
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Default symbols are never deleted; false tells performDelete not to count this one.
     */
    private boolean deleteSymbol(Symbol obj) {
        if (obj.isDefault()) {
            return false;
        }
        try {
            application.getDatabaseHelper().getSymbolDao().delete(obj);
            return true;
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * What can be pasted depends on the navigation object. The symbol/category root accepts only
     * galleries. The phrase root or a phrase payload accepts phrases and phrase categories. A
     * gallery accepts only categories. A category accepts categories or symbols. Anything else is
     * skipped, with a toast only in the symbol/category branches. Any navigation object of another
     * type skips every item. onFinishedAction then runs whether or not anything was copied.
     */
    private void performPaste() {
        btnCopy.setVisibility(View.VISIBLE);
        btnPaste.setVisibility(View.GONE);
        int copiedDone = 0;
        Object navObj = mainIF.getCurrentNavigationObject();

        for (Object obj : copyItems) {
            if (navObj instanceof RootSymCat) {
                // nadji sva imena galerija
                List<String> galleryNames = application.getDatabaseHelper().retrieveGalleryNames();
                if (obj instanceof Gallery) {
                    if (!copyGallery((Gallery)obj, true, galleryNames)){
                        continue;
                    }
                }
                else {
                    application.displayToast("Na ovom ekranu možete kopirati isključivo galerije.", false);
                    continue;
                }
            }
            else if (navObj instanceof RootPhrase ||navObj instanceof PhrasePayload) {

                // A null parent means the phrase root, so the copies go to the top level.
                PhraseCategory parentCategory = null;
                if (!(navObj instanceof RootPhrase)) {
                    parentCategory = ((PhrasePayload)navObj).getCategory();
                }
                // Assumes every clipboard item is a PhrasePayload while phrases are shown.
                PhrasePayload payload = (PhrasePayload)obj;

                List<String> phraseNames = application.getDatabaseHelper().retrievePhraseNames(parentCategory);
                List<String> categoryNames = application.getDatabaseHelper().retrievePhraseCategoryNames(parentCategory);

                // Phrase and category names share one pool, so a pasted phrase is also renamed
                // when a category in the same parent already has its name.
                List<String> allNames = new ArrayList<>();
                allNames.addAll(categoryNames);
                allNames.addAll(phraseNames);

                if (payload.isPhrase()) {
                    if (!copyPhrase(payload.getPhrase(), parentCategory, true, allNames)){
                        continue;
                    }
                }
                else if (payload.isPhraseCategory()){
                    if (!copyPhraseCategory(payload.getCategory(), parentCategory, true, allNames)) {
                        continue;
                    }
                }
                else {
                    continue;
                }
            }
            else {
                if (navObj instanceof Gallery) {
                    // only categories can be copied into a gallery
                    Gallery gallery = (Gallery)navObj;
                    // A gallery is refused only when it is both default and not user-owned.
                    if (gallery.isDefault() && !gallery.isUser()) {
                        application.displayToast("Nije dozvoljeno kopiranje unutar standardne galerije.\nKopiranje je dozvoljeno unutar korisničke galerije.", false);
                        continue;
                    }
                    if (obj instanceof Category) {
                        Category category = (Category)obj;
                        // A null parent category places the copy at the gallery's top level. Its
                        // name is checked against the names already at that level.
                        if (!copyCategory(category, null, gallery, true, application.getDatabaseHelper().retrieveCategoryNames(null, gallery))){
                            continue;
                        }
                    }
                    else {
                        application.displayToast("Na ovom ekranu možete kopirati isključivo kategorije.", false);
                        continue;
                    }
                }
                else if (navObj instanceof Category) {
                    Category currentCategory = (Category) navObj;
                    Gallery gallery = currentCategory.getGallery();

                    // current category == target category
                    List<String> names = new ArrayList();
                    // As with galleries, the refusal needs both conditions: default and not
                    // user-owned.
                    if (currentCategory.isDefault() && !currentCategory.isUser()) {
                        application.displayToast("Nije dozvoljeno kopiranje unutar standardne kategorije.\nKopiranje je dozvoljeno unutar korisnički definirane kategorije.", false);
                        continue;
                    }
                    if (obj instanceof Category) {
                        // Each item type checks against its own names: categories against
                        // subcategory names in this category, symbols against symbol names in this
                        // category.
                        names.addAll(application.getDatabaseHelper().retrieveCategoryNames(currentCategory, gallery));
                        Category toCopy = (Category) obj;
                        if (!copyCategory(toCopy, currentCategory, gallery, true, names)) {
                            continue;
                        }
                    }
                    else if (obj instanceof Symbol){
                        names.addAll(application.getDatabaseHelper().retrieveSymbolNames(currentCategory));
                        Symbol symbol = (Symbol) obj;
                        if (!copySymbol(symbol, currentCategory, gallery, true, names)){
                            continue;
                        }
                    }
                    else {
                        application.displayToast("Na ovom ekranu možete kopirati ili simbole ili kategorije.", false);
                        continue;
                    }
                }
                else {
                    continue;
                }
            }
            // Reached only when the copy helper returned true; every continue above skips the
            // count.
            copiedDone++;
        }

        if (copiedDone !=0) {
            application.displayToast("Kopiranje je završeno.", false);
        }
        onFinishedAction();
    }

    /**
     * Emptying both lists makes checkNoItems show the copy button again before the screen is
     * refreshed.
     */
    private void onFinishedAction() {
        copyItems.clear();
        items.clear();
        checkNoItems();
        mainIF.refreshAfterEdit();
    }

    /**
     * Builds a new symbol row from the source's name, sounds, image and part of speech, placed in
     * the target gallery and category. Nothing is created, and false is returned, when the target
     * category is default. An SQLException also returns false. A null targetCategory would throw
     * here, so callers always pass a category.
     */
    private boolean copySymbol(Symbol symbol, Category targetCategory, Gallery targetGallery, boolean shouldResolveName, List<String> namesInTarget) {
        Log.d(TAG, "copy mofo symbol");

        try {
            Dao<Symbol, Long> symDao = application.getDatabaseHelper().getSymbolDao();

            // ako je target category default ne copee uopce!
            if (!targetCategory.isDefault()) {
                Symbol dbs = new Symbol(
                        symbol.getName(),
                        symbol.getSoundMale(),
                        symbol.getSoundFemale(),
                        symbol.getImagePath(),
                        targetGallery,
                        symbol.getPartOfSpeech(),
                        targetCategory,
                        false,
                        true
                        );

                // Callers that copy children pass resolution off with an empty list, so the
                // original name is kept.
                String name = determineName(symbol.getName(), namesInTarget, shouldResolveName);
                dbs.setName(name);

                // persist new
                symDao.create(dbs);

                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Copies the category's fields into a new user-owned, non-default row under the given parent
     * and gallery. The row is created before its symbols and subcategories so they can point to
     * it. Children keep their original names, and their results are ignored. True means this
     * category's own row was created.
     */
    private boolean copyCategory(Category category, Category targetParentcategory, Gallery targetGallery, boolean shouldResolveName, List<String> namesInTarget) {
        Log.d(TAG, "TODO copy mofo category");
        try {
            // getting the dao object for this token
            Dao<Category, Long> localCategoryDao = application.getDatabaseHelper().getCategoryDao();

            Category dbc = new Category();

            dbc.setCurrentIndexWithinGallery(category.getCurrentIndexWithinGallery());
            dbc.setDefault(false);
            dbc.setSafeName(category.getSafeName());
            dbc.setUser(true);
            dbc.setCurrentIndexWithinParentCategory(category.getCurrentIndexWithinParentCategory());
            dbc.setImagePath(category.getImagePath());
            dbc.setGallery(targetGallery);
            dbc.setParentCategory(targetParentcategory);
            // name must be unique
            String newName = determineName(category.getName(), namesInTarget, shouldResolveName);
            dbc.setName(newName);

            ForeignCollection<Symbol> symbols = category.getSymbols();
            ForeignCollection<Category> subcategories = category.getSubCategories();

            // lazy load da ih dohvati prije nego sebe
            List<Category> categoriesBackup = new ArrayList<>(subcategories);

            localCategoryDao.create(dbc);
            for (Symbol s : symbols) {
                // dbc was just marked non-default, so copySymbol's default-category check lets
                // each symbol through.
                copySymbol(s, dbc, targetGallery, false, new ArrayList<String>());
            }

            Log.d(TAG, "Recursively adding all child symbols and categories");
            for (Category cat : categoriesBackup) {
                // Recursion goes as deep as the category tree, and each level's copy becomes the
                // parent of the next.
                copyCategory(cat, dbc, targetGallery, false, new ArrayList<String>());
            }

        }
        catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * Same pattern as copyCategory: the new user-owned row is created first, then subcategories,
     * then phrases are copied under it with their original names. Child results are ignored; only
     * an exception here returns false.
     */
    private boolean copyPhraseCategory(PhraseCategory category, PhraseCategory targetCategory, boolean shouldResolveName, List<String> namesInTarget) {
        try {
            Dao<PhraseCategory, Long> localCategoryDao = application.getDatabaseHelper().getPhraseCategoryDao();

            PhraseCategory dbc = new PhraseCategory();

            dbc.setCurrentIndexWithinCategory(category.getCurrentIndexWithinCategory());

            dbc.setDefault(false);
            dbc.setUser(true);

            dbc.setParent(targetCategory);
            String newName = determineName(category.getName(), namesInTarget, shouldResolveName);
            dbc.setName(newName);

            ForeignCollection<PhraseCategory> subcategories = category.getSubCategories();

            // LAZY
            List<PhraseCategory> categoriesBackup = new ArrayList<>(subcategories);

            localCategoryDao.create(dbc);

            Log.d(TAG, "Recursively adding all child phrases and phrase categories");
            for (PhraseCategory cat : categoriesBackup) {
                copyPhraseCategory(cat, dbc, false, new ArrayList<String>());
            }

            // The phrases are read only after the new category is created. The new phrases are
            // attached to dbc, not to the source category, so this loop does not see them.
            for (Phrase p : category.getPhrases()) {
                copyPhrase(p, dbc, false, new ArrayList<String>());
            }
            return true;
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * The phrase row is created first so its fragments can point to it. Each fragment then gets a
     * new symbol copied into the invisible gallery and a new fragment at the same position. The
     * copy therefore shares no symbol with the source phrase, and deletePhrase can later remove
     * one phrase's symbols without touching the other's.
     */
    private boolean copyPhrase(Phrase phrase, PhraseCategory targetCategory, boolean shouldResolveName, List<String> namesInTarget) {

        try {
            Dao<PhraseFragment, Long> phraseFragmentDao = application.getDatabaseHelper().getPhraseFragmentDao();
            Dao<Phrase, Long> phraseDao = application.getDatabaseHelper().getPhraseDao();

            String newName = determineName(phrase.getName(), namesInTarget, shouldResolveName);
            Phrase phr = new Phrase();
            phr.setName(newName);
            phr.setSoundPath(phrase.getSoundPath());
            phr.setDefault(false);
            phr.setUser(true);
            phr.setPhraseCategory(targetCategory);
            phr.setCurrentIndexWithinCategory(phrase.getCurrentIndexWithinCategory());
            phraseDao.create(phr);


            ForeignCollection<PhraseFragment> fragments = phrase.getFragments();
            Dao<Symbol, Long> symbolDao = application.getDatabaseHelper().getSymbolDao();
            for (PhraseFragment fr : fragments) {
                Symbol s = fr.getSymbol();
                // each new fragment gets its own copy of the symbol in the invisible gallery
                Symbol newSymbol = new Symbol(s, application.getGalleryRepository().getInvisibleGallery());
                symbolDao.create(newSymbol);

                PhraseFragment phrFr = new PhraseFragment(newSymbol, fr.getPosition(), phr);
                phraseFragmentDao.create(phrFr);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * When resolveName is false, or the name is free, the name is returned unchanged. Otherwise
     * numbered suffixes are tried on the base name. Example: "Food" with "Food" and "Food(1)"
     * taken tries "Food(1)", then returns "Food(2)". If "Food(1)" through "Food(20)" are all
     * taken, the loop stops on the 21st try and returns "Food(20)".
     */
    private String determineName(String name, List<String> takenNames, boolean resolveName) {
        String result = name;
        if (resolveName) {
            int count = 0;
            while (takenNames.contains(result)) {
                if (++count  > 20) {
                    Log.w("EditFragment", "Name resolution failed after 20 times!");
                    break;
                }
                result = name + "(" + count +  ")";
            }
        }
        return result;
    }

    /**
     * Creates the new gallery under a resolved name, then copies only the top-level categories.
     * copyCategory recurses into subcategories itself, so copying the nested ones here too would
     * duplicate them. Each top-level category has a null parent, so its copy also lands at the top
     * level of the new gallery.
     */
    private boolean copyGallery(Gallery gallery, boolean shouldResolveName, List<String> namesInTarget) {
        try {
            // getting the dao object for this token
            Dao<Gallery, Long> localGalleryDao = application.getDatabaseHelper().getGalleryDao();

            // determine new name
            String newName = determineName(gallery.getName(), namesInTarget, shouldResolveName);

            Gallery dbGal = new Gallery(newName, true, false, true);
            dbGal.setUser(true);
            dbGal.setCurrentIndex(dbGal.getCurrentIndex());
            dbGal.setImagePath(gallery.getImagePath());
            localGalleryDao.create(dbGal);

            Log.d(TAG, "recursively copy everything from the old gallery (categories and symbols)");

            ForeignCollection<Category> cats = gallery.getCategories();
            List<Category> topLevel = new ArrayList<>();
            for (Category category : cats) {
                // Example: with categories X, and Y whose parent is X, only X is collected; Y is
                // copied through X's recursion.
                if (category.getParentCategory() == null) {
                    topLevel.add(category);
                }
            }

            for (Category category : topLevel) {
                copyCategory(category, category.getParentCategory(), dbGal, false, new ArrayList<String>());
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies the selection's object references into the clipboard and swaps copy for paste. The
     * selection stays, so checkNoItems still enables buttons based on it.
     */
    private void performCopy() {
        btnCopy.setVisibility(View.GONE);
        btnPaste.setVisibility(View.VISIBLE);

        copyItems.clear();
        copyItems.addAll(items);
        checkNoItems();
        if (btnMultipleSelection.isChecked()) {
            btnMultipleSelection.performClick();
        }
    }

    /**
     * Each change to the selection re-runs checkNoItems so the buttons match at once.
     */
    public void addItem(Object item) {
        items.add(item);
        checkNoItems();
    }

    public void removeItem(Object item) {
        // Removing an item that is not in the list leaves it unchanged, but the buttons are still
        // recomputed.
        items.remove(item);
        checkNoItems();
    }

    /**
     * Enables buttons by selection size. With 0 items: add, multiple selection and back. With 1:
     * everything but add. With more: everything but add and edit, because edit handles one object.
     * Only the last selected item is checked for being default, and a default item disables edit
     * and delete. The clipboard block at the end has the final say on copy and paste visibility.
     */
    public void checkNoItems() {
        // Before onCreateView every button field is null, so the method returns without touching
        // them.
        if (btnAdd == null) {
            // view not created yet
            Log.w(TAG, "Buttons are not yet initialized!");
            return;
        }
        int nm = items.size();
        if (nm == 0) {
            btnAdd.setEnabled(true);
            btnMultipleSelection.setEnabled(true);
            btnEdit.setEnabled(false);
            btnCopy.setEnabled(false);
            btnPaste.setEnabled(false);
            btnDeleteDeactivate.setEnabled(false);
            btnBack.setEnabled(true);
        }
        else if (nm == 1) {
            btnAdd.setEnabled(false);
            btnMultipleSelection.setEnabled(true);
            btnEdit.setEnabled(true);
            btnCopy.setEnabled(true);
            btnPaste.setEnabled(true);
            btnDeleteDeactivate.setEnabled(true);
            btnBack.setEnabled(true);

            Object in = items.get(nm-1);
            if (in instanceof GridItemIF) {
                GridItemIF gitif = (GridItemIF)in;
                if (gitif.isDefault()) {
                    btnEdit.setEnabled(false);
                    btnDeleteDeactivate.setEnabled(false);
                }

            }
            else if (in instanceof PhrasePayload) {
                PhrasePayload pl = (PhrasePayload)in;
                // Checks the default flag of the category or of the phrase, whichever the payload
                // holds.
                if ((pl.isPhraseCategory()? pl.getCategory() : pl.getPhrase()).isDefault()) {
                    btnEdit.setEnabled(false);
                    btnDeleteDeactivate.setEnabled(false);
                }
            }
        }
        else {
            btnAdd.setEnabled(false);
            btnMultipleSelection.setEnabled(true);
            btnEdit.setEnabled(false);
            btnCopy.setEnabled(true);
            btnPaste.setEnabled(true);
            btnDeleteDeactivate.setEnabled(true);
            btnBack.setEnabled(true);

            Object in = items.get(nm-1);
            if (in instanceof GridItemIF) {
                GridItemIF gitif = (GridItemIF)in;
                if (gitif.isDefault()) {
                    btnEdit.setEnabled(false);
                    btnDeleteDeactivate.setEnabled(false);
                }
            }
            else if (in instanceof PhrasePayload) {

                PhrasePayload pl = (PhrasePayload)in;
                if ((pl.isPhraseCategory()? pl.getCategory() : pl.getPhrase()).isDefault()) {
                    btnEdit.setEnabled(false);
                    btnDeleteDeactivate.setEnabled(false);
                }
            }

        }

        // handle paste button
        if (copyItems.size() >0) {
            btnPaste.setVisibility(View.VISIBLE);
            btnPaste.setEnabled(true);
            btnCopy.setVisibility(View.GONE);
        }
        else {
            btnCopy.setVisibility(View.VISIBLE);
            btnPaste.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later addItem and removeItem calls change
     * that same list.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        checkNoItems();
    }

    /**
     * Also empties the clipboard, so the copy button comes back.
     */
    public void clear() {
        items.clear();
        copyItems.clear();
        checkNoItems();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }


    /**
     * Returns true to mark a long click as handled, with no other effect.
     */
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
