/*
 * Lets the user tick several live rooms from a server list and returns the ticked ones. initView
 * sets multiple-choice mode and posts the live-list request. The OkHttp callback parses the body
 * and hands off to the UI thread, where showLives copies the items into lives and shows one text
 * per item in the same order. The title bar's done button calls execute, which maps the checked
 * positions back to lives and finishes with RESULT_OK.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.R;

import app.net.request.HttpRequestManager;
import app.user.BaseResponse;
import app.user.LiveListPayload;
import app.util.ApiConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Picks live rooms to announce in a group chat; returns them as "list" (LiveListPayload.LiveItem).
 */
public class PushLiveActivity extends MyBaseActivity {
    private ListView listView;
    /**
     * Kept in the same order as the list rows, so a checked position i is lives.get(i).
     */
    private final List<LiveListPayload.LiveItem> lives = new ArrayList<>();

    @Override
    protected int initLayoutId() {
        return R.layout.chat_push_live;
    }

    @Override
    protected void initView() {
        getTitleName().setText(R.string.live);
        getRightImg().setVisibility(View.GONE);
        getBtnRight().setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.live_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // OkHttp runs these callbacks off the UI thread, so each one posts its view work through
        // runOnUiThread.
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.getLiveList(), 1, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure only shows the busy toast; the list stays empty.
                        showToast(ApiConfig.busyMessage);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the callback thread; only the parsed result is
                // handed to the UI thread.
                final BaseResponse result = ApiConfig.parseJSON(response.body().string(), LiveListPayload.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result of another type, or one with no list, leaves the screen
                        // unchanged and shows no toast.
                        if (result instanceof LiveListPayload && ((LiveListPayload) result).getResult() != null) {
                            showLives(((LiveListPayload) result).getResult());
                        }
                    }
                });
            }
        });
    }

    private void showLives(List<LiveListPayload.LiveItem> items) {
        lives.clear();
        lives.addAll(items);
        List<String> names = new ArrayList<>();
        for (LiveListPayload.LiveItem item : lives) {
            // A live with no brief is shown as the R.string.live text, a space and its room id.
            // For example, room 12 shows that text followed by " 12".
            names.add(item.getBrief() != null ? item.getBrief() : getString(R.string.live) + " " + item.getRoom_id());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    /**
     * The title bar's done button.
     */
    public void execute(View view) {
        ArrayList<LiveListPayload.LiveItem> picked = new ArrayList<>();
        // If there are no checked positions (null), nothing is picked.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < lives.size(); i++) {
            if (checked != null && checked.get(i)) {
                picked.add(lives.get(i));
            }
        }
        // The picked items go under "list" in list order. Pressing done with nothing ticked still
        // returns RESULT_OK, with an empty list.
        setResult(RESULT_OK, new Intent().putExtra("list", picked));
        finish();
    }
}
