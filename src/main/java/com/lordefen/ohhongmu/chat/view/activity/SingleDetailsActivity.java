/*
 * Shows the chat partner's avatar and name, plus two switches that write the conversation's pin
 * and do-not-disturb flags through IMHelper. initView reads the partner account from
 * "toChatUserName" and looks up the local conversation. That conversation supplies both the shown
 * name and the switches' starting states. Tapping the user row opens UserInfoActivity for the same
 * account.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.IMHelper;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.R;

/**
 * Settings of a one-to-one chat (extra "toChatUserName"): the partner, opening their profile,
 * and the pin and do-not-disturb switches of the conversation.
 */
public class SingleDetailsActivity extends MyBaseActivity {
    private String toChatUserName;

    public static Intent newInstance(Activity activity) {
        return new Intent(activity, SingleDetailsActivity.class);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_single_details_activity;
    }

    @Override
    protected void initView() {
        toChatUserName = getIntent().getStringExtra("toChatUserName");
        getTitleName().setText(R.string.detail_info);
        getRightImg().setVisibility(View.GONE);
        // This is null when there is no conversation for this account. The name then falls back to
        // the account itself and both switches are disabled.
        MBCConversation conversation = IMHelper.getInstance().getMBCConversationByID(toChatUserName);
        EaseUserUtils.setC2CUserAvatar(this, toChatUserName, (ImageView) findViewById(R.id.single_avatar));
        ((TextView) findViewById(R.id.single_name)).setText(conversation != null ? conversation.getConversationName() : toChatUserName);
        ToggleButton topChat = (ToggleButton) findViewById(R.id.tog_topchat_single);
        ToggleButton disturb = (ToggleButton) findViewById(R.id.tog_disturb_single);
        if (conversation != null) {
            // The flags are ints where 1 means on; any other value shows the switch off.
            topChat.setChecked(conversation.getStickConversation() == 1);
            disturb.setChecked(conversation.getDoNotDisturb() == 1);
            // Listeners are attached after setChecked, so setting the starting state does not
            // write the flags back.
            topChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle writes 1 or 0 at once; there is no separate save step.
                    IMHelper.getInstance().setConversationStick(toChatUserName, isChecked ? 1 : 0);
                }
            });
            disturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IMHelper.getInstance().setConversationNoDisturb(toChatUserName, isChecked ? 1 : 0);
                }
            });
        } else {
            // With no conversation there is nothing to write the flags to, so the switches cannot
            // be changed.
            topChat.setEnabled(false);
            disturb.setEnabled(false);
        }
        findViewById(R.id.single_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen gets the same account under "userId".
                startActivity(new Intent(SingleDetailsActivity.this, UserInfoActivity.class)
                        .putExtra("userId", toChatUserName));
            }
        });
    }
}
