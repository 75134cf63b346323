/*
 * Shows a frameless, translucent full-screen help prompt. The help button sets the application
 * state to DEFAULT, asks the application for contextual help and closes the dialog. A tap on the
 * background opens the application's confirm dialog, and only the positive answer closes this
 * dialog.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import hr.fer.tel.ictaac.komunikatorplus.KomState;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;

public class HelpDialogFragment extends DialogFragment {
	private static final String TAG = "HelpDialogFragment";

	private KPlusButton btnHelp;
	
	private KPlusButton btnOpen;
	
	private KomunikatorPlusApplication application;
	
	private View root;

	/**
	 * Sets an empty argument bundle, so getArguments() is not null later.
	 */
	public static HelpDialogFragment newInstance() {
		HelpDialogFragment fragment = new HelpDialogFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public HelpDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read in onCreate because both click handlers use it.
		application = (KomunikatorPlusApplication) getActivity().getApplication();

		int style = DialogFragment.STYLE_NO_FRAME, theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		setStyle(style, theme);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_help, container, false);
		
		root = view.findViewById(R.id.root);
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap outside the buttons does not close the dialog directly; it asks for
				// confirmation first.
				application.showConfirmDialog("Odustati?", getActivity(), new ConfirmDialogListener());
			}
		});
		
		btnHelp = (KPlusButton) view.findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is reset before help is shown, and the dialog is dismissed afterwards.
				application.setState(KomState.DEFAULT);
				application.showContextualHelp();
				dismiss();
			}
		});

		return view;

	}
	
	/**
	 * Only BUTTON_POSITIVE dismisses; any other answer leaves the help dialog open.
	 */
	private class ConfirmDialogListener implements DialogInterface.OnClickListener {
		@Override
	    public void onClick(DialogInterface dialog, int choice) {
	        switch (choice){
	        case DialogInterface.BUTTON_POSITIVE:
	        	dismiss();
				break;
	        default:
	        	break;
	        }
	    }
	}
}
