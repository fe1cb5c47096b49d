/*
 * Lets the user pick one video from the device's media store and returns its path and duration to
 * the host activity. onActivityCreated fills videos from a MediaStore query, then sets a grid
 * adapter over that list showing a thumbnail and the formatted length. A tap sets the activity's
 * result and finishes it.
 */
package com.lordefen.ohhongmu.chat.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.DateUtils;
import com.lordefen.ohhongmu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos on the device, newest first; picking one ends the activity with "path" and "dur"
 * (milliseconds).
 */
public class ImageGridFragment extends Fragment {
    /**
     * Each element is {path, duration}. The duration is stored as text and parsed back with
     * Integer.parseInt both for display and for the result.
     */
    private final List<String[]> videos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_video_grid_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Videos are loaded before the adapter is built, so the grid is filled once; videos added
        // later appear only when the fragment's activity is created again.
        loadVideos();
        GridView gridView = (GridView) getView().findViewById(R.id.video_grid);
        // With no videos, the video_empty view shows in place of the grid.
        gridView.setEmptyView(getView().findViewById(R.id.video_empty));
        gridView.setAdapter(new ArrayAdapter<String[]>(getActivity(), 0, videos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_video_grid_item, parent, false);
                }
                String[] video = getItem(position);
                // Glide loads the thumbnail from the local video file, showing the default image
                // until it is ready.
                Glide.with(ImageGridFragment.this).load(Uri.fromFile(new File(video[0])))
                        .placeholder(R.drawable.ease_default_image).into((ImageView) convertView.findViewById(R.id.video_thumb));
                ((TextView) convertView.findViewById(R.id.video_length)).setText(DateUtils.toTime(Integer.parseInt(video[1])));
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] video = videos.get(position);
                // The result carries the path as a string and the duration as an int under "dur",
                // in milliseconds as MediaStore stores it.
                getActivity().setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("path", video[0]).putExtra("dur", Integer.parseInt(video[1])));
                getActivity().finish();
            }
        });
    }

    private void loadVideos() {
        videos.clear();
        // Only the path and duration columns are read, with no selection, newest modified first,
        // so every video row is scanned.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list empty, and the grid shows its empty view.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows with a null path or a missing file are skipped, so every listed path existed
            // when the list was loaded.
            if (path != null && new File(path).exists()) {
                videos.add(new String[]{path, String.valueOf(cursor.getInt(1))});
            }
        }
        // The cursor is closed once all rows are read.
        cursor.close();
    }
}
