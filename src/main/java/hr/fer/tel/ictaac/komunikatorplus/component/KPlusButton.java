/*
 * Builds a compound button from the inflated kplus_button layout: an image above or beside an
 * AutoResizeTextView. Constructors fill texts, colours and two icon sets (holo and full) from XML
 * attributes or arguments, then call init, which weights image and text by what content exists and
 * installs a touch listener for press feedback. The checked flag is exposed through Checkable and
 * merged into the drawable state, while check and uncheck also swap icon, text and colour.
 * setOnClickListener puts a switch handler before the caller's listener, so a switcher toggles
 * itself or, once registered with a KplusButtonContainer, checks itself and lets the container
 * uncheck the others.
 */
package hr.fer.tel.ictaac.komunikatorplus.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * KPlusButton.java
 * 
 * Multipurpose button component.
 */
public class KPlusButton extends LinearLayout implements Checkable {

	/** Error tag **/
	protected static final String TAG = "KPlusButton";
	
	
	private boolean enabled = true;
	
	// Whether this button acts as a switcher
	private boolean switcher = false;
	
	/**
	 * Set through setChecked, which also refreshes the drawable state; check and uncheck change it
	 * together with the icon, text and colour.
	 */
	private boolean checked = false;
	private String textOn;
	private String textOff;
	
	/**
	 * The holo pair is shown while holoMode is true; the full pair at 45 is shown otherwise.
	 */
	private Drawable iconOffHolo;
	private Drawable iconOnHolo;
	
	private Drawable iconOffFull;
	private Drawable iconOnFull;
	
	private int colorOff;
	private int colorOn;
	/**
	 * Used only by setEnabled(false), which applies it to the text together with a reduced alpha.
	 */
	private int colorDisabled;
	
	/**
	 * When true and the button has both icon and text, init gives the image 0.8 and the text 0.2
	 * of the weight, and caps the text size at 16.
	 */
	private boolean settingsMode;
	
	private int minTextSize;
	
	// Image padding
	private int padding;
	private AutoResizeTextView textView;
	private ImageView imageView;
	
	/**
	 * Text paddings captured at the end of layout setup; a press moves the text 3 px down from
	 * these and release restores them.
	 */
	private int oldTopPadding;
	private int oldBottomPadding;
	
	private boolean horizontal;
	
	/**
	 * Set by KplusButtonContainer.registerSwitcher; while non-null, a click on a switcher checks
	 * it instead of toggling it.
	 */
	private KplusButtonContainer switcherContainer;
	
	/**
	 * Replaced in init by the application's setting, except in layout preview; enableHolo and
	 * disableHolo change it later.
	 */
	private boolean holoMode = true;
	
	/**
	 * Marker for "no textDim given"; init applies textDim to the text view only when it differs
	 * from this value.
	 */
	private static final float DEF_TEXT_DIM = -1f;
	private float textDim;
	
