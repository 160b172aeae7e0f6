// Stand-in for the maps SDK's map fragment. Its view is a plain FrameLayout that holds the info
// window shown on the map, if any. getMapAsync hands this fragment's map to the callback on the
// main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private FrameLayout container;
    private View infoWindow;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        if (infoWindow != null) {
            attach(infoWindow);
        }
        return container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (container != null) {
            container.removeAllViews();
        }
        container = null;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** Replaces the shown info window; the window waits for the view if there is none yet. */
    void showInfoWindowView(View window) {
        if (container != null && infoWindow != null) {
            container.removeView(infoWindow);
        }
        infoWindow = window;
        if (container != null) {
            attach(window);
        }
    }

    private void attach(View window) {
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        container.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
