/*
 * Hosts a web page in a WebFragment placed in the content container, using the URL and title taken
 * from the launching intent. Callers build that intent through Companion, which also supplies the
 * extra keys. An optional showAppTitle extra can hide the header. Result codes 1001 and 1002 that
 * come back from screens started here are forwarded to this screen's caller, and this screen then
 * closes.
 */
package com.lordefen.ohhongmu.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.view.fragment.WebFragment;

import com.lordefen.ohhongmu.R;

@Route(path = "/web/WebActivity")
public final class WebActivity extends MyBaseActivity {


    private FragmentManager manager;
    private FragmentTransaction transaction;
    private WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.web_all_activity;
    }

    @Override
    protected void initView() {

        Intent intent = this.getIntent();
        String url = intent.getStringExtra(URL);
        String titleName = intent.getStringExtra(TITLE_NAME);
        // showAppTitle defaults to 1, and only 0 hides the top_web header, while hasTitle is true
        // only for exactly 1; a value of 2 keeps the header but passes hasTitle false.
        int showTitle = intent.getIntExtra("showAppTitle", 1);
        if (showTitle == 0) {
            View top_header = findViewById(R.id.top_web);
            top_header.setVisibility(View.GONE);
        }
        this.manager = this.getSupportFragmentManager();
        this.transaction = manager.beginTransaction();

        webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasTitle", showTitle == 1);
        bundle.putString("url", url);

        webFragment.setArguments(bundle);
        getTitleName().setText(titleName);
        getTitleBack().setVisibility(View.VISIBLE);

        // replace removes whatever fragment the content container already holds before adding this
        // one.
        transaction.replace(R.id.content, webFragment).commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // pass these result codes on to the caller and close
        switch (resultCode){
            // Any other result code falls through the switch, leaving this screen open with no
            // result set.
            case 1001:
                setResult(1001);
                finish();
                break;
            case 1002:
                setResult(1002);
                finish();
                break;
        }
    }

    /**
     * Exposes the extra keys and an explicit intent for this screen; the private constructor
     * leaves the static Companion field as the only instance.
     */
    public static final class Companion {
        public final String getURL() {
            return WebActivity.URL;
        }

        public final String getTITLE_NAME() {
            return WebActivity.TITLE_NAME;
        }

        public final Intent getInstance(Activity activity) {
            return new Intent(activity, WebActivity.class);
        }

        private Companion() {
        }
    }

    private static final String TITLE_NAME;
    private static final String URL;
    public static final WebActivity.Companion Companion;


    static {
        // The keys are assigned before Companion is created, and callers outside read them through
        // Companion's getters because the fields are private.
        TITLE_NAME = "titleName";
        URL = "url";
        Companion = new WebActivity.Companion();
    }





}
