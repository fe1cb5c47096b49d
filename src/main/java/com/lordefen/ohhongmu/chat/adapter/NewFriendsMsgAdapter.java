/*
 * Lists friend applications with avatar, name, reason and a status button, and also serves as the
 * INewFriendMsg view of a NewFriendMsgImpl presenter built with this adapter. Pressing the button
 * sends the application id and row position to presenter.inviteResult. The presenter answers
 * through inviteResult here, which on code "1" calls getUserFriend; userInfoResult then registers
 * the friend, marks the item's status 1 and redraws on the UI thread. Tapping elsewhere on the row
 * opens UserInfoActivity for a result, passing the application's details.
 */
package com.lordefen.ohhongmu.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.lordefen.basemodule.common.ViewStyles;
import com.lordefen.ohhongmu.chat.presenter.NewFriendMagPresenter;
import com.lordefen.ohhongmu.chat.presenter.NewFriendMsgImpl;
import com.lordefen.ohhongmu.chat.view.activity.NewFriendsMsgActivity;
import com.lordefen.ohhongmu.chat.view.activity.UserInfoActivity;
import com.lordefen.ohhongmu.chat.view.iview.INewFriendMsg;
import com.lordefen.ohhongmu.utils.LogIM;
import com.hyphenate.easeui.model.InviteMessageDao;
import com.hyphenate.easeui.utils.IMHelper;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import com.lordefen.ohhongmu.R;

import app.user.ApplyMessage;
import app.user.UserInfo;

import app.util.ApiConfig;

import java.util.List;

public class NewFriendsMsgAdapter extends ArrayAdapter<ApplyMessage> implements INewFriendMsg {

    /**
     * Holds the status button of the row bound most recently; every getView call overwrites it.
     */
    Button btn_status;
    private Activity context;
    private InviteMessageDao messgeDao;
    /**
     * Created with this adapter as its view, so the presenter's replies arrive in inviteResult and
     * userInfoResult below.
     */
    private NewFriendMagPresenter presenter = new NewFriendMsgImpl(this);

    public NewFriendsMsgAdapter(Activity context, int resource, List<ApplyMessage> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.chat_new_friends_row_invite_msg, null);
            holder.avatar = (ImageView) view.findViewById(R.id.img_new_friend_msg_avatar);
            holder.name = (TextView) view.findViewById(R.id.tv_new_friend_msg_name);
            holder.reason = (TextView) view.findViewById(R.id.tv_new_friend_msg_reason);
            holder.status = (Button) view.findViewById(R.id.btn_new_friend_statue);
            ViewStyles.btnLittleStates(holder.status);
            view.setTag(holder);

        } else {

            view = convertView;
            // Recycled rows reuse the cached children, so each field below is set for every item
            // to replace what the previous item left.
            holder = (ViewHolder) view.getTag();
        }

        final ApplyMessage msg = getItem(position);
        btn_status = holder.status;

        if (msg != null) {

            if (!TextUtils.isEmpty(msg.getName())) {
                holder.name.setText(msg.getName());
            } else {
                holder.name.setText("");
            }
            if (!TextUtils.isEmpty(msg.getAvatar())) {
                Glide.with(context).load(msg.getAvatar()).into(holder.avatar);
            } else {
                // Loading null with the default avatar as placeholder replaces an image left by a
                // recycled row.
                Glide.with(context).load((String) null).placeholder(R.drawable.ease_default_avatar).into(holder.avatar);
            }
            holder.reason.setText(msg.getReason());


            if (msg.getStatus() == 0) {
                // The style is applied again because a recycled row may still carry the white
                // background and grey text of an agreed item.
                ViewStyles.btnLittleStates(holder.status);
                holder.status.setText(context.getString(R.string.agree));
                holder.status.setEnabled(true);
            } else if (msg.getStatus() == 1) {
                holder.status.setText(context.getString(R.string.agreed));
                holder.status.setTextColor(context.getResources().getColor(R.color.second_font_color));
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.status.setEnabled(false);
            }
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time travels through both presenter requests
                    // and is how userInfoResult finds the item again.
                    presenter.inviteResult(msg.getId(), position);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Besides the details shown in the row, the extras carry the row position and
                    // application id, and the result is delivered to the hosting activity under
                    // REQUEST_ADD_FRIEND.
                    context.startActivityForResult(new Intent(context, UserInfoActivity.class).putExtra("userId", msg.getUser_account()).putExtra("reason", msg.getReason()).putExtra("status", msg.getStatus()).putExtra("name", msg.getName()).putExtra("scene", "hxid").putExtra("type", "addFriend").putExtra("position", position).putExtra("msgId", msg.getId()), NewFriendsMsgActivity.REQUEST_ADD_FRIEND);
                }
            });

        }
        return view;
    }


    @Override
    public void inviteResult(String code, String result, String userAccount, int position) {

        // Only code "1" goes on to fetch the new friend's info; any other code shows result as a
        // toast.
        if (code.equals("1")) {

            // add user
            presenter.getUserFriend(userAccount, position);


        } else {

            // Wrapped in runOnUiThread so the toast is shown on the main thread whichever thread
            // the presenter replies on.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
            });


        }
    }

    @Override
    public void userInfoResult(String code, UserInfo userInfo, int position) {
        if (code.equals("1")) {
            UserFriendEventHelper.getInstance().addUserFriend(userInfo);
            // The item is looked up by the carried position, so the list should keep its order
            // while the two requests run; the change shows after the UI-thread refresh below.
            this.getItem(position).setStatus(1);

            IMHelper.getInstance().markConversationVaild(userInfo.getAccount());

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    NewFriendsMsgAdapter.this.notifyDataSetChanged();
                }
            });

        } else {
            // On failure the item keeps status 0, so the agree button stays enabled and can be
            // pressed again.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(context, ApiConfig.busyMessage, Toast.LENGTH_SHORT).show();
                }
            });
            LogIM.INSTANCE.e("添加好友失败", "网络出错");
        }
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView reason;
        Button status;

    }
}
