/*
 * Fills an empty database from bundled assets off the main thread, then sends an
 * "ACTION_IMPORT_FINISHED" broadcast and stops itself. If the database already holds data, it
 * stops at once without importing.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

public class AssetImportService extends Service {

    private KomunikatorPlusApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = (KomunikatorPlusApplication) getApplication();
        // The emptiness check is repeated here, so a start after a finished import does no work.
        if(!application.isDbEmpty()) {
            stopSelf();
        } else {
            ImportAssetTask importer = new ImportAssetTask();
            importer.execute();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service and cannot bind to it.
        return null;
    }

    private class ImportAssetTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            application.importAssetsToDb();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The broadcast is sent from onPostExecute, which runs only after the import in
            // doInBackground has returned.
            Intent intent = new Intent("ACTION_IMPORT_FINISHED");
            sendBroadcast(intent);
            stopSelf();
        }
    }

}
