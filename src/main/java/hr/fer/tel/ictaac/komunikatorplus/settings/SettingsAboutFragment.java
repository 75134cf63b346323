/*
 * Shows the about page: the layout supplies the name, and the version line is filled from the
 * package's versionName through a format string. If the package lookup fails, the version line is
 * hidden.
 */
package hr.fer.tel.ictaac.komunikatorplus.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hr.fer.tel.ictaac.komunikatorplus.R;

/**
 * O aplikaciji: naziv (iz rasporeda) i inačica (versionName paketa).
 */
public class SettingsAboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.settings_about, container, false);

        TextView version = (TextView) layout.findViewById(R.id.about_version);
        try {
            // Flag 0 asks for no extra package data; only versionName is read.
            String versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            version.setText(getString(R.string.settings_about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // The line is removed with GONE, so no version text shows and it takes no space.
            version.setVisibility(View.GONE);
        }

        return layout;
    }
}
