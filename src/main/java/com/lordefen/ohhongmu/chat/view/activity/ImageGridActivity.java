/*
 * Hosts an ImageGridFragment under a title bar that shows the video-list title, and is reachable
 * by the ARouter path "/chat/ImageGridActivity". The back arrow closes the screen.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.ohhongmu.chat.view.fragment.ImageGridFragment;

import com.lordefen.ohhongmu.R;

@Route(path = "/chat/ImageGridActivity")
public class ImageGridActivity extends FragmentActivity {

    /**
     * Also used as the fragment tag, so the existing fragment can be found again after the
     * activity is recreated.
     */
    private static final String TAG = "ImageGridActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_video_grid_layout);

        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.video_list));
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the earlier fragment under this tag;
        // adding it again without this check would stack a second grid.
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.video_center, new ImageGridFragment(), TAG);
            ft.commit();
        }
    }

    /**
     * Passed on to FragmentActivity, which routes results to fragments that started the request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
