/*
 * Shows a full-screen translucent dialog whose panel offers two choices, adding a symbol or adding
 * a category, plus a cancel button. newInstance packs the spacer weights, the panel size and the
 * panel position into the arguments Bundle, and onCreate reads them back into fields. onCreateView
 * then builds the panel and places it at that position, and onResume applies the stored size once
 * the window exists. Choosing symbol or category hands the work to MainActivity and dismisses at
 * once. Cancel, or a tap on the view with id root, shows a confirmation first and dismisses only
 * on a positive answer.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.MainActivity;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;

/**
 * The dialog has to be created through newInstance, because onCreate reads every argument from
 * getArguments() and would fail with a null Bundle.
 */
public class CatOrSymDialogFragment extends DialogFragment implements View.OnClickListener {

  private static final String LEFT_PERCENTAGE = "LEFT_PERCENTAGE";
  private static final String RIGHT_PERCENTAGE = "RIGHT_PERCENTAGE";
  private static final String DIALOG_WIDTH = "DIALOG_WIDTH";
  private static final String DIALOG_HEIGHT = "DIALOG_HEIGHT";
  private static final String DIALOG_X = "DIALOG_X";
  private static final String DIALOG_Y = "DIALOG_Y";
  private LinearLayout container;
  private KPlusButton btnSymbol, btnCategory, btnCancel;
  private View phoneyLeft, phoneyRight;
  //Currently used left,right detection percent values
  private float leftPercentage, rightPercentage;
  private MainActivity mainActivity;
  private static final String TAG = "ExportDialogFragment";
  private int dialogWidth;
  private int dialogHeight;
  private float dialogX;
  private float dialogY;
  private boolean saveOption;
  private KomunikatorPlusApplication application;

  /**
   * Width and height are in pixels and are applied to the panel's layout params; x and y are
   * absolute offsets inside the full-screen window.
   */
  public static CatOrSymDialogFragment newInstance(
          float leftPercentageVal, float rightPercentageVal, int w, int h, float x, final float y){

    final CatOrSymDialogFragment f = new CatOrSymDialogFragment();
           
    final Bundle args = new Bundle();
    args.putFloat(LEFT_PERCENTAGE, leftPercentageVal);
    args.putFloat(RIGHT_PERCENTAGE, rightPercentageVal);
    args.putInt(DIALOG_WIDTH, w);
    args.putInt(DIALOG_HEIGHT, h);
    args.putFloat(DIALOG_X, x);
    args.putFloat(DIALOG_Y, y);
    f.setArguments(args);

    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, 0);

    setStyle(STYLE_NO_FRAME, 0);
        
    // Reading the arguments in onCreate keeps the values when the fragment is recreated, because
    // Android restores the arguments Bundle.
    leftPercentage = getArguments().getFloat(LEFT_PERCENTAGE);
    rightPercentage = getArguments().getFloat(RIGHT_PERCENTAGE);
    dialogWidth = getArguments().getInt(DIALOG_WIDTH);
    dialogHeight = getArguments().getInt(DIALOG_HEIGHT);
    dialogX = getArguments().getFloat(DIALOG_X);
    dialogY = getArguments().getFloat(DIALOG_Y);

    mainActivity =  ((MainActivity) getActivity());

    // The frameless translucent full-screen theme, together with the MATCH_PARENT layout set in
    // onResume, makes the window cover the whole screen.
    setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Make the window fill the parent
    Window window = getDialog().getWindow();
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
   
    window.setGravity(Gravity.CENTER);
    // The dialog gives the panel full-size layout params when it attaches it, so the size handed
    // to newInstance is set on those.
    getView().getLayoutParams().width = dialogWidth;
    getView().getLayoutParams().height = dialogHeight;
    // The new width and height only take effect after another layout pass, which this call
    // requests.
    getView().requestLayout();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    //Get actual phoney views from the current inflated dialog layout
    final View rootView = inflater.inflate(R.layout.dialog_export, container, false);
    phoneyLeft = rootView.findViewById(R.id.phoney_left);
        
    // The ids come from a shared layout: btn_save acts here as the add-symbol button and
    // btn_send_mail as the add-category button, and onClick tests those same ids.
    btnSymbol = ((KPlusButton)((LinearLayout) rootView.findViewById(R.id.container)).findViewById(R.id.ll_btn_row).
            findViewById(R.id.btn_save) );
    btnSymbol.setIconOffFull(getResources().getDrawable( R.drawable.new_symbol));
    btnSymbol.setIconOffHolo(getResources().getDrawable( R.drawable.new_symbol));
    btnSymbol.setIconOnHolo(getResources().getDrawable( R.drawable.new_symbol));
    btnSymbol.setIconOnFull(getResources().getDrawable( R.drawable.new_symbol));
    btnSymbol.setTextOff("" + getResources().getText( R.string.add_symbol) );
    btnSymbol.setTextOn("" + getResources().getText( R.string.add_symbol) );
    // The icons and texts are set through setters, so refresh is called to show them; the on and
    // off states use the same icon and text.
    btnSymbol.refresh();
        
