/*
 * Shows a web page in a WebFragment inside pub_content, with the title and URL taken from the
 * launching intent. The removeHeader extra can hide the top_pub header. The type extra decides how
 * the screen is left: for "ad", both the title back button and the system back open
 * /app/MainActivity before finishing, while any other type simply closes.
 */
package com.lordefen.ohhongmu.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.view.fragment.WebFragment;

import com.lordefen.ohhongmu.R;

@Route(path = "/web/WebOpenNewActivity")
public class WebOpenNewActivity extends MyBaseActivity {

    private FragmentManager manager;
    private Fragment baseFragment;
    String strType;

    public static Intent getInstance(Activity activity) {
        return new Intent(activity, WebOpenNewActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.web_open_new_activity;
    }

    @Override
    protected void initView() {
        manager = getSupportFragmentManager();
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");

        String type = intent.getStringExtra("type");
        // A missing or empty type becomes "new", so once initView has run strType is never null
        // for the equals checks below.
        strType = TextUtils.isEmpty(type) ? "new" : type;

        boolean removeHeader = intent.getBooleanExtra("removeHeader", false);
        if (removeHeader) {
            findViewById(R.id.top_pub).setVisibility(View.GONE);
        }
        baseFragment = new WebFragment();
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        if (removeHeader) {
            findViewById(R.id.top_pub).setVisibility(View.GONE);
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        baseFragment.setArguments(bundle);

        getTitleName().setText(title);
        getTitleBack().setVisibility(View.VISIBLE);

        manager.beginTransaction().add(R.id.pub_content, baseFragment).commit();
        // Setting this listener replaces any click handler already on the back view, so the title
        // back button follows the same ad rule as system back.
        getTitleBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (strType.equals("ad")) {
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                    finish();
                } else {
                    finish();
                }

            }
        });
    }


    @Override
    public void onBackPressed() {
        // For "ad", the main screen is opened and this one is then finished; any other type uses
        // the default back handling.
        if (strType.equals("ad")) {
            ARouter.getInstance().build("/app/MainActivity").navigation();
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
