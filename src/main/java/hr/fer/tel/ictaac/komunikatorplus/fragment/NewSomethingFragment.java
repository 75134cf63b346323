/*
 * Base dialog for entering a name. onCreate drops the dialog title and keeps the application and
 * the hosting activity, which must implement MainIF or the cast throws. onCreateView inflates the
 * layout and stores the title, description, name field and confirm button in protected fields.
 * enableForFreeName uses button and editText, so it works only after onCreateView has run.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.MainIF;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Osnova dijaloga za dodavanje ili preimenovanje: naslov, opis, polje za naziv i gumb za potvrdu.
 */
public class NewSomethingFragment extends DialogFragment {

	protected KomunikatorPlusApplication application;
	protected MainIF activity;
	protected TextView title;
	protected TextView description;
	protected EditText editText;
	protected KPlusButton button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default dialog theme; only the title area is removed.
		setStyle(STYLE_NO_TITLE, 0);
		// getActivity() must be non-null here, which holds in onCreate once the fragment is
		// attached.
		application = (KomunikatorPlusApplication) getActivity().getApplication();
		activity = (MainIF) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_new_something, container, false);
		title = (TextView) rootView.findViewById(R.id.title);
		description = (TextView) rootView.findViewById(R.id.description);
		editText = (EditText) rootView.findViewById(R.id.edit_text);
		button = (KPlusButton) rootView.findViewById(R.id.btn_create);
		return rootView;
	}

	/**
	 * Keeps the button enabled only for a name that is not empty and not taken. Names are
	 * compared ignoring case; a prefilled name that is taken keeps it disabled.
	 */
	protected void enableForFreeName(Collection<String> takenNames) {
		// CASE_INSENSITIVE_ORDER makes contains ignore case, so with "Hrana" taken, typing "hrana"
		// keeps the button off; taken names that differ only in case collapse into one entry.
		final Set<String> reservedNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		reservedNames.addAll(takenNames);
		// The button starts disabled whatever the field already holds; only a later edit can
		// enable it, because the watcher runs only on changes.
		button.setEnabled(false);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String newName = editText.getText().toString();
				// An empty field disables the button, but a field of only spaces such as " " has
				// length 1 and enables it unless that exact name is taken.
				button.setEnabled(newName.length() > 0 && !reservedNames.contains(newName));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
