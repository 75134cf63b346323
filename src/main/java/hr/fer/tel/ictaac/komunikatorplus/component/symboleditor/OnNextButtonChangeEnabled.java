package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

/**
 * Listener interface class. Used when next button is needed to be enabled
 * or disabled.
 */
public interface OnNextButtonChangeEnabled {

	/**
	 * Called when the current tab's data lets the user move on, and the reverse when it no longer
	 * does.
	 */
	public void onEnableNextButton();

	public void onDisableNextButton();

}
