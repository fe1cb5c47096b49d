/*
 * Shows a page opened from a push by placing a WebFragment in the pub_content container, with the
 * title and URL read from the "title" and "url" extras. Callers get a launching intent through the
 * static Companion.
 */
package com.lordefen.ohhongmu.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.view.fragment.WebFragment;

import com.lordefen.ohhongmu.R;

@Route(path = "/web/WebFromPushActivity")
public final class WebFromPushActivity extends MyBaseActivity {
    private FragmentManager manager;
    private Fragment baseFragment;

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

        baseFragment = new WebFragment();
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        Bundle bundle = new Bundle();
        // Only the url is passed to the fragment here, whereas WebActivity also passes hasTitle.
        bundle.putString("url", url);
        baseFragment.setArguments(bundle);

        getTitleName().setText(title);
        getTitleBack().setVisibility(View.VISIBLE);

        // add keeps any fragment already in pub_content instead of replacing it.
        manager.beginTransaction().add(R.id.pub_content, baseFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the default behavior.
        super.onBackPressed();
    }

    /**
     * The private constructor leaves the static Companion field as the only instance for building
     * intents.
     */
    public static final class Companion {
        public final Intent getInstance(Activity activity) {
            return new Intent(activity, WebFromPushActivity.class);
        }

        private Companion() {
        }
    }

    public static final WebFromPushActivity.Companion Companion = new WebFromPushActivity.Companion();
}
