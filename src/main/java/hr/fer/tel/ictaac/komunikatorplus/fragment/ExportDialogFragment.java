/*
 * Shows a frameless, translucent full-screen dialog with save, send-by-mail and cancel buttons,
 * placed over a rectangle the caller supplies. newInstance packs the save flag, spacer fractions
 * and geometry into the arguments, and onCreate reads them back into fields. onCreateView moves
 * the root to the given position, splits its row into left spacer, content and right spacer by
 * weight, and wires the buttons, while onResume applies the width and height. Save and send call
 * the activity's savePhrase or sendPhraseByMail and then dismiss; cancel only dismisses.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import hr.fer.tel.ictaac.komunikatorplus.MainActivity;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;

public class ExportDialogFragment extends DialogFragment implements OnClickListener {
	private static final String TAG = "ExportDialogFragment";

	private static final String STYLE_NUM = "num";
	private static final String SAVE_OPTION = "SAVE_OPTION";
	private static final String LEFT_PERCENTAGE = "LEFT_PERCENTAGE";
	private static final String RIGHT_PERCENTAGE = "RIGHT_PERCENTAGE";
	private static final String DIALOG_WIDTH = "DIALOG_WIDTH";
	private static final String DIALOG_HEIGHT = "DIALOG_HEIGHT";
	private static final String DIALOG_X = "DIALOG_X";
	private static final String DIALOG_Y = "DIALOG_Y";

	private MainActivity activity;

	/**
	 * Copied from the arguments in onCreate, so the values come back when the fragment is
	 * recreated from its arguments.
	 */
	private boolean saveOption;
	private float leftPercentage;
	private float rightPercentage;
	private int dialogWidth;
	private int dialogHeight;
	private float dialogX;
	private float dialogY;
	
	private View phoneyLeft;
	private LinearLayout container;
	private KPlusButton btnSave;
	private KPlusButton btnSendMail;
	private View phoneyRight;
	private KPlusButton btnCancel;
	
	public ExportDialogFragment() {
	}

	/**
	 * Must be used to create the dialog, since onCreate reads getArguments() without a null check.
	 * The two fractions are shares of the row width, e.g. 0.2 left and 0.3 right leave 0.5 for the
	 * buttons.
	 */
	public static ExportDialogFragment newInstance(boolean saveOption, float leftPercentage, float rightPercentage, int dialogWidth, int dialogHeight, float dialogX, float dialogY) {
		ExportDialogFragment fragment = new ExportDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(SAVE_OPTION, saveOption);
		args.putFloat(LEFT_PERCENTAGE, leftPercentage);
		args.putFloat(RIGHT_PERCENTAGE, rightPercentage);
		args.putInt(DIALOG_WIDTH, dialogWidth);
		args.putInt(DIALOG_HEIGHT, dialogHeight);
		args.putFloat(DIALOG_X, dialogX);
		args.putFloat(DIALOG_Y, dialogY);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MainActivity, because the save and send buttons call its methods.
		activity = (MainActivity) getActivity();
		
		// The default of true applies only when the key is absent, and newInstance always sets it.
		this.saveOption = getArguments().getBoolean(SAVE_OPTION, true);
		this.leftPercentage = getArguments().getFloat(LEFT_PERCENTAGE);
		this.rightPercentage = getArguments().getFloat(RIGHT_PERCENTAGE);
		this.dialogWidth = getArguments().getInt(DIALOG_WIDTH);
		this.dialogHeight = getArguments().getInt(DIALOG_HEIGHT);
		this.dialogX = getArguments().getFloat(DIALOG_X);
		this.dialogY = getArguments().getFloat(DIALOG_Y);

		// No frame plus a translucent full-screen theme, so only the layout's own views and the
		// caller's placement decide what shows.
		int style = DialogFragment.STYLE_NO_FRAME, theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		setStyle(style, theme);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialog_export, container, false);

		phoneyLeft = view.findViewById(R.id.phoney_left);
		
		// The buttons sit in nested rows inside the container, so each lookup walks container,
		// then row, then button.
		btnSave = (KPlusButton) view.findViewById(R.id.container).findViewById(R.id.ll_btn_row).findViewById(R.id.btn_save);
		this.container = (LinearLayout) view.findViewById(R.id.container);
		btnSendMail = (KPlusButton) view.findViewById(R.id.container).findViewById(R.id.ll_btn_row).findViewById(R.id.btn_send_mail);
		
		phoneyRight = view.findViewById(R.id.phoney_right);
		
		btnCancel = (KPlusButton) view.findViewById(R.id.container).findViewById(R.id.ll_cancel_row).findViewById(R.id.btn_cancel);
		
		
		// The root view is moved to the caller's rectangle in pixels, so it appears over the area
		// that opened it; onResume sizes it.
		view.setX(dialogX);
		view.setY(dialogY);
		view.requestLayout();
		
		// Adjusting weights of phoney views and middle content container
		LayoutParams leftParams = (LayoutParams) phoneyLeft.getLayoutParams();
		leftParams.weight = leftPercentage;
		LayoutParams middleParams = (LayoutParams) this.container.getLayoutParams();
		// The content gets what is left after both spacers, e.g. left 0.25 and right 0.15 give it
		// a weight of 0.6, so the two fractions must sum to at most 1 to keep this weight from
		// going negative.
		middleParams.weight = 1 - (leftPercentage + rightPercentage);
		LayoutParams rightParams = (LayoutParams) phoneyRight.getLayoutParams();
		rightParams.weight = rightPercentage;
		
		// INVISIBLE rather than GONE keeps the save button's space, so the send button stays in
		// the same place.
		if (!this.saveOption) {
			btnSave.setVisibility(View.INVISIBLE);
		}

		btnSave.setOnClickListener(this);
		btnSendMail.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		// Sync text size
		OnGlobalLayoutListener listener = new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				btnSave.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSendMail.getTextView().getTextSize());
				MainActivity.removeOnGlobalLayoutListener(view, this);
			}
		};
		view.getViewTreeObserver().addOnGlobalLayoutListener(listener);

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		// The dialog gives its content view full-size layout params when it attaches it, so the
		// caller's size is set on those.
		getView().getLayoutParams().width = dialogWidth;
		getView().getLayoutParams().height = dialogHeight;
		getView().requestLayout();
	}

	@Override
	public void onClick(View view) {
		// Each action button calls the activity first and dismisses afterwards; cancel only
		// dismisses.
		int viewId = view.getId();
		switch (viewId) {
		case R.id.btn_save:
			Log.d(TAG, "TO-DO SAVE");
			activity.savePhrase();
			dismiss();
			break;
		case R.id.btn_send_mail:
			Log.d(TAG, "TO-DO send mail");
			activity.sendPhraseByMail();
			dismiss();
			break;
		case R.id.btn_cancel:
			Log.d(TAG, "TO-DO cancel");
			dismiss();
			break;
		default:
			break;
		}

	}

}
