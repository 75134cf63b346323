/*
 * A dialog for creating a category or renaming an existing one, configured by parent, gallery and
 * edit ids from its arguments. onCreate loads the matching entities and sets the application
 * state. onCreateView fills the layout inherited from NewSomethingFragment. It builds a
 * case-insensitive set of names already used for that parent and gallery, and enables save only
 * for a non-empty name outside that set. Saving updates or creates through the category
 * repository, shows a toast and refreshes the activity. Dismissal refreshes again and sets the
 * state to EDIT_SYMBOLS.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.fer.tel.ictaac.komunikatorplus.KomState;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.repository.CategoryRepository;

import java.sql.SQLException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Dialog for adding or editing a category.
 * 
 */
public class NewCategoryDialogFragment extends NewSomethingFragment {
	protected static final String TAG = NewCategoryDialogFragment.class
			.getSimpleName();
	public static final String PARENT_CAT = "PARENT_CAT";
	public static final String EDIT_EXISTING_CAT_ID = "EDIT_EXISTING_CAT_ID";
	public static final String GALLERY = "GALLERY";
	/**
	 * An id of 0 means no parent category, or no existing category to edit.
	 */
	public static final long NOTHING = 0;
	private long galleryID;
	private long editExistingCatID;
	private Category existingCat;
	private long parentCatID;
	private Category parent;
	private Set<String> reservedNames;
	private CategoryRepository catRepository;
	private Gallery gallery;

	public static NewCategoryDialogFragment newInstance(long parentCatID,
			long galleryID, long editCatID) {
		NewCategoryDialogFragment frag = new NewCategoryDialogFragment();
		Bundle args = new Bundle();
		args.putLong(PARENT_CAT, parentCatID);
		args.putLong(GALLERY, galleryID);
		args.putLong(EDIT_EXISTING_CAT_ID, editCatID);

		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments come from newInstance; a fragment created any other way has no arguments
		// and fails here.
		editExistingCatID = getArguments().getLong(EDIT_EXISTING_CAT_ID);
		parentCatID = getArguments().getLong(PARENT_CAT);
		galleryID = getArguments().getLong(GALLERY);
		catRepository = application.getCategoryRepository();
		application.setState(KomState.ADD_NEW_SYM_CATEGORY);

		// existingCat later decides between rename and create, and null means create. A
		// SQLException is only printed, leaving the fields null.
		try {
			existingCat = application.getCategoryRepository()
					.getCategoryDao().queryForId(editExistingCatID);
			gallery = application.getGalleryRepository()
					.getGalleryDao().queryForId(galleryID);
			// The parent is looked up only for a nonzero id; otherwise it stays null and is passed
			// as null to retrieveCategoryNames.
			if (parentCatID != NOTHING) {
				parent = catRepository.queryForID(parentCatID);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);

		title.setText("Dodavanje nove kategorije");
		description.setText("Upišite naziv nove kategorije.");

		// A new category starts with an empty field, and an edited one starts with its current
		// name.
		String existingName = existingCat == null ? "" : existingCat.getName();
		editText.setText(existingName);

		// CASE_INSENSITIVE_ORDER makes names that differ only in case, such as "Food" and "food",
		// count as the same.
		reservedNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		reservedNames.addAll(application.getDatabaseHelper()
				.retrieveCategoryNames(parent, gallery));

		// The text watcher is attached after setText, so the prefilled name does not enable the
		// button; it stays disabled until the user edits the text.
		button.setEnabled(false);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Klik");
				String newName = editText.getText().toString();
				// An existing category is renamed in place. Otherwise a new category is made in
				// the gallery and gets a parent only when parentCatID is nonzero.
				if (existingCat != null) {
					existingCat.setName(newName);
					catRepository.update(existingCat);
					application.displayToast("Kategorija " + newName
							+ " ažurirana.", true);
					activity.refreshAfterEdit();
				} else {
					Category category = new Category(false, true, newName,
							newName, true, gallery);
					if (parentCatID != NOTHING) {
						category.setParentCategory(parent);
					} 
					catRepository.create(category);
					application.displayToast("Kategorija " + newName
							+ " dodana.", true);
					activity.refreshAfterEdit();
				}
				dismiss(); 
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button is enabled only for a name that is non-empty and not in
				// reservedNames; for example, an empty field or a taken name in any letter case
				// keeps it disabled.
				String newName = editText.getText().toString();
				// name must be non-empty and not already taken
				if ((newName.length() == 0)
						|| reservedNames.contains(newName)) {
					button.setEnabled(false);
				} else {
					button.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return rootView;
	}

	/**
	 * The dismissal path runs after a save and after a cancel alike, so the state is always set
	 * back to EDIT_SYMBOLS.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		activity.refreshAfterEdit();
		application.setState(KomState.EDIT_SYMBOLS);
	}
}