    this.container = ((LinearLayout) rootView.findViewById(R.id.container));
        
    btnCategory = ((KPlusButton)((LinearLayout) rootView.findViewById(R.id.container)).findViewById(R.id.ll_btn_row).
            findViewById(R.id.btn_send_mail) );
    btnCategory.setIconOffFull(getResources().getDrawable( R.drawable.new_category));
    btnCategory.setIconOffHolo(getResources().getDrawable( R.drawable.new_category));
    btnCategory.setIconOnHolo(getResources().getDrawable( R.drawable.new_category));
    btnCategory.setIconOnFull(getResources().getDrawable( R.drawable.new_category));
    btnCategory.setTextOff("" + getResources().getText( R.string.add_category) );
    btnCategory.setTextOn("" + getResources().getText( R.string.add_category) );
   
    btnCategory.refresh();
        
    phoneyRight = rootView.findViewById(R.id.phoney_right);
    btnCancel = ((KPlusButton)((LinearLayout)rootView.findViewById(R.id.container)).findViewById(R.id.ll_cancel_row).
            findViewById(R.id.btn_cancel));

    // A fixed-size panel (sized in onResume) moved by setX and setY replaces normal gravity
    // placement, so the given coordinates are absolute within the full-screen window.
    rootView.setX(dialogX);
    rootView.setY(dialogY);
    // onCreateView runs before the view is attached, so this position and the weights set next are
    // all used in the first layout pass. For example, 0.2 left and 0.3 right give the middle
    // container 0.5.
    rootView.requestLayout();
            
    //Recalculate weights based on the given percentage values
    ((LinearLayout.LayoutParams) phoneyLeft.getLayoutParams()).weight = leftPercentage;
    ((LinearLayout.LayoutParams) this.container.getLayoutParams()).weight = 1 - (leftPercentage + rightPercentage);
    ((LinearLayout.LayoutParams) phoneyRight.getLayoutParams()).weight = rightPercentage;            
    //Clicking the root asks for confirmation before dismissing
    View root = rootView.findViewById(R.id.root);
    // Making root clickable lets it receive taps and trigger the confirmation.
    root.setClickable(true);

    // application is set here, before any click listener can fire, because both confirmation paths
    // call showConfirmDialog on it.
    application = (KomunikatorPlusApplication) getActivity().getApplication();
    root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        application.showConfirmDialog("Odustati?", getActivity(), new ConfirmDialogListener());
      }
    });
    btnSymbol.setOnClickListener(this);
    btnCategory.setOnClickListener(this);
    btnCancel.setOnClickListener(this);  
           
    //adapt font sizes based on buttons
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // The category button's text size in pixels is copied onto the symbol button once
                // layout has sized them, so both labels match. COMPLEX_UNIT_PX matters because
                // getTextSize returns pixels.
                btnSymbol.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, btnCategory.getTextView().getTextSize());
                // The listener removes itself, so the size is copied only after the first global
                // layout.
                MainActivity.removeOnGlobalLayoutListener(rootView,this);
              }
            });
    return rootView;
  }

  @Override
  public void onClick(View target) {
    // Symbol editing is started with a null argument and the dialog closes without asking for
    // confirmation.
    if( target.getId() == R.id.btn_save) {
      mainActivity.startSymbolEditing(null);
      dismiss();
    } else if (target.getId() == R.id.btn_send_mail) {
      // NOTHING as the category id starts a new category instead of renaming one.
      mainActivity.showNewCategoryDialog(NewCategoryDialogFragment.NOTHING);
      dismiss();
    } else if (target.getId() == R.id.btn_cancel || target.getId() == R.id.container) { 
      application.showConfirmDialog("Odustati?", getActivity(), new ConfirmDialogListener());
    }
  }   

  /**
   * Called only from ConfirmDialogListener, on the positive button.
   */
  public void onYes () {
    dismiss();
  }

  /**
   * Any button other than positive, including negative, leaves the dialog open.
   */
  private class ConfirmDialogListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
      switch (which) {
              
      case DialogInterface.BUTTON_POSITIVE: //yes
        onYes();
        break;
                  
      case DialogInterface.BUTTON_NEGATIVE: //no
        break;
      }
    }
  }
}
