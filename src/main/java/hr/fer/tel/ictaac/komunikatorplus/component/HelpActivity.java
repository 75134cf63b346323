/*
 * Opens a screen that shows a PDF document: it inflates the help layout, finds its PDF viewer and
 * loads the asset named by the application.
 */
package hr.fer.tel.ictaac.komunikatorplus.component;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        PDFView pdfView = (PDFView)findViewById(R.id.pdfView);
        // The cast needs the application object to be a KomunikatorPlusApplication.
        pdfView.fromAsset(((KomunikatorPlusApplication)getApplication()).getPDF()).load();
    }
}
