package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ShadowTabHost and ShadowTabSpec keep the tabs to themselves and put no
 * indicator into the TabWidget, which StoryImageDialogActivity styles child by child. These
 * shadows replace them with nothing, so the platform's TabHost runs as on a device.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /**
     * TabSpec needs its own empty shadow as well, since Robolectric's ShadowTabSpec alone would
     * still keep the indicators out of the TabWidget.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
