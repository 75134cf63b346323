package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

/**
 * Listener interface used when changes inside tab needs to be captured.
 * 
 * 
 */
public interface OnTabDataChangeListener {

	/**
	 * Passes the tab data after a tab changes it.
	 */
	public void onTabDataChange(TabData tabData);

}
