/*
 * A base activity that sets the layout its subclass names and then lets the subclass set up its
 * views. It also offers lookups for the views of the common title bar.
 */
package com.lordefen.basemodule.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordefen.ohhongmu.R;

/**
 * BaseActivity with a layout of the subclass's choosing and the title bar that layouts include
 * (layout title_bar).
 */
public abstract class MyBaseActivity extends BaseActivity {

    protected abstract int initLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId());
        // This runs after setContentView, so subclasses can find their views here.
        initView();
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * Each getter looks the view up again on every call and returns null when the current layout
     * has no such view.
     */
    public TextView getTitleName() {
        return findViewById(R.id.title_name);
    }

    public View getTitleBack() {
        return findViewById(R.id.title_back);
    }

    public TextView getTitleAdd() {
        return findViewById(R.id.title_add);
    }

    public TextView getBtnRight() {
        return findViewById(R.id.btn_right);
    }

    public ImageView getRightImg() {
        return findViewById(R.id.rightImg);
    }
}
