/*
 * Declares a contract for switching an edit mode on and off and reporting whether it is on.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

public interface EditCapability {
	
	public void enableEditMode();
	
	public void disableEditMode();
	
	public boolean isEditMode();

}
