/*
 * Shows one red packet as a dialog and lets the user open it. initView picks the avatar, the name
 * and which views show from the intent extras. A tap on tv_open spins the button and asks the
 * presenter to receive the packet named by "packet_id", and receivePacket then swaps the button
 * for the amount or a message. tv_detail passes the packet id and wish on to RedPacketListActivity
 * and closes this screen. Clicks reach execute through OpenRedPacketActivity_ViewBinding, whose
 * views must be bound before initView touches them.
 */
package com.lordefen.ohhongmu.red_packet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordefen.ohhongmu.red_packet.presenter.IRedPacketView;
import com.lordefen.ohhongmu.red_packet.presenter.RedPacketImpl;
import com.lordefen.ohhongmu.red_packet.presenter.RedPacketPresenter;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import com.lordefen.ohhongmu.R;

import app.util.PreferenceHelper;

/**
 * Dialog-style screen for opening one red packet. Its look comes from the "status" extra and then
 * from the reply delivered to receivePacket. The "packet_id" extra names the packet that tv_open
 * receives and tv_detail lists, with the "wish" extra.
 */
public class OpenRedPacketActivity extends FragmentActivity implements IRedPacketView {

    /**
     * Built with this activity as its IRedPacketView, so every request made here reports back
     * through the four callbacks below.
     */
    RedPacketPresenter presenter = new RedPacketImpl(this);

    /**
     * These view fields are filled by OpenRedPacketActivity_ViewBinding during ButterKnife.bind.
     * tv_msg, for one, comes from R.id.tv_red_msg, so the field names don't always match the ids.
     */
    @BindView(2131493145)
    ImageView img_avatar;
    @BindView(2131493614)
    TextView tv_name;
    @BindView(2131493626)
    TextView tv_msg;
    @BindView(2131493620)
    TextView tv_open;
    @BindView(2131493636)
    TextView tv_send_you;
    @BindView(2131493589)
    TextView tv_detail;

    /**
     * Kept only for the isSelf check in initView; may be null.
     */
    TIMMessage message;
    /**
     * Decides the first state of the dialog: "1" can be opened, "2" has none left, "3" is past
     * due.
     */
    String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_group_accept_red_packet_dialog);
        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view; initView would hit null fields if this were moved after it.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // initView requires the "status" extra; the switch on status is called on it directly.
        // "msg" is null for a message reloaded from the chat's database, which keeps no TIMMessage.
        message = getIntent().getParcelableExtra("msg");
        status = getIntent().getStringExtra("status");
        Log.e("msg", "open msg = " + message);

        // Only when the sender is the logged-in user are the avatar and the stored "nickName"
        // (null if unset) shown; otherwise both views keep what the layout gives them.
        if (message != null && message.isSelf()) {
            EaseUserUtils.setUserAvatar(this, TIMManager.getInstance().getLoginUser(), img_avatar);
            tv_name.setText(PreferenceHelper.getInstance().getValueFromPreferences("nickName", null));
        }

        // A status other than the three cases leaves every view as inflated.
        switch (status) {
            case "1":
                tv_open.setVisibility(View.VISIBLE);
                tv_send_you.setVisibility(View.VISIBLE);
                tv_detail.setVisibility(View.GONE);
                break;
            case "2":
                tv_open.setVisibility(View.GONE);
                tv_send_you.setVisibility(View.GONE);
                tv_msg.setText(getString(R.string.no_red_packet));
                tv_detail.setVisibility(View.VISIBLE);
                break;
            case "3":
                tv_open.setVisibility(View.GONE);
                tv_send_you.setVisibility(View.GONE);
                tv_msg.setText(getString(R.string.red_packet_past_due));
                tv_detail.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * One handler for the close icon, the open button and the detail link, told apart by the
     * tapped view's id.
     */
    @OnClick({2131493124, 2131493620, 2131493589})
    public void execute(View view) {
        int i = view.getId();
        if (i == R.id.icon_close) {
            finish();

        } else if (i == R.id.tv_open) {
            Animation animation = AnimationUtils.loadAnimation(OpenRedPacketActivity.this, R.anim.set_open_red_packet);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            animation.setInterpolator(linearInterpolator);
            if (animation != null) {
                tv_open.startAnimation(animation);
                // Disabling the button keeps a second tap from sending a second receive request
                // while the first is pending; receivePacket hides it afterwards.
                tv_open.setEnabled(false);
            }
            // The id is read from the intent again rather than stored, so it is null if the extra
            // was never set.
            presenter.receivePacket(getIntent().getStringExtra("packet_id"));

        } else if (i == R.id.tv_detail) {
            // The wish text is passed under the key "msg", which RedPacketListActivity reads as
            // its message line.
            startActivity(new Intent(this, RedPacketListActivity.class).putExtra("packet_id", getIntent().getStringExtra("packet_id"))
                    .putExtra("msg", getIntent().getStringExtra("wish")));
            finish();

        }
    }

    /**
     * Only opening happens on this screen, so the send, query and validate replies are ignored.
     */
    @Override
    public void sendPacket(String code, String result) {

    }


    @Override
    public void receivePacket(String code, String result) {
        // Stops the spin started in execute, whatever the outcome.
        tv_open.clearAnimation();

        // On code "1" result is the amount: "5.00" is shown as "5.00" followed by the money unit,
        // in 40sp text. Any other code shows result as plain text; both paths hide the button and
        // offer the detail link.
        if (code.equals("1")) {
            tv_open.setVisibility(View.GONE);
            tv_msg.setText(result + getString(R.string.money_unit));
            tv_msg.setTextSize(40);
            tv_detail.setVisibility(View.VISIBLE);
        } else {
            tv_open.setVisibility(View.GONE);
            tv_msg.setText(result);
            tv_detail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void quaryPacket(String code, String result) {

    }

    @Override
    public void validatePacket(String code, String result) {

    }
}