	/**
	 * Constructors
	 */
	public KPlusButton (Context context) {
		// No attributes are read here, so texts and icons stay null and init takes its text-only
		// branch.
		super(context, null);
		init(context);
	}
	public KPlusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.KplusButton, 0, 0);
		textOn = ta.getString(R.styleable.KplusButton_textOn);
		textOff = ta.getString(R.styleable.KplusButton_textOff);
		
		iconOnHolo = ta.getDrawable(R.styleable.KplusButton_iconOnHolo);
		iconOffHolo = ta.getDrawable(R.styleable.KplusButton_iconOffHolo);
		iconOnFull = ta.getDrawable(R.styleable.KplusButton_iconOnFull);
		iconOffFull = ta.getDrawable(R.styleable.KplusButton_iconOffFull);
		
		int white = context.getResources().getColor(R.color.white);
		colorOn = ta.getColor(R.styleable.KplusButton_colorOn, white);
		colorOff = ta.getColor(R.styleable.KplusButton_colorOff, white);
		colorDisabled = ta.getColor(R.styleable.KplusButton_colorDisabled, 0x00000000);
		minTextSize = ta.getInteger(R.styleable.KplusButton_minTextSize, 12);
		enabled = ta.getBoolean(R.styleable.KplusButton_enabled, true);
		padding = ta.getInteger(R.styleable.KplusButton_padding, 0);
		horizontal = ta.getBoolean(R.styleable.KplusButton_horizontal, false);
		textDim = ta.getFloat(R.styleable.KplusButton_textDim, DEF_TEXT_DIM);
		settingsMode = ta.getBoolean(R.styleable.KplusButton_settingsMode, false);
		  
		if (colorDisabled == 0x00000000) {
			colorDisabled = colorOff;
		}
		switcher = ta.getBoolean(R.styleable.KplusButton_switcher, false);
		// The attributes are all read before recycling. init does not use the TypedArray.
		ta.recycle();
		init(context);
	}
	/**
	 * The given icons fill only the holo slots, so the full icons stay null until setIconOnFull or
	 * setIconOffFull supplies them.
	 */
	public KPlusButton(Context context, String textOn, String textOff, Drawable iconOn, Drawable iconOff, int colorOn, int colorOff, int colorDisabled, boolean switcher) {
		super(context);
		this.textOn = textOn;
		this.textOff = textOff;
		
		this.iconOnHolo = iconOn;
		this.iconOffHolo = iconOff;
		
		this.colorOn = colorOn;
		this.colorOff = colorOff;
		this.colorDisabled = colorDisabled;
		this.switcher = switcher;
		init(context);
		
	}
	
	/**
	 * Standard Checkable interface methods implemented
	 */
	private final static int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
	@Override
	public boolean isChecked() {
		return checked;
	}
	@Override
	public void setChecked(boolean check) {
		checked = check;
		refreshDrawableState();
	}
	public AutoResizeTextView getTextView() {
		return textView;
	}
	public ImageView getImageView() {
		return imageView;
	}
	@Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so mergeDrawableStates can append state_checked without
        // outgrowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
	@Override
	public void toggle() {
		// check and uncheck already set the flag and the visuals, so the last line reapplies the
		// same value.
		if (this.checked)
			uncheck();
		else
			check();
		this.setChecked(this.checked);
	}
	public void check() {
		this.setChecked(true);
		Drawable icon = !holoMode ? this.iconOnFull : this.iconOnHolo;
		imageView.setImageDrawable(icon);
		textView.setText(this.textOn);
		textView.setTextColor(this.colorOn);
	}
	
	public void uncheck() {
		this.setChecked(false);
		Drawable icon = !holoMode ? this.iconOffFull : this.iconOffHolo;
		imageView.setImageDrawable(icon);
		textView.setText(this.textOff);
		textView.setTextColor(this.colorOff);
	}
	// Refresh into nonclicked state
	public void refresh() {
		if (holoMode)
			imageView.setImageDrawable(this.iconOffHolo);
		else
			imageView.setImageDrawable(this.iconOffFull);
		textView.setText(this.textOff);
		textView.setTextColor(this.colorOff);
	}
	/**
	 * These setters store the value only; it shows on the next check, uncheck, refresh or touch.
	 */
	public void setColorOff(int colorOff) {
		this.colorOff = colorOff;
	}
	public void setColorOn(int colorOn) {
		this.colorOn = colorOn;
	}
	public void setColorDisabled(int colorDisabled) {
		this.colorDisabled = colorDisabled;
	}
	public void setTextOff(String txtOff) {
		this.textOff = txtOff;
	}
	public void setTextOn(String txtOn) {
		this.textOn = txtOn;
	}
	public void setIconOffFull(Drawable iconOffFull) {
		this.iconOffFull = iconOffFull;
	}
	public void setIconOffHolo(Drawable iconOffHolo) {
		this.iconOffHolo = iconOffHolo;
	}
	public void setIconOnFull(Drawable iconOnFull) {
		this.iconOnFull = iconOnFull;
	}
	public void setIconOnHolo(Drawable iconOnHolo) {
		this.iconOnHolo = iconOnHolo;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// A new composite is built on each call, so an earlier caller listener is replaced. The
		// switch handling is installed only once this method has been called.
		CompositeOnClickListener ls = new CompositeOnClickListener();
		ls.addOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A standalone switcher flips on each click. A switcher in a container only checks
				// itself, so clicking a checked one keeps it checked. check runs before onSwitch
				// so the container sees this button as checked while it unchecks the others.
				if (switcher && switcherContainer == null) {
					KPlusButton.this.toggle();
				}
				if (switcher && switcherContainer != null) {
					KPlusButton.this.check();
					switcherContainer.onSwitch(KPlusButton.this);
				}
			}	
		});
		// A null listener clears the caller's part and keeps the switch handling.
		if (l != null) ls.addOnClickListener(l);
		super.setOnClickListener(ls);
	}
	// Wraps multiple OnClickListeners and makes them behave as they are one listener
	private class CompositeOnClickListener implements OnClickListener {
		List<OnClickListener> listeners = new ArrayList<OnClickListener>();
		public CompositeOnClickListener() {}
		public void addOnClickListener(OnClickListener newListener) {
			listeners.add(newListener);
		}
		@Override
		public void onClick(View v) {
			for (OnClickListener l : listeners) {
				l.onClick(v);
			}
		}
	}
	
	/**
	 * Updates the live text view as well as the field.
	 */
	public void setMinTextSize(int minTextSize) {
		this.minTextSize = minTextSize;
		this.textView.setMinTextSize(minTextSize);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Enabling restores colorOff even when the button is checked. Disabling sets every icon
		// present in both sets to alpha 100 of 255 and the text to 0.4 opacity.
		super.setEnabled(enabled);
		if (enabled) {
			this.textView.setTextColor(this.colorOff);
			if (iconOffFull != null) iconOffFull.setAlpha(255);
			if (iconOnFull != null) iconOnFull.setAlpha(255);
			if (iconOffHolo != null) iconOffHolo.setAlpha(255);
			if (iconOnHolo != null) iconOnHolo.setAlpha(255);
			
			textView.setAlpha(1f);
		} else {
			if (iconOffFull != null) iconOffFull.setAlpha(100);
			if (iconOnFull != null) iconOnFull.setAlpha(100);
			if (iconOffHolo != null) iconOffHolo.setAlpha(100);
			if (iconOnHolo != null) iconOnHolo.setAlpha(100);
			
			textView.setTextColor(this.colorDisabled);
			textView.setAlpha(0.4f);
		}
	}
	/**
	 * Applied immediately. getTextDim returns the stored value, which stays DEF_TEXT_DIM when
	 * nothing was set.
	 */
	public void setTextDim(float textDim) {
		this.textDim = textDim;
		if (this.textView != null) {
			this.textView.setTextSize(textDim);
		}
	}
	public float getTextDim() {
		return this.textDim;
	}
	/**
	 * Reads the size the text view currently holds, not the stored textDim.
	 */
	public float getRawTextSize() {
		return this.textView.getTextSize();
	}
	
	/**
	 * Initializes View layout
	 * @param c context
	 */
	private void init(final Context c) {
		this.getPaddingTop();
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT));
		
		setGravity(Gravity.CENTER);
		this.setWeightSum(1f);
		
		
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's children become children of this button and
		// findViewById can find them.
		inflater.inflate(R.layout.kplus_button, this, true);
		
		textView = (AutoResizeTextView) findViewById(R.id.kplus_btn_text);
		textView.setMinTextSize(minTextSize);
		
		// Basic state
		// State is off at the moment
		textView.setText(this.textOff);
		textView.setTextColor(this.colorOff);
		
		imageView = (ImageView) findViewById(R.id.kplus_image);
		// The bottom gets a third of the padding; for example padding 9 gives 9, 9, 9 and 3.
		if (padding != 0) {
			imageView.setPadding(padding,padding, padding, padding/3);
		}
		
		// The cast to KomunikatorPlusApplication is skipped in the layout editor preview, where
		// holoMode keeps its default of true.
		if (!this.isInEditMode()) {
			holoMode = ((KomunikatorPlusApplication)c.getApplicationContext()).isHoloMode();
		}
		
		// Weights are shares of the weightSum of 1 set above. With no icons the text takes it all,
		// with no texts the image takes it all, and with both the image gets 0.65 and the text
		// 0.35.
		if (iconOffFull == null && iconOffHolo == null && iconOnFull == null && iconOnHolo == null) {
			// It's only a KPlus text
			imageView.setVisibility(GONE);
			LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams)imageView.getLayoutParams());
			lp.weight = 0;
			lp = ((LinearLayout.LayoutParams)textView.getLayoutParams());
			lp.weight = 1;
			textView.setGravity(Gravity.CENTER);
		} else if (textOff == null && textOn == null) {
			// It's only a KPlus icon
			textView.setVisibility(GONE);
			LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams)imageView.getLayoutParams());
			lp.weight = 1;
			lp = ((LinearLayout.LayoutParams)textView.getLayoutParams());
			lp.weight = 0;
		} else {
			// It has both icon and text - resize them
			imageView.setVisibility(VISIBLE);
			
			if (!settingsMode) {
				LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams)imageView.getLayoutParams());
				lp.weight = 0.65f;
				lp = ((LinearLayout.LayoutParams)textView.getLayoutParams());
				lp.weight = 0.35f;
			} else {
				LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams)imageView.getLayoutParams());
				lp.weight = 0.8f;
				lp = ((LinearLayout.LayoutParams)textView.getLayoutParams());
				lp.weight = 0.2f;
				textView.setMaxTextSize(16f);
			}
		}
		
		// A horizontal button replaces the text and image params with new ones, so the weights
		// chosen above give way to 0.75 for the text and 0.25 for the image.
		if (horizontal) {
			this.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams textViewLayoutParams = new LayoutParams(0,
					LayoutParams.MATCH_PARENT, 0.75f);
			
			textView.setLayoutParams(textViewLayoutParams);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			
			LayoutParams imageViewLayoutParams = new LayoutParams(0,
					LayoutParams.MATCH_PARENT, 0.25f);
			imageView.setLayoutParams(imageViewLayoutParams);
		}
		else
		{	
			this.setOrientation(LinearLayout.VERTICAL);
			this.setGravity(Gravity.CENTER);
			textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
		
		this.requestLayout();
	
		resetIconState();
		this.setClickable(true);
		
		oldTopPadding = textView.getPaddingTop();
		oldBottomPadding = textView.getPaddingBottom();
		
		if (this.textDim != DEF_TEXT_DIM) {
			textView.setTextSize(this.textDim);
		}

		// Pritisnuti efekt
		this.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent motionEvent) {
		    	
		        // Pressing shows the on icon and colour. Only non-switchers also show textOn and
		        // move the text down.
		        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
		        	Drawable icon = !holoMode ? KPlusButton.this.iconOnFull : KPlusButton.this.iconOnHolo;
		        	imageView.setImageDrawable(icon);
		        	if (!switcher) {
		        		textView.setText(textOn);
		        		textView.setPadding(textView.getPaddingLeft(), oldTopPadding+3, textView.getPaddingRight(), oldBottomPadding-3);
		        	}
		        	textView.setTextColor(colorOn);
		        }
		        else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
		        	// A checked switcher keeps its on look on release. For an unchecked switcher
		        	// this listener runs before the click, so release first restores the off look
		        	// and the click handler's check then shows the on look.
		        	if (!switcher || (switcher && !isChecked())) {
			        	Drawable icon = !holoMode? KPlusButton.this.iconOffFull : KPlusButton.this.iconOffHolo;
			        	
			        	imageView.setImageDrawable(icon);
			        	textView.setText(textOff);
			        	textView.setPadding(textView.getPaddingLeft(), oldTopPadding, textView.getPaddingRight(), oldBottomPadding);
			        	textView.setTextColor(colorOff);
		        	}
		        }
		        else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
		        	if (!switcher || (switcher && !isChecked())) {
			        	Drawable icon = !holoMode ? KPlusButton.this.iconOffFull : KPlusButton.this.iconOffHolo;
			        	
			        	imageView.setImageDrawable(icon);
			        	textView.setText(textOff);
			        	textView.setPadding(textView.getPaddingLeft(), oldTopPadding, textView.getPaddingRight(), oldBottomPadding);
			        	textView.setTextColor(colorOff);
		        	}
		        } 
		        // Returning false lets the view's own handling continue, so clicks and the pressed
		        // state still work.
		        return false;
		    }
		});
		
		if (enabled == false) {
			setEnabled(false);
		}
		
		this.requestLayout();
	}
	/**
	 * Shows the off icon of the current set without changing the text or the checked flag.
	 */
	public void resetIconState() {
		Drawable icon = !holoMode ? this.iconOffFull : this.iconOffHolo;
		imageView.setImageDrawable(icon);
	}
	/**
	 * Switching the icon set shows its off icon even on a checked button.
	 */
	public void enableHolo() {
		holoMode = true;
		resetIconState();
	}
	public void disableHolo() {
		holoMode = false;
		resetIconState();
	}
	public void setSwitcherContainer(KplusButtonContainer switcherContainer) {
		this.switcherContainer = switcherContainer;
	}
	public void forceTextResize() {
		this.textView.resizeText();
	}
}
