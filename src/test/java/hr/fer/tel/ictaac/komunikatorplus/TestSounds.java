package hr.fer.tel.ictaac.komunikatorplus;

import android.content.Context;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records which sounds the app hands to MediaPlayer. Robolectric's player needs media info for
 * every data source; this gives each a short duration and remembers it. Asset sounds are told
 * apart by their offset in the resource package.
 */
public class TestSounds {

    private final Context context;
    private final List<DataSource> played = new ArrayList<DataSource>();

    public TestSounds(Context context) {
        this.context = context;
        // Each asset descriptor becomes an "asset@<offset>" key, so opening the same asset twice
        // yields equal sources.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Every source requested is recorded, with a 300 ms duration and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    private DataSource source(String asset) {
        try {
            return DataSource.toDataSource("asset@" + context.getAssets().openFd(asset).getStartOffset());
        } catch (IOException e) {
            // A missing asset fails the test instead of making the check return false.
            throw new AssertionError(asset, e);
        }
    }

    /** True when exactly these assets (paths under assets/) were played, in this order. */
    public boolean playedInOrder(String... assets) {
        // Checking the count first makes extra or repeated plays return false.
        if (played.size() != assets.length) {
            return false;
        }
        for (int i = 0; i < assets.length; i++) {
            if (!played.get(i).equals(source(assets[i]))) {
                return false;
            }
        }
        return true;
    }

    public boolean played(String asset) {
        return played.contains(source(asset));
    }

    public void clear() {
        played.clear();
    }
}
