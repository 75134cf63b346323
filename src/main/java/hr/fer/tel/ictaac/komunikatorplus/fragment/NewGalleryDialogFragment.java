/*
 * Dialog that either adds a new user gallery or renames an existing one, built on the title,
 * description, text field and button of NewSomethingFragment. onCreate looks up the gallery to
 * edit and switches the application state while the dialog is open. The button creates or renames
 * the gallery, refreshes the activity and dismisses the dialog, and onDismiss refreshes again and
 * switches the state to EDIT_SYMBOLS.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.fer.tel.ictaac.komunikatorplus.KomState;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;

/**
 * Dialog for adding or renaming a user gallery.
 */
public class NewGalleryDialogFragment extends NewSomethingFragment {
	public static final String EDIT_EXISTING_GALLERY_ID = "EDIT_EXISTING_GALLERY_ID";
	private Gallery existingGallery;

	/**
	 * An id of 0 creates a new gallery, any other id renames that gallery.
	 */
	public static NewGalleryDialogFragment newInstance(long editGalleryID) {
		NewGalleryDialogFragment frag = new NewGalleryDialogFragment();
		Bundle args = new Bundle();
		args.putLong(EDIT_EXISTING_GALLERY_ID, editGalleryID);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lookup also runs for id 0; a null result selects the create path below.
		existingGallery = application.getGalleryRepository().findGalleryById(
				getArguments().getLong(EDIT_EXISTING_GALLERY_ID));
		application.setState(KomState.ADD_NEW_SYM_GALLERY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		title.setText("Dodavanje nove galerije");
		description.setText("Upišite naziv nove galerije.");
		editText.setText(existingGallery == null ? "" : existingGallery.getName());

		// Receives the names of every existing gallery.
		enableForFreeName(application.getDatabaseHelper().retrieveGalleryNames());

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = editText.getText().toString();
				if (existingGallery != null) {
					existingGallery.setName(newName);
					application.getGalleryRepository().update(existingGallery);
					application.displayToast("Galerija " + newName + " ažurirana.", true);
				} else {
					application.getGalleryRepository().create(new Gallery(newName, true, false, true));
					application.displayToast("Galerija " + newName + " dodana.", true);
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
		// Runs on every dismissal, including cancel, so the state always returns to symbol
		// editing.
		application.setState(KomState.EDIT_SYMBOLS);
	}
}
