/*
 * Shows the settings navigation column: four section buttons that move the hosting
 * SettingsActivity to another settings page, plus a help control that opens a dialog. onCreateView
 * wires all five to onClick and registers the four section buttons in one container. It checks the
 * general button and sizes the section buttons from the display height. onClick forwards section
 * choices to the activity and shows the help dialog through a fragment transaction. copyReadAssets
 * is a separate path that copies a bundled PDF asset into private storage and asks another app to
 * view it through a FileProvider URI.
 */
package hr.fer.tel.ictaac.komunikatorplus.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.component.KplusButtonContainer;
import hr.fer.tel.ictaac.komunikatorplus.fragment.HelpDialogFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SettingsNavigationFragment extends Fragment implements View.OnClickListener{


    private hr.fer.tel.ictaac.komunikatorplus.settings.SettingsActivity settingsActivity;
    private LinearLayout btnHelp;
    private KplusButtonContainer kplusContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The cast requires the host to be a SettingsActivity. The reference is kept so that
        // onClick can call its switch methods.
        settingsActivity = (SettingsActivity) getActivity();

        View layout = inflater.inflate(R.layout.settings_navigation, null);

        // getting views from layout
        KPlusButton btnSettGeneral = (KPlusButton) layout.findViewById(R.id.btn_settings_general);
        KPlusButton btnSettInterface = (KPlusButton) layout.findViewById(R.id.btn_settings_interface);
        KPlusButton btnSettSymbols = (KPlusButton) layout.findViewById(R.id.btn_settings_symbols);
        KPlusButton btnSettAbout = (KPlusButton) layout.findViewById(R.id.btn_settings_about);
        btnHelp = (LinearLayout) layout.findViewById(R.id.btn_help);
        // Marked clickable so that taps on the help layout itself reach onClick.
        btnHelp.setClickable(true);
        btnHelp.setOnClickListener(this);

        btnSettGeneral.setOnClickListener(this);
        btnSettInterface.setOnClickListener(this);
        btnSettSymbols.setOnClickListener(this);
        btnSettAbout.setOnClickListener(this);

        kplusContainer = new KplusButtonContainer();
        kplusContainer.registerSwitcher(btnSettGeneral);
        kplusContainer.registerSwitcher(btnSettInterface);
        kplusContainer.registerSwitcher(btnSettSymbols);
        kplusContainer.registerSwitcher(btnSettAbout);

        // The general section button starts checked each time this view is created.
        btnSettGeneral.check();

        // adjust the look of the buttons
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        // together the buttons take half of the screen height
        for (KPlusButton b : kplusContainer.getButtons()) {
            b.getTextView().setTextSize(20f);
            b.getTextView().setMaxTextSize(22f);
            // Height per button is screenHeight times 0.5 divided by the button count, truncated
            // to int. On a display 1920 pixels high with four buttons, each gets 240 pixels.
            // requestLayout makes the changed height take effect.
            b.getLayoutParams().height = (int) (screenHeight * 0.5f / kplusContainer.getButtons().size());
            b.requestLayout();
        }

        kplusContainer.adjustTextWhenReady(layout);

        return layout;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_settings_general:
                settingsActivity.switchToGeneral();
                break;
            case R.id.btn_settings_interface:
                settingsActivity.switchToInterface();
                break;
            case R.id.btn_settings_symbols:
                settingsActivity.switchToSymbols();
                break;
            case R.id.btn_settings_about:
                settingsActivity.switchToAbout();
                break;
            case R.id.btn_help:
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Any dialog already shown under the "dialog" tag is removed in the same
                // transaction, so repeated taps do not stack help dialogs. addToBackStack lets the
                // back key undo the transaction.
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialog.
                HelpDialogFragment newFragment = HelpDialogFragment.newInstance();
                // show receives the prepared transaction and the same tag, which lets the lookup
                // above find this dialog on the next tap.
                newFragment.show(ft, "dialog");
                break;

            default: break;
        }
    }

    public void copyReadAssets()
    {
        AssetManager assetManager = getActivity().getAssets();

        // The target sits in getFilesDir(), which is where openFileOutput below writes a file of
        // the same name, so the URI built later points at the copy.
        File file = new File(getActivity().getFilesDir(), "abc.pdf");
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = assetManager.open("abc.pdf");
            out = getActivity().openFileOutput(file.getName(), Context.MODE_PRIVATE);

            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            // On any copy failure the error is logged and the method returns without launching a
            // viewer. The finally block still runs and closes whichever streams were opened.
            Log.e("tag", e.getMessage());
            return;
        }
        finally
        {
            try
            {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e)
            {
                Log.e("tag", e.getMessage());
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for the app, or getUriForFile throws. The read flag lets the receiving PDF
        // viewer open the content URI.
        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read each
     * time. For example, a 2500-byte stream goes out as 1024, 1024 and 452 bytes. Neither stream
     * is closed here; the caller owns them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1)
          out.write(buffer, 0, read);
    }

}
