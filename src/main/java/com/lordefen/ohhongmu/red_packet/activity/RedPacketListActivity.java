/*
 * Lists who received one red packet, with its sender, total amount and count. initView reads
 * "packet_id" and "msg" from the intent, shows a loading dialog and asks the presenter to query
 * the packet; quaryPacket closes the dialog and fills the header and list from the JSON reply.
 * receiversList is shared with RedPacketAdapter, so adding to it and notifying the adapter is how
 * rows appear. On KitKat and later the status bar is made translucent and tinted to match the
 * title bar.
 */
package com.lordefen.ohhongmu.red_packet.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.widget.ScrollListView;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.ohhongmu.red_packet.adapter.RedPacketAdapter;
import com.lordefen.ohhongmu.red_packet.presenter.IRedPacketView;
import com.lordefen.ohhongmu.red_packet.presenter.RedPacketImpl;
import com.lordefen.ohhongmu.red_packet.presenter.RedPacketPresenter;

import com.lordefen.ohhongmu.R;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import app.util.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class RedPacketListActivity extends MyBaseActivity implements IRedPacketView {

    /**
     * The same list object the adapter was built over; it must not be replaced, only added to.
     */
    private List<HttpResult.Receiver> receiversList;
    private RedPacketAdapter adapter;
    private String packet_id;
    private String msg;
    private RedPacketPresenter presenter;
    @BindView(2131493155)
    ImageView img_avatar;
    @BindView(2131493359)
    TextView tv_name;
    @BindView(2131493358)
    TextView tv_msg;
    @BindView(2131493356)
    ScrollListView lv_red_packet;
    @BindView(2131493228)
    LinearLayout ll_red_packet_money;
    @BindView(2131493357)
    TextView tv_money;
    @BindView(2131493365)
    RelativeLayout rl_title;
    @BindView(2131493628)
    TextView tv_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the window already exists when its flags are changed.
        applyKitKatTranslucency();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit, leaving the other window flags as they
        // were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void applyKitKatTranslucency() {
        // Below KitKat the status bar is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_packet_bg_color);//通知栏所需颜色
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Created before the adapter, which keeps this instance as its data.
        receiversList = new ArrayList<>();

        getTitleBack().setVisibility(View.VISIBLE);
        getTitleName().setText(getString(R.string.red_packet_detail));
        rl_title.setBackgroundColor(getResources().getColor(R.color.red_packet_bg_color));

        packet_id = getIntent().getStringExtra("packet_id");
        msg = getIntent().getStringExtra("msg");

        adapter = new RedPacketAdapter(receiversList, this);
        lv_red_packet.setAdapter(adapter);
        // Posted to the main thread so the dialog shows whichever thread initView runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(RedPacketListActivity.this, getString(R.string.loading_message));
            }
        });

        presenter = new RedPacketImpl(this);
        // With no packet id there is nothing to query, so the dialog is closed at once and the
        // list stays empty.
        if (!TextUtils.isEmpty(packet_id)) {
            presenter.queryPacket(packet_id);
        } else {
            LoadingDialog.dismiss(this);
        }

        // An empty or missing "msg" extra falls back to the hint text.
        tv_msg.setText(TextUtils.isEmpty(msg) ? getResources().getString(R.string.red_packet_message_hint) : msg);
    }

    @Override
    protected int initLayoutId() {

        return R.layout.red_packet_list_layout;
    }

    @Override
    public void sendPacket(String code, String result) {

    }

    @Override
    public void receivePacket(String code, String result) {

    }

    /**
     * 查询红包详情的返回数据
     *
     * @param code
     * @param result
     */
    @Override
    public void quaryPacket(String code, String result) {
        // Closed before any check so the dialog goes away on success and on both error paths.
        LoadingDialog.dismiss(this);
        // The outer code reports the request itself; the inner code, parsed from the JSON body,
        // reports the server's answer.
        if (code.equals("1")) {
            HttpResult httpResult = JSON.parseObject(result, HttpResult.class);
            if (httpResult.getCode().equals("1")) {
                HttpResult.ResultBean.RedPacketRecord packet = null;
                HttpResult.ResultBean.Sender sender = null;
                List<HttpResult.Receiver> receivers = null;
                packet = httpResult.getResult().getPacket();
                sender = httpResult.getResult().getSender();
                receivers = httpResult.getResult().getReceivers();
                // Both parts of the count default to "0" so a missing receivers list or packet
                // still shows, for example, "0/0".
                String num = "0";
                String amount = "0";

                if (sender != null) {
                    if (!TextUtils.isEmpty(sender.getAvatar())) {
                        Glide.with(this).load(sender.getAvatar()).placeholder(R.drawable.default_img).into(img_avatar);
                    }

                    // The sender's name is followed by a fixed suffix for the title.
                    tv_name.setText(sender.getUsername() + "的红包");
                }

                if (receivers != null) {
                    receiversList.addAll(receivers);
                    adapter.notifyDataSetChanged();
                    // The count is the number of receivers returned, not a field of the packet.
                    num = String.valueOf(receivers.size());
                }

                if (packet != null) {
                    tv_money.setText(TextUtils.isEmpty(packet.getAmount()) ? "0.00" : packet.getAmount());
                    // Despite its name, amount takes the packet's number, so three receivers of a
                    // packet with number "5" show as "3/5".
                    amount = packet.getNumber();
                }

                tv_num.setText(num + "/" + amount);
            } else {
                // 请求错误
                resultCode(httpResult.getCode(), httpResult.getResult().getMsg());
            }
        } else {
            //请求错误
            resultCode(code, result);
        }
    }

    @Override
    public void validatePacket(String code, String result) {

    }
}
