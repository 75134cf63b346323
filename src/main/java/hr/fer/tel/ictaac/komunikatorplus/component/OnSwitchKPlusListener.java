/*
 * Lets components accept KPlusButtons registered as switchers.
 */
package hr.fer.tel.ictaac.komunikatorplus.component;

public interface OnSwitchKPlusListener {
	public void registerSwitcher(KPlusButton component);
}
