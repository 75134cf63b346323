package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

/**
 * Sucelje koje implementiraju tabovi kako bi primili promijenjene podatke o simbolu.
 * <p/>
 */
public interface TabFragment {

    public void changeTabData(TabData tabData);

}
