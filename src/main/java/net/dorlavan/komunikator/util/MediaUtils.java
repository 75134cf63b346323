/*
 * Builds MediaPlayers that release themselves: each factory sets a data source, prepares
 * synchronously and installs a completion listener that first calls the caller's listener, then
 * stops and releases the player. One overload opens an asset by path, while the other asks a
 * ResourceLoader for a path and uses either an asset descriptor or a plain path, depending on that
 * path's prefix.
 */
package net.dorlavan.komunikator.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaUtils {

	private static final String TAG = "MediaUtils";

	public static MediaPlayer createAutoreleaseMediaPlayer(Context context, String assetPath, final OnCompletionListener p_listener) {
		final MediaPlayer mp = new MediaPlayer();
		try {
			// afd may be closed once setDataSource returns, since the player keeps its own
			// reference to the data.
			AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();

			mp.prepare();
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.d(TAG, "zavrsio zvuk");
					if(p_listener!=null){
						p_listener.onCompletion(mp);
					}
					// The caller's listener runs before release, so it may still query the player
					// but must not keep it.
					mp.stop();
					mp.release();
				}
			});

			return mp;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mp.release();
		return null;
	}
	
	public static MediaPlayer createAutoreleaseMediaPlayer(
			ResourceLoader loader, String sound,
			final OnCompletionListener listener) {
		final MediaPlayer mp = new MediaPlayer();
		try {
			String filepath = loader.getSoundPath(sound);
			Log.d(TAG, "filepath is " + filepath);

			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// getSoundPath turns asset URIs into ASSET_PROTOCOL paths, and those are opened as
			// asset descriptors; any other path is handed to the player as it is.
			if (filepath.startsWith(ResourceLoader.ASSET_PROTOCOL)) {
				AssetFileDescriptor afd = loader.getSoundDescriptor(sound);
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				afd.close();
			} else {
				Log.d(TAG, "Sound does not originate from assets");
				Log.d(TAG, "Setting datasource as path: " + filepath);
				mp.setDataSource(filepath);
			}

			mp.prepare();
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (listener != null) {
						listener.onCompletion(mp);
					}
					mp.stop();
					mp.release();
				}
			});

			return mp;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// IO failures release the player and give null; callers must check for it before calling
		// start.
		mp.release();
		return null;
	}
}
