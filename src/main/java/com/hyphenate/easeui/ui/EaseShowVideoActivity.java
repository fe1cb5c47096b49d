/*
 * Plays the local video file whose path comes in the "localpath" extra, with the standard playback
 * controls; if the path is missing or no file exists there, it shows a toast and closes the
 * screen.
 */
package com.hyphenate.easeui.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.ohhongmu.R;

import java.io.File;

/**
 * Plays the video file of a video message (extra "localpath").
 */
public class EaseShowVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_showvideo_activity);
        String localPath = getIntent().getStringExtra("localpath");
        // A missing extra and a path to no file both end here, and the return stops onCreate
        // before the video view is touched.
        if (localPath == null || !new File(localPath).exists()) {
            Toast.makeText(this, R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.fromFile(new File(localPath)));
        videoView.start();
    }
}
