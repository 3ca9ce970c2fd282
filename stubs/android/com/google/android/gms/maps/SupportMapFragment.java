// Stand-in for Play services Maps' SupportMapFragment (not served): shows a plain view and hands out
// a recording GoogleMap once that view exists.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xe5, 0xe3, 0xdf));
        return view;
    }

    /** The map, or null while the fragment has no view. */
    public final GoogleMap getMap() {
        if (getView() == null) {
            return null;
        }
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
