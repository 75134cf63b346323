/*
 * Declares what a view-level caller can ask of the app: animating a view, asking whether sound or
 * animation is allowed, reaching the database helper, and playing sounds.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import android.media.MediaPlayer;
import android.view.View;

import hr.fer.tel.ictaac.komunikatorplus.database.util.DatabaseHelper;

import java.util.List;

public interface AppIf {


    public void animate(View targetView);

    public boolean canPlaySound();
    public boolean canAnimate();

    public DatabaseHelper getDatabaseHelper();
    /**
     * The listener lets the caller act when playback of the given sound path ends.
     */
    public void playSound(String soundPath, MediaPlayer.OnCompletionListener completionListener);
    public void playSync(List<View> items, List<String> sounds, int position);
}
