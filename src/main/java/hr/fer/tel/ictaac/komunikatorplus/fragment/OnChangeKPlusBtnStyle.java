package hr.fer.tel.ictaac.komunikatorplus.fragment;

/**
 * Implemented by fragments whose KPlus buttons follow the icon type setting; called after that
 * setting changes.
 */
public interface OnChangeKPlusBtnStyle {
    /**
     * The new icon type is not passed in.
     */
    void onChangeKplusBtnStyle();
}
