/*
 * Saves bitmaps as JPEG files in one folder on external storage, tiles up to four images fetched
 * through Universal Image Loader into one thumbnail, and loads drawables or bitmaps from app
 * assets before trying the filesystem. The thumbnail path ends in saveImageFromBitmap, so it uses
 * the same folder and returns null on failure in the same way.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    public static final String APP_FOLDER = "KomunikatorPlus";
    private static String TAG = "ImageUtils";

    public static String saveImageFromBitmap(Context context, Bitmap bmap, String filename) {

        String path = Environment.getExternalStorageDirectory()
                + "/" + APP_FOLDER;

        OutputStream fout = null;
        File file = new File(path);

        try {
            file.mkdirs();
        } catch (Exception e) {
        }

        // Callers pass a bare name: "abc" becomes KomunikatorPlus/abc.jpg under external storage,
        // and any existing file with that name is deleted, so the save replaces it.
        filename += ".jpg";

        file = new File(file, filename);

        if (file.exists()) {
            file.delete();
        }


        path = "file://" + file.getAbsolutePath();

        // Any throw while opening or compressing, including one from a null bitmap, returns null
        // instead of a path.
        try {
            fout = new FileOutputStream(file);

            bmap.compress(Bitmap.CompressFormat.JPEG, 95, fout);
            fout.close();
            return path;
        } catch (Throwable e) {
            return null;
        }

    }

    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * The canvas is twice the first image's width and height; an empty list returns null without
     * saving anything.
     */
    public static String createFourImageThumbnail(Context context, String filename, List<String> paths) {

        List<Bitmap> bitmaps = new ArrayList<>();

        for(String path : paths) {
            if(path == null) {
                Log.d(TAG, "Stani");
            }
            Log.d(TAG, "PATH: " + path);
            path = path.replaceAll("file:///android_asset/", "assets://");
            bitmaps.add(ImageLoader.getInstance().loadImageSync(path, new ImageSize(150, 150)));
        }

        Bitmap bmap = null;

        if(bitmaps.size() > 0) {
            Bitmap first = bitmaps.get(0);
            // If the first image failed to load, bmap stays null and the save step returns null.
            if(first != null) {
                bmap = Bitmap.createBitmap(2 * first.getWidth(), 2 * first.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bmap);
                Paint paint = new Paint();

                for (int i = 0; i < bitmaps.size(); ++i) {
                    if (bitmaps.get(i) != null) {
                        // Image i goes to column i % 2 and row i / 2. With 150-pixel images, i=0
                        // lands at (0,0), 1 at (150,0), 2 at (0,150) and 3 at (150,150); a failed
                        // load leaves its cell blank.
                        canvas.drawBitmap(bitmaps.get(i), (i % 2) * bitmaps.get(i).getWidth(), (i / 2) * bitmaps.get(i).getHeight(), paint);
                    }
                }
            }

            return saveImageFromBitmap(context, bmap, filename);
        } else {
            return null;
        }

    }

    /**
     * The path is first tried as an asset name; an IOException falls back to reading it as a file.
     * A null path yields null.
     */
    public static Drawable loadDrawable(Context context, String path) {
        Drawable d = null;

        if (path != null) {
            try {
                InputStream is = context.getAssets().open(path);
                d = Drawable.createFromStream(is, null);
                is.close();
            } catch (IOException ioe1) {
                Log.d(TAG, "Loading from assets failed, will try to load from path");
                d = Drawable.createFromPath(path);
            }
        }
        return d;
    }

    /**
     * Uses the same asset-then-file order as loadDrawable, but decodes to a Bitmap.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        Bitmap bitmap = null;
        if (path != null) {
            try {
                InputStream is = context.getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                Log.d(TAG, "Loading from assets failed, will try to load from path");
                bitmap = BitmapFactory.decodeFile(path);
            }
        }
        return bitmap;
    }
}
