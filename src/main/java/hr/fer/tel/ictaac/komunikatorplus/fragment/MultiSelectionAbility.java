/*
 * A contract for switching multiple selection on and off and reading out the selected items.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import java.util.List;

public interface MultiSelectionAbility {
    void enableMultipleSelection();
    void disableMultipleSelection();
    List<Object> getSelectedItems();
}
