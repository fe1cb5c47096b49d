// Stand-in for the Tencent map SDK's map fragment, which is served only with Android native
// libraries: its view is an empty FrameLayout (no map is drawn) holding the info window that
// TencentMap shows.
package com.tencent.tencentmap.mapsdk.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private TencentMap map;

    public TencentMap getMap() {
        if (map == null) {
            map = new TencentMap(new FrameLayout(getActivity()));
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getMap().getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
