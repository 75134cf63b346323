/*
 * Dialog that either adds a phrase category under a given parent, or at the root when no parent is
 * given, or renames an existing category. onCreate looks up the category to edit and the parent,
 * then switches the application state while the dialog is open. The button creates or renames the
 * category, refreshes the activity and dismisses the dialog, and onDismiss refreshes again and
 * returns the state to EDIT_PHRASES.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.fer.tel.ictaac.komunikatorplus.KomState;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;

/**
 * Dialog for adding or renaming a phrase category.
 */
public class NewPhraseCategoryDialogFragment extends NewSomethingFragment {
	public static final String PARENT_CAT = "PARENT_CAT";
	public static final String EDIT_EXISTING_CAT_ID = "EDIT_EXISTING_CAT_ID";
	/**
	 * An id of 0 means no parent (the phrase root), or a new category instead of a rename.
	 */
	public static final long NOTHING = 0;
	private PhraseCategory existingCat;
	private PhraseCategory parent;

	public static NewPhraseCategoryDialogFragment newInstance(long parentCatID, long editCatID) {
		NewPhraseCategoryDialogFragment frag = new NewPhraseCategoryDialogFragment();
		Bundle args = new Bundle();
		args.putLong(PARENT_CAT, parentCatID);
		args.putLong(EDIT_EXISTING_CAT_ID, editCatID);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lookup also runs for NOTHING; a null result selects the create path.
		existingCat = application.getPhraseCategoryRepository().findByID(
				getArguments().getLong(EDIT_EXISTING_CAT_ID));
		long parentCatID = getArguments().getLong(PARENT_CAT);
		// With NOTHING the parent stays null, so a new category is made at the phrase root.
		if (parentCatID != NOTHING) {
			parent = application.getPhraseCategoryRepository().findByID(parentCatID);
		}
		application.setState(KomState.ADD_NEW_CAT_PHRASE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		title.setText("Dodavanje nove kategorije fraza");
		description.setText("Upišite naziv nove kategorije fraza.");
		editText.setText(existingCat == null ? "" : existingCat.getName());

		// The names are fetched for this parent, or with null at the root.
		enableForFreeName(application.getDatabaseHelper().retrievePhraseCategoryNames(parent));

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = editText.getText().toString();
				if (existingCat != null) {
					existingCat.setName(newName);
					application.getPhraseCategoryRepository().update(existingCat);
					application.displayToast("Kategorija " + newName + " ažurirana.", true);
				} else {
					// A new category is marked as made by the user, not a default one, and is
					// placed under the parent; a rename keeps the category's current parent.
					PhraseCategory category = new PhraseCategory(newName);
					category.setDefault(false);
					category.setUser(true);
					category.setParent(parent);
					application.getPhraseCategoryRepository().create(category);
					application.displayToast("Kategorija " + newName + " dodana.", true);
				}
				// dismiss triggers onDismiss, which refreshes once more and resets the state.
				activity.refreshAfterEdit();
				dismiss();
			}
		});

		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		activity.refreshAfterEdit();
		// Runs on every dismissal, including cancel, so the state always goes back to phrase
		// editing.
		application.setState(KomState.EDIT_PHRASES);
	}
}
