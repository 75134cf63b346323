/*
 * Callback pair for a yes-or-no choice: the implementer is told onYes or onNo.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

public interface YesNoFragmentIF {
    void onYes();

    void onNo();
}
