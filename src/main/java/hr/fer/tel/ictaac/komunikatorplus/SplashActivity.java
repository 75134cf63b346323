/*
 * Shows a full-screen loading screen while the database is filled. onResume registers a receiver
 * and, if the database is empty, starts AssetImportService. The service's "ACTION_IMPORT_FINISHED"
 * broadcast makes the receiver close this activity with a slide animation. The receiver exists
 * from onCreate until onDestroy unregisters it.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends Activity {

    private BroadcastReceiver importFinishedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading_splash);

        findViewById(R.id.video_cover).setVisibility(View.VISIBLE);
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

        importFinishedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Calling overridePendingTransition right after finish selects the exit animation
                // for this close.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before the service starts, so the finishing broadcast cannot
        // arrive before anyone is listening.
        registerReceiver(importFinishedReceiver, new IntentFilter("ACTION_IMPORT_FINISHED"));
        KomunikatorPlusApplication application = (KomunikatorPlusApplication) getApplication();
        if(application.isDbEmpty()) {
            startService(new Intent(this, AssetImportService.class));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(importFinishedReceiver);
    }
}
