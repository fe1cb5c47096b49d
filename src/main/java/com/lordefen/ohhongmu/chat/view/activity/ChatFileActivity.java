/*
 * Shows the images of one chat as a grid and opens the web image viewer on a tap. initView asks
 * IMHelper for the conversation's image messages and turns each into one string, keeping their
 * order. That single list backs the grid adapter and is also passed whole to the viewer, so a grid
 * position is also the viewer's index.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.message.MBCMessage;
import com.hyphenate.easeui.utils.IMHelper;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures sent in a chat (extra "account": the user or group), as a grid; a tap opens the
 * picture viewer.
 */
public class ChatFileActivity extends MyBaseActivity {

    public static Intent newInstance(Activity activity) {
        return new Intent(activity, ChatFileActivity.class);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_file_activity;
    }

    @Override
    protected void initView() {
        getTitleName().setText(R.string.chat_files);
        getRightImg().setVisibility(View.GONE);
        List<MBCMessage> images = IMHelper.getInstance().getCurrentConversationImgList(getIntent().getStringExtra("account"));
        final ArrayList<String> urls = new ArrayList<>();
        for (MBCMessage image : images) {
            // Messages this user sent contribute their image path, all others their origin URL.
            // There is one entry per message, so positions stay aligned with the messages.
            urls.add(image.isSelfSent() ? image.getImagePath() : image.getOriginUrl());
        }
        GridView gridView = (GridView) findViewById(R.id.file_grid);
        // With no images, the "none" view is shown in place of the grid.
        gridView.setEmptyView(findViewById(R.id.none));
        gridView.setAdapter(new ArrayAdapter<String>(this, 0, urls) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_file_item, parent, false);
                }
                String url = getItem(position);
                // A string naming an existing file is loaded as that File. Anything else, such as
                // a URL or a path whose file is gone, goes to Glide as the string itself.
                Object source = url != null && new File(url).exists() ? new File(url) : url;
                // The default image shows while Glide loads or if the load fails.
                Glide.with(ChatFileActivity.this).load(source).placeholder(R.drawable.ease_default_image)
                        .into((ImageView) convertView.findViewById(R.id.file_image));
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer gets the whole list and the tapped position. For example, a tap on
                // the third cell sends index 2 with all urls, so the viewer can page through the
                // others.
                ARouter.getInstance().build("/web/WebImgActivity")
                        .withStringArrayList("urls", urls)
                        .withString("type", "chat")
                        .withInt("index", position)
                        .navigation();
            }
        });
    }
}
