package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lordefen.ohhongmu.utils.LogIM;
import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.hyphenate.easeui.message.MBCMessageState;

import app.user.UserInfo;

import app.util.ApiConfig;
import app.util.HttpResult;

import com.lordefen.ohhongmu.R;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 直播推送消息 adapter
 */
public class EaseChatRowLive extends EaseChatRow {

    private TextView mTvRoomNum;
    private TextView mTvLiveTime;
    private TextView mTvDesc;
    private ImageView mIvRoomImg;
    /** The message's custom data, parsed at bind; null when it could not be parsed. */
    private HttpResult.Goods goods;

    public EaseChatRowLive(View itemView) {
        super(itemView);

    }

    @Override
    protected void onFindViewById() {
        mTvRoomNum = (TextView) itemView.findViewById(R.id.live_room_count);
        mTvLiveTime = (TextView) itemView.findViewById(R.id.live_time);
        mTvDesc =  (TextView)itemView.findViewById(R.id.tv_live_desc);
        mIvRoomImg =  (ImageView)itemView.findViewById(R.id.img_thumn);
    }

    /**
     * customData is parsed as a Goods JSON object. On a JSONException or empty data a log line is
     * written, the fields are cleared, and the send status is still applied.
     */
    @Override
    protected void onSetUpView() {
        String customData = message.getCustomData();
        LogIM.INSTANCE.i("直播预展消息",customData);
        try {
            goods = JSON.parseObject(customData,HttpResult.Goods.class);
            if (goods == null) {
                throw new JSONException("empty customData");
            }
            mTvLiveTime.setText("开播时间:"+goods.getTime());
            mTvRoomNum.setText("房间ID:"+goods.getNum());
            Glide.with(itemView.getContext())
                    .load(goods.getImage())
                    .into(mIvRoomImg);
            mTvDesc.setText(goods.getDesc());
        }catch (JSONException e){
            LogIM.INSTANCE.e("直播消息解析错误",e.toString());
            goods = null;
            mTvLiveTime.setText("");
            mTvRoomNum.setText("");
            Glide.clear(mIvRoomImg);
            mIvRoomImg.setImageDrawable(null);
            mTvDesc.setText("");
        }
        handleMessageStatus();
    }

    @Override
    protected void onBubbleClick() {
        // goods is the data parsed at bind. The URL carries the room number as room_id.
        if (goods == null) {
            return;
        }
        String url = ApiConfig.baseUrls.getMain()+"/LiveClient/live/show_live.html?room_id="+goods.getNum();
        LogIM.INSTANCE.i("直播预展界面url",url);
        UserInfo userInfo = UserFriendEventHelper.getInstance().getMyInfo();
        // The preview opens only when your own account is known and differs from the anchor. The
        // anchor, or a user with unknown info or account, gets the toast instead.
        if(userInfo != null && userInfo.getAccount() != null && !userInfo.getAccount().equals(goods.getAnchor())) {
            ARouter.getInstance().build("/web/WebOpenNewActivity")
                    .withString("title", "预展页面").withString("url", url)
                    .navigation();
        }else {
            Toast.makeText(itemView.getContext(),"请从启动直播界面进入您的直播间",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Status 1 means sent, 2 failed and 3 sending. These views are not null-checked, so any layout
     * used for self-sent live rows must contain progress_bar and msg_status. statusView is shown
     * only for a failed message and hidden when sent or sending.
     */
    protected void handleMessageStatus() {
        // 只有自己发送的消息显示发送状态
        if (message.isSelfSent()) {
            switch (message.getMsgStatus()) {
                case MBCMessageState.SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case MBCMessageState.FAILED:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case MBCMessageState.SENDING:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onUpdateView() {

    }
}
