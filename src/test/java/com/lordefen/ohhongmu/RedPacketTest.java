package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.ohhongmu.push.MyJPushReceiver;
import com.lordefen.ohhongmu.red_packet.activity.RedPacketListActivity;
import com.lordefen.ohhongmu.red_packet.activity.SendRedPacketActivity;
import com.lordefen.ohhongmu.red_packet.presenter.IRedPacketView;
import com.lordefen.ohhongmu.red_packet.presenter.RedPacketImpl;
import com.lordefen.ohhongmu.view.activity.WebOpenNewActivity;
import com.lordefen.ohhongmu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceHelper;
import cn.jpush.android.api.JPushInterface;

public class RedPacketTest extends AppTest {

    /** Logs in, and makes a friend who is in the app's friend list (added as its push does). */
    private static Peer friendOfLoggedInUser() {
        String me = Backend.login(LoginTest.newMobile());
        Peer friend = new Peer(LoginTest.newMobile());
        friend.post("/Api/apply", friend.authToken, "target_id", me);
        Peer app = new Peer(PreferenceHelper.getInstance().getAccessToken(),
                PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token", ""), me);
        String applyId = app.post("/Api/applyList", app.authToken).getJSONArray("result").getJSONObject(0).getString("id");
        app.post("/Api/applyHandle", app.authToken, "id", applyId, "handle", "1");
        new MyJPushReceiver().onReceive(RuntimeEnvironment.getApplication(), PushTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"action\":\"addFriend\",\"data\":{\"userID\":\"" + friend.account + "\"}}"));
        Backend.waitFor(() -> UserFriendEventHelper.getInstance().getUserByID(friend.account) != null);
        return friend;
    }

    @Test
    public void sentPacketOpensTheCashierAndClosesOnceWeChatPayIsDone() {
        Peer friend = friendOfLoggedInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity.class)
                .putExtra("type", 0).putExtra("toChatUserName", friend.account);
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.ed_red_money)).setText("5.5");
        assertEquals("￥5.50", ((TextView) send.findViewById(R.id.tv_money)).getText().toString());
        send.findViewById(R.id.btn_sure).performClick();

        Intent cashier = PushTest.started(WebOpenNewActivity.class);
        assertEquals("收银台", cashier.getStringExtra("title"));
        String url = cashier.getStringExtra("url");
        String packetId = url.substring(url.lastIndexOf("cashier_") + 8, url.length() - 5);
        assertEquals("5.50", friend.post("/RedPacket/receive", friend.authToken, "packet_id", packetId)
                .getJSONObject("result").getString("amount"));

        Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayAnswer(BaseResp.ErrCode.ERR_OK)).setup();
        assertTrue(send.isFinishing());
    }

    @Test
    public void receivedPacketIsOpenedAndListsItsReceiver() {
        Peer friend = friendOfLoggedInUser();
        String me = PreferenceHelper.getInstance().getCurrentUserAccount();
        String packetId = friend.post("/RedPacket/send", friend.authToken, "total_amount", "888", "single_amount", "1",
                "chat_type", "user", "to_account", me, "mode", "single", "message", "恭喜发财", "number", "1")
                .getJSONObject("result").getString("packet_id");

        final List<String> replies = new ArrayList<>();
        RedPacketImpl presenter = new RedPacketImpl(new IRedPacketView() {
            public void sendPacket(String result, String msg) { }
            public void quaryPacket(String result, String msg) { }
            public void receivePacket(String result, String msg) { replies.add("receive " + result + " " + msg); }
            public void validatePacket(String result, String msg) { replies.add("validate " + result + " " + msg); }
        });
        presenter.validatePacket(packetId);
        Backend.waitFor(() -> replies.size() == 1);
        presenter.receivePacket(packetId);
        Backend.waitFor(() -> replies.size() == 2);
        presenter.receivePacket(packetId);
        Backend.waitFor(() -> replies.size() == 3);
        assertEquals("[validate 1 1, receive 1 8.88, receive 0 你已领取过该红包]", replies.toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketListActivity.class).putExtra("packet_id", packetId);
        RedPacketListActivity list = Robolectric.buildActivity(RedPacketListActivity.class, intent).setup().get();
        Backend.waitFor(() -> ((TextView) list.findViewById(R.id.tv_red_packet_num)).getText().length() > 0);
        assertEquals("8.88", ((TextView) list.findViewById(R.id.red_packet_money)).getText().toString());
        assertEquals("1/1", ((TextView) list.findViewById(R.id.tv_red_packet_num)).getText().toString());
        assertTrue(((TextView) list.findViewById(R.id.red_packet_name)).getText().toString().endsWith("的红包"));
        assertEquals(1, ((ListView) list.findViewById(R.id.red_packet_list)).getAdapter().getCount());
    }

    /** What the WeChat app, which can't be had here, sends to WXPayEntryActivity after a payment. */
    private static Intent weChatPayAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
    }
}
