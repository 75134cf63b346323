package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

/**
 * Listener interface used when tab status needs to be changed (for instance
 * next button needs to be disabled/hidden).
 * 
 * 
 */
public interface OnTabStatusChangeListener {

	/**
	 * Tabs are identified by the tag constants in Constants, e.g. IMAGE_TAB_TAG.
	 */
	public void enableTab(String tabTag);

	public void disableTab(String tabTag);

	/**
	 * Receives the tag of the tab to move past.
	 */
	public void selectNextTab(String tabTag);

	public void markCompleted(String tabTag);

	public void markNotCompleted(String tabTag);

}
