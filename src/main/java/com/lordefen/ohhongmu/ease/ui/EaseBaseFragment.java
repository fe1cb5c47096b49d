package com.lordefen.ohhongmu.ease.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.bean.MBCConversation;
import com.lordefen.ohhongmu.R;

/**
 * Base of the chat fragments: finds the title bar of the fragment's layout (title_back,
 * title_name, rightImg) and runs initView, then setUpView, once the activity is created.
 */
public abstract class EaseBaseFragment extends Fragment {
    protected MBCConversation conversation;
    protected View titleBack;
    protected TextView titleName;
    protected ImageView rightImg;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        titleBack = view.findViewById(R.id.title_back);
        titleName = (TextView) view.findViewById(R.id.title_name);
        rightImg = (ImageView) view.findViewById(R.id.rightImg);
        initView();
        setUpView();
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    protected abstract void initView();

    protected abstract void setUpView();
}
