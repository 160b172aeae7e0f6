/*
 * Shows the app's about screen with the installed version name, read from the package manager each
 * time the view is created. getInstance hands the same instance to every caller.
 */
package com.obbetro.fragment;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetro.R;

public class AboutUsFragment extends Fragment {

    private View rootView;
    /**
     * Held statically, so the instance and the arguments set on it stay for as long as the class
     * stays loaded.
     */
    private static AboutUsFragment aboutUsFragment = null;

    /**
     * Returns one shared instance. It takes the bundle of the call that made it: the platform refuses
     * setArguments while that instance is active.
     */
    public static AboutUsFragment getInstance(Bundle bundle) {

        if (aboutUsFragment == null) {
            aboutUsFragment = new AboutUsFragment();
            aboutUsFragment.setArguments(bundle);
        }
        return aboutUsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_about, null);

        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);

            // A versionName such as "1.2" is shown as "Version 1.2".
            String version = info.versionName;

            ((TextView) rootView.findViewById(R.id.version)).setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return rootView;
    }
}
