/*
 * Boots the app under Robolectric in a 1024 by 600 dp landscape mdpi configuration and runs
 * whatever activity and service MainActivity's start leads to. It then draws MainActivity's window
 * into target/screen.png and prints the action bar title, the navigation path and the grid item
 * names. AsyncTasks are made inline before anything starts, and the main looper is drained before
 * the screen is read.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric, as the launcher would: MainActivity, then the splash
 * screen and the import service it asks for. Saves a picture of the screen to target/screen.png
 * and prints what the screen shows. Run it with the command in the README; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        KomunikatorPlusApplication app = (KomunikatorPlusApplication) RuntimeEnvironment.getApplication();
        // Runs every AsyncTask inline on the calling thread, so background work started by the
        // activities and the service ends before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null when MainActivity started no other activity; the splash and import steps are then
        // skipped.
        Intent splash = shadowOf(app).getNextStartedActivity();
        if (splash != null) {
            Robolectric.buildActivity(SplashActivity.class, splash).setup();
            // The service is only created, so onCreate runs but onStartCommand is not called here.
            Robolectric.buildService(AssetImportService.class, shadowOf(app).getNextStartedService()).create();
        }
        // Runs the messages posted to the main thread by the steps above before the screen is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the window was never laid out, since width and height must
        // be above zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Naslov: " + main.getSupportActionBar().getTitle());
        StringBuilder path = new StringBuilder();
        for (NavigationDescriptor descriptor : main.getNavSymbols()) {
            // Every name, the last one included, is followed by " > ".
            path.append(descriptor.getName()).append(" > ");
        }
        System.out.println("Navigacija: " + path);
        ListAdapter grid = ((GridView) main.findViewById(R.id.main_grid_view)).getAdapter();
        for (int i = 0; i < grid.getCount(); i++) {
            System.out.println("  " + ((GridItemIF) grid.getItem(i)).getName());
        }
        System.out.println("Slika zaslona: target/screen.png");
    }
}
