/*
 * Shows a help-centre screen with five topic entries and a back button in its title bar. initView
 * finds the widgets, sets the title text, makes the back button visible and registers this
 * fragment as the click listener for all six. onClick starts an ARouter postcard to the web page
 * route, adds a fixed help URL and a localized title according to which topic was clicked, and
 * navigates. The back button does not navigate and instead finishes the hosting activity.
 */
package com.lordefen.ohhongmu.platform.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;

import com.lordefen.ohhongmu.R;

import com.alibaba.android.arouter.launcher.ARouter;

public class HelperCenterFragment extends Fragment implements View.OnClickListener {
    private TextView operation_c;
    private TextView operation_j;
    private TextView operation_s;
    private TextView operation_a;
    private TextView operation_o;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.platform_helper_center_fragment_layout,container,false);
        initView(view);
        return view;
    }

    /**
     * The layout must contain every one of these ids, because each found view is used straight
     * away without a null check.
     */
    private void initView(View view){
        operation_c = (TextView) view.findViewById(R.id.operation_c);
        operation_j = (TextView) view.findViewById(R.id.operation_j);
        operation_s = (TextView) view.findViewById(R.id.operation_s);
        operation_a = (TextView) view.findViewById(R.id.operation_a);
        operation_o = (TextView) view.findViewById(R.id.operation_o);
        TextView centerTitleName = (TextView) view.findViewById(R.id.title_name);
        // The title bar's title text and back button are found inside this fragment's own layout.
        centerTitleName.setText(getString(R.string.help_center));
        View titleBack = view.findViewById(R.id.title_back);
        // The back button is made visible here, and it is also registered with the same click
        // handler as the topics.
        titleBack.setVisibility(View.VISIBLE);
        operation_c.setOnClickListener(this);
        operation_j.setOnClickListener(this);
        operation_s.setOnClickListener(this);
        operation_a.setOnClickListener(this);
        operation_o.setOnClickListener(this);
        titleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The postcard is built on every click, before the id is checked, but only the topic
        // branches add extras to it and navigate.
        Postcard postcard = ARouter.getInstance().build("/web/WebActivity");
        int id = v.getId();
        // Each topic branch sets the same two extras, "url" and "titleName", which the web page
        // route reads; only their values differ.
        if (id == R.id.operation_c) {
            postcard.withString("url", "https://help.example/Contents/pages/help/bbs");
            postcard.withString("titleName", getString(R.string.sq_help_center));
            postcard.navigation();

        } else if (id == R.id.operation_j) {
            postcard.withString("url", "https://help.example/Contents/pages/help/market");
            postcard.withString("titleName", getString(R.string.js_help_center));
            postcard.navigation();

        } else if (id == R.id.operation_s) {
            postcard.withString("url", "https://help.example/Contents/pages/help/shop");
            postcard.withString("titleName", getString(R.string.shop_help_center));
            postcard.navigation();

        } else if (id == R.id.operation_a) {
            postcard.withString("url", "https://help.example/Contents/pages/help/auction");
            postcard.withString("titleName", getString(R.string.auction_help_center));
            postcard.navigation();

        } else if (id == R.id.operation_o) {
            postcard.withString("url", "https://help.example/Contents/pages/help/others");
            postcard.withString("titleName", getString(R.string.other_help_center));
            postcard.navigation();
        }else  if (id == R.id.title_back){
            // Finishes the whole hosting activity rather than removing only this fragment.
            getActivity().finish();
        }
    }
}
