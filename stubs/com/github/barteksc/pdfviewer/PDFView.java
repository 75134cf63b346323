/*
 * Stand-in for the PDF viewer library (com.github.barteksc:android-pdf-viewer), which no registry
 * serves. It renders nothing: it opens the named asset, counts its pages and shows the file name
 * and the page count, so that HelpActivity runs. Only the members the app calls are here.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private String fileName;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public String getFileName() {
        return fileName;
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {

        private final String assetName;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public void load() {
            fileName = assetName;
            pageCount = 0;
            // The library loads and renders in the background. This stub reads the asset and
            // counts pages synchronously, inside load().
            try (InputStream in = getContext().getAssets().open(assetName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                Matcher matcher = PAGE.matcher(out.toString("ISO-8859-1"));
                while (matcher.find()) {
                    pageCount++;
                }
                setText(assetName + "\n" + pageCount);
            } catch (IOException e) {
                setText(assetName);
            }
        }
    }
}
