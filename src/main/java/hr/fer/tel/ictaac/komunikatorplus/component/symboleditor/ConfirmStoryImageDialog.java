/*
 * Shows a confirmation dialog that previews a new story image from a TabData: its label with a
 * background chosen by part of speech, its bitmap, and its sound, which plays when the picture is
 * tapped. Each of the two buttons records the user's choice in a boolean field and then dismisses
 * the dialog. Callers read that choice through getSaveStoryImage after the dialog closes. It stays
 * false if neither button was pressed, for example when the dialog is cancelled another way.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.AutoResizeTextView;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.database.util.PartOfSpeechEnum;

import net.dorlavan.komunikator.util.MediaUtils;

/**
 * Dialogue window.
 * 
 * Asks user whether to save new story image or not. Also plays back audio
 * message associated with new story image.
 * 
 * 
 */
public class ConfirmStoryImageDialog extends Dialog {

	private TabData tabData;
	private Context context;
	/**
	 * Written only by the two button handlers; false by default.
	 */
	private boolean saveStoryImage;

	private KomunikatorPlusApplication application;

	private ImageView thumbImageButton;
	private KPlusButton buttonBack;
	private KPlusButton buttonCreate;

	public ConfirmStoryImageDialog(Context context, TabData tabData) {
		super(context);
		this.context = context;
		this.tabData = tabData;
		this.application = (KomunikatorPlusApplication) context
				.getApplicationContext();
	}

	/**
	 * Maps the part-of-speech enum to a background drawable for the label view. Any value without
	 * its own case falls back to kategorija_bck, and a null enum throws NullPointerException at
	 * the switch.
	 */
	private void updateLabelLook(PartOfSpeechEnum partOfSpeech, View tv) {
		int drawableResourceId;
		switch (partOfSpeech) {
		case IMENICE:
			drawableResourceId = R.drawable.imenice;
			break;
		case GLAGOLI:
			drawableResourceId = R.drawable.glagoli;
			break;
		case OSTALO:
			drawableResourceId = R.drawable.ostalo;
			break;
		case PRIDJEVI_PRILOZI:
			drawableResourceId = R.drawable.pridjevi_prilozi;
			break;
		case PRIJEDLOZI:
			drawableResourceId = R.drawable.prijedlozi;
			break;
		default:
			drawableResourceId = R.drawable.kategorija_bck;
			break;
		}

		tv.setBackgroundResource(drawableResourceId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws; hiding the title
		// here keeps the dialog to the custom layout only.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		// A transparent window background replaces the default dialog frame, so only the layout's
		// own drawing is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		AutoResizeTextView tv = (AutoResizeTextView) findViewById(R.id.label_grid_element);
		tv.setText(tabData.getLabel());

		// tabData.getPartOfSpeech() must be non-null here, or onCreate fails before the buttons
		// are wired.
		updateLabelLook(tabData.getPartOfSpeech().getPartOfSpeechEnum(), tv);

		thumbImageButton = (ImageView) findViewById(R.id.image_grid_element);
		thumbImageButton.setImageBitmap(tabData.getBitmap());
		thumbImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new player from the tab's sound path via MediaUtils and starts
				// it at once; the third argument is passed as null.
				MediaUtils.createAutoreleaseMediaPlayer(application.getResourceLoader(), tabData.getSoundPath(), null).start();
			}
		});

		buttonBack = (KPlusButton) findViewById(R.id.btn_info);
		buttonBack.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before dismiss() so that a dismiss listener reading
				// getSaveStoryImage already sees this choice.
				saveStoryImage = false;
				dismiss();
			}
		});
		
		buttonCreate = (KPlusButton) findViewById(R.id.btn_create);
		buttonCreate.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveStoryImage = true;
				dismiss();
			}
		});
	}

	/**
	 * Meaningful after dismissal; true only if the create button was the last one pressed.
	 */
	public boolean getSaveStoryImage() {
		return saveStoryImage;
	}

}
