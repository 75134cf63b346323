/*
 * Immutable description of one editor tab: its content view id, layout id, integer label, tag,
 * number string and fragment. Each instance gets a random UUID at construction, and getId returns
 * it. Two definitions built from identical arguments therefore still have different ids.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.support.v4.app.Fragment;

import java.util.UUID;

/**
 * Podaci o pojedinom tabu: identifikatori izgleda i sadrzaja, oznaka, redni broj, tag i fragment.
 */
public class TabDefinition {

    private final String tabUuid = UUID.randomUUID().toString();
    private final Fragment fragment;
    private final int label;
    private final String number;
    private final int tabLayoutId;
    private final int tabContentViewId;
    private final String tag;

    public TabDefinition(int tabContentViewId, int tabLayoutId,
                         int label, String tag, String number,
                         Fragment fragment) {
        this.tabContentViewId = tabContentViewId;
        this.tabLayoutId = tabLayoutId;
        this.label = label;
        this.number = number;
        this.tag = tag;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getTabLayoutId() {
        return tabLayoutId;
    }

    public String getTag() {
        return tag;
    }

    public String getNumber() {
        return number;
    }

    public int getLabel() {
        return label;
    }

    public int getTabContentViewId() {
        return tabContentViewId;
    }

    public String getId() {
        return tabUuid;
    }
}
