package net.dorlavan.komunikator.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResourceLoader {
	private static final String TAG = "ResourceLoader";
	public static final String IMAGES_DIR = "symbols";
	public static final String SOUNDS_DIR = "sounds";
	/**
	 * Resolves to "sounds-male", the asset folder read when isMale is true.
	 */
	public static final String SOUND_MALE_DIR = SOUNDS_DIR + "-male";
	public static final String IMAGE_SUBDIR = "images";
	public static final String SOUND_SUBDIR = "sounds";
	public static final String SDDATA_SUBDIR = "/Android/data/%s/";

	public static final String DEFAULTS_DIR = "defaults";
	public static final String SOUND_EXT = ".mp3";
	public static final String ALBUM_NAME = "KPlus";
	public static final String ASSET_PROTOCOL = "file:///android_asset";
	public static final String ASSET_PREFIX = "asset:///";

	private AssetManager mAssetManager;
	private Context mContext;
	
	/**
	 * Cached listings of SOUNDS_DIR and SOUND_MALE_DIR, filled on the first getSoundAssetPath call
	 * and never refreshed.
	 */
	private Set<String> soundSet = null, soundMaleSet = null;

	public ResourceLoader(Context context, AssetManager assetManager) {
		mContext = context;
		mAssetManager = assetManager;
	}

	public String[] getGalleries() {
		try {
			return mAssetManager.list(IMAGES_DIR);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Merges category names across galleries in first-seen order and skips duplicates; an
	 * IOException from any gallery discards the partial result and gives null.
	 */
	public String[] getCategories(String... galleries) {
		try {
			List<String> result = new ArrayList<String>();
			for (String gallery : galleries) {
				String[] array = mAssetManager.list(IMAGES_DIR + File.separator
						+ gallery);
				for (String category : array) {
					if (!result.contains(category)) {
						result.add(category);
					}
				}
			}
			return result.toArray(new String[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String[] getImages(String gallery, String category) {
		try {
			String path = IMAGES_DIR + File.separator + gallery + File.separator
					+ category;
			return mAssetManager.list(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public InputStream getImageStream(String gallery, String category,
			String filePath) {
		String path = IMAGES_DIR + File.separator + gallery + File.separator
				+ category + File.separator + filePath;
		try {
			return mAssetManager.open(path);
		} catch (IOException e) {
			e.printStackTrace();
			// A missing bundled image is rethrown unchecked, carrying only the message.
			throw new RuntimeException(e.getMessage());
		}
	}

	public InputStream getImageAsInputStream(String fileUri) {
		if (fileUri.startsWith(ASSET_PREFIX)) {
			String assetPath = fileUri.substring(ASSET_PREFIX.length());
			try {
				return mAssetManager.open(assetPath);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException();
			}
		} else {
			try {
				return new FileInputStream(new File(fileUri));

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}

	}

	public InputStream getImageStream(Symbol symbol) {
		return getImageAsInputStream(symbol.getImagePath());
	}

	public AssetFileDescriptor getSoundDescriptor(Symbol symbol, boolean male)
			throws IOException, FileNotFoundException {
		return getSoundDescriptor(symbol.getSoundPath(male));
	}

	public AssetFileDescriptor getSoundDescriptor(String fileUri)
			throws IOException, FileNotFoundException {

		if (fileUri.startsWith(ASSET_PREFIX)) {
			String assetPath = fileUri.substring(ASSET_PREFIX.length());
			Log.d(TAG, "Returning fd from " + assetPath);
			return mAssetManager.openFd(assetPath);
		}
		// Non-asset URIs give null, so file-based sounds must be played by path, as MediaUtils
		// does through getSoundPath.
		return null;

	}

	public String getSoundPath(Symbol sym, boolean male) {
		String fileUri = sym.getSoundPath(male);
		return getSoundPath(fileUri);
	}

	public String getSoundPath(String fileUri) {

		if (fileUri.startsWith(ASSET_PREFIX)) {
			String assetPath = fileUri.substring(ASSET_PREFIX.length());
			return ASSET_PROTOCOL + File.separator + assetPath;

		}
		return fileUri;

	}

	public InputStream getSoundStream(Symbol sym, boolean isMale) {
		// Sound URIs use the same asset-or-file scheme as images, so the image opener serves them
		// too.
		return getImageAsInputStream(sym.getSoundPath(isMale));
	}

	public String getImageAssetPath(String gallery, String category,
			String filePath) {
		String path = IMAGES_DIR + File.separator + gallery + File.separator
				+ category + File.separator + filePath;
		return ASSET_PREFIX + path;

	}

	public String getImageAssetPath(String gallery) {
		String path = IMAGES_DIR + File.separator + gallery;
		return ASSET_PREFIX + path;
	}


	public String getSoundAssetPath(String symbolTag, boolean isMale) {
		if(soundSet == null) {
			try {
				soundSet = new HashSet<String>(Arrays.asList(mAssetManager.list(SOUNDS_DIR)));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		if(soundMaleSet == null) {
			try {
				soundMaleSet = new HashSet<String>(Arrays.asList(mAssetManager.list(SOUND_MALE_DIR)));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		String symbolSound = symbolTag + SOUND_EXT;
		if (!isMale) {
			if (soundSet.contains(symbolSound)) {
				return ASSET_PREFIX + SOUNDS_DIR + File.separator + symbolSound;
			}
		} else {
			if (soundMaleSet.contains(symbolSound)) {
				return ASSET_PREFIX + SOUND_MALE_DIR + File.separator + symbolSound;
			}

		}
		return null;
	}

	public File getImageDirectory() {
		File result = null;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {

			result = new File(Environment.getExternalStorageDirectory(), "KPlus/");

		} else {

			result = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					ALBUM_NAME);

		}
		// The directory is created if absent before it is returned.
		result.mkdirs();
		return result;
	}

	public File getLocalImageStore() {
		File file = new File(mContext.getFilesDir(), IMAGE_SUBDIR);
		file.mkdirs();
		return file;
	}

	public File getExternalDataDirectory() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// getExternalFilesDir can return null when external storage is unavailable.
			return mContext.getExternalFilesDir(null);

		} else {
			File sd = Environment.getExternalStorageDirectory();
			// For example, package a.b gives <sd>/Android/data/a.b/.
			String path = String.format(SDDATA_SUBDIR, mContext.getPackageName());
			path = sd.getAbsolutePath() + path;
			return new File(path);
		}

	}

	public File getLocalSoundStore() {
		File file = new File(getExternalDataDirectory(), SOUND_SUBDIR);
		file.mkdirs();
		return file;
	}

	public File getAppCacheDir(){
		File cache = null;
		
		// There are three SDK ranges: up to ECLAIR_MR1 the external Android/data/<package> path is
		// built by hand, FROYO uses the external files dir, and later levels use the external
		// cache dir; none of these is created here.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			String packageName = mContext.getPackageName();
			String cacheDir = String.format("%s/Android/data/%s",
					Environment.getExternalStorageDirectory().getAbsolutePath(),
					packageName);
			cache = new File(cacheDir);

		} else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
			cache = mContext.getExternalFilesDir(null);
		
		} else {
			cache = mContext.getExternalCacheDir();
		}
		
		return cache;
	}
}
