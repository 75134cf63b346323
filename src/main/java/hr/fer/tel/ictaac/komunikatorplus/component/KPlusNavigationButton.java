/*
 * Draws a navigation button as a FrameLayout inflated from kplus_navigation_button, holding an
 * auto-resizing label and two triangle images whose opacities can be set and read back.
 * Constructors take texts and colours from the KplusButton attributes or from arguments; the
 * argument form also sets the triangle alphas. init then fixes the height, shows the off text and
 * colour, and adds touch feedback that shows the on text while pressed. The checked flag is only
 * stored and does not change what is drawn.
 */
package hr.fer.tel.ictaac.komunikatorplus.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hr.fer.tel.ictaac.komunikatorplus.R;

/**
 * KPlusNavigationButton.java
 * 
 * Component used for KPlus Central object navigation
 */
public class KPlusNavigationButton extends FrameLayout {

	/** Error tag **/
	private static final String TAG = "KPlusNavigationButton";
	
	/**
	 * Read and written only through isChecked and setChecked; nothing in this class reacts to it.
	 */
	private boolean checked = false;
	private String textOn;
	private String textOff;
	
	private int colorOff;
	private int colorOn;
	
	/**
	 * The label's paddings from the inflated layout, which the touch listener shifts while pressed
	 * and then restores.
	 */
	private int oldTopPadding;
	private int oldBottomPadding;
	
	private AutoResizeTextView text;
	private ImageView triangle;
	private ImageView triangleComplement;
	
	/**
	 * Kept alongside the views so the getters return the value last set. Only the argument
	 * constructor and the setters give them a value, so the other constructors start both
	 * triangles at alpha 0.
	 */
	private float triangleAlpha;
	private float triangleComplementAlpha;
	
	public KPlusNavigationButton (Context context) {
		super(context, null);
		init(context);
	}
	public KPlusNavigationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reuses the KplusButton attribute set but reads only the two texts and the two colours,
		// each colour defaulting to white.
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.KplusButton, 0, 0);
		textOn = ta.getString(R.styleable.KplusButton_textOn);
		textOff = ta.getString(R.styleable.KplusButton_textOff);
		
		int white = context.getResources().getColor(R.color.white);
		colorOn = ta.getColor(R.styleable.KplusButton_colorOn, white);
		colorOff = ta.getColor(R.styleable.KplusButton_colorOff, white);
		ta.recycle();
		init(context);
	}
	/**
	 * The int alphas are widened to float and later given to View.setAlpha, which ranges from 0
	 * (transparent) to 1 (opaque).
	 */
	public KPlusNavigationButton(Context context, String textOn, String textOff, int colorOn, int colorOff, int alphaTriangle, int alphaTriangleComplement) {
		super(context);
		this.textOn = textOn;
		this.textOff = textOff;
		
		this.colorOn = colorOn;
		this.colorOff = colorOff;
		this.triangleAlpha = alphaTriangle;
		this.triangleComplementAlpha = alphaTriangleComplement;
		init(context);
		
	}
	
	/**
	 * Checked state accessors
	 */
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean check) {
		checked = check;
	}
	public AutoResizeTextView getTextView() {
		return text;
	}
	/**
	 * Stores the value and applies it to the image at once.
	 */
	public void setTriangleAlpha(float a) {
		this.triangleAlpha = a;
		triangle.setAlpha(a);
	}
	public void setTriangleComplementAlpha(float a) {
		this.triangleComplementAlpha = a;
		triangleComplement.setAlpha(a);
	}
	public ImageView getTriangle() {
		return triangle;
	}
	public ImageView getTriangleComplement() {
		return triangleComplement;
	}
	public float getTriangleAlpha() {
		return triangleAlpha;
	}
	public float getTriangleComplementAlpha() {
		return triangleComplementAlpha;
	}
	/**
	 * Initializes View layout
	 * @param c context
	 */
	private void init(final Context c) {
		// Fixes the height at 150 pixels and the width to match the parent.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        150));
		
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.kplus_navigation_button, this, true);
		
		text = (AutoResizeTextView) findViewById(R.id.text);
		text.setTextSize(20f);
		text.setText(this.textOff);
		text.setTextColor(this.colorOff);
		
	
		triangle = (ImageView) findViewById(R.id.triangle);
		// The fields are read here, so the alphas must be set before init is called.
		triangle.setAlpha(triangleAlpha);
		
		triangleComplement = (ImageView) findViewById(R.id.triangle_complement);
		triangleComplement.setAlpha(triangleComplementAlpha);

		oldTopPadding = text.getPaddingTop();
		oldBottomPadding = text.getPaddingBottom();
		
		this.setClickable(true);
		
		// Pritisnuti efekt
		this.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent motionEvent) {
		        // Press feedback: the on text and colour, with the text moved 3 px down. ACTION_UP
		        // and ACTION_CANCEL restore it, and the event is passed on because false is returned.
		        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
		        	text.setText(textOn);
		        	text.setTextColor(KPlusNavigationButton.this.colorOn);
		        	text.setPadding(text.getPaddingLeft(), oldTopPadding+3, text.getPaddingRight(), oldBottomPadding-3);
		        } 
		        else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
		        	text.setText(textOff);
		        	text.setTextColor(KPlusNavigationButton.this.colorOff);
		        	text.setPadding(text.getPaddingLeft(), oldTopPadding, text.getPaddingRight(), oldBottomPadding);
		        } 
		        return false;
		    }
		});
		
		this.requestLayout();
	}
	
}
