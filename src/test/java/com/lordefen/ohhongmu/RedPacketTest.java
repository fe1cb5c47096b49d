/*
 * Robolectric tests of red packets in chat. friendOfLoggedInUser logs the app in, has a second
 * account apply to it, accepts on the server with the app's own tokens and delivers the addFriend
 * push so the friend is in the app's list. The main test sends a packet from the chat, settles
 * payment by posting the server's pay notice and feeding WXPayEntryActivity a WeChat success
 * answer, then signs the friend in on the same device to open and inspect it; row lays out the
 * chat list so its one row exists. The last test checks the amount display and send button for a
 * bare decimal point.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.IMHelper;
import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.ohhongmu.chat.view.activity.ChatActivity;
import com.lordefen.ohhongmu.ease.widget.EaseChatMessageList;
import com.lordefen.ohhongmu.push.MyJPushReceiver;
import com.lordefen.ohhongmu.red_packet.activity.OpenRedPacketActivity;
import com.lordefen.ohhongmu.red_packet.activity.RedPacketListActivity;
import com.lordefen.ohhongmu.red_packet.activity.SendRedPacketActivity;
import com.lordefen.ohhongmu.view.activity.WebOpenNewActivity;
import com.lordefen.ohhongmu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.HashUtil;
import app.util.PreferenceHelper;
import cn.jpush.android.api.JPushInterface;

public class RedPacketTest extends AppTest {

    /** Logs in, and makes the account of this mobile a friend in the app's friend list (added as its push does). */
    private static Peer friendOfLoggedInUser(String mobile) {
        String me = Backend.login(LoginTest.newMobile());
        Peer friend = new Peer(mobile);
        // The friend applies to the app user; the app user then accepts through its borrowed
        // tokens.
        friend.post("/Api/apply", friend.authToken, "target_id", me);
        Peer app = new Peer(PreferenceHelper.getInstance().getAccessToken(),
                PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token", ""), me);
        // Takes the first application in the list, expecting it to be the one just made.
        String applyId = app.post("/Api/applyList", app.authToken).getJSONArray("result").getJSONObject(0).getString("id");
        app.post("/Api/applyHandle", app.authToken, "id", applyId, "handle", "1");
        // The push is delivered by hand so the app's friend list picks up the friend; the wait
        // below checks that it did.
        new MyJPushReceiver().onReceive(RuntimeEnvironment.getApplication(), PushTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"action\":\"addFriend\",\"data\":{\"userID\":\"" + friend.account + "\"}}"));
        Backend.waitFor(() -> UserFriendEventHelper.getInstance().getUserByID(friend.account) != null);
        return friend;
    }

    private static ActivityController<ChatActivity> chat(String with) {
        // The friend's account as userId with chatType 0 opens a one-to-one chat.
        return Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", with).putExtra("chatType", 0)).setup();
    }

    /** The chat's only row, once it is there. */
    private static View row(ChatActivity chat) {
        RecyclerView list = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A fixed 720 by 1280 measure and layout makes the RecyclerView create its child views, so
        // getChildAt(0) returns the bound row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void paidPacketReachesTheChatAndTheFriendOpensItThroughTheRow() {
        String friendMobile = LoginTest.newMobile();
        Peer friend = friendOfLoggedInUser(friendMobile);
        String me = PreferenceHelper.getInstance().getCurrentUserAccount();
        ActivityController<ChatActivity> open = chat(friend.account);
        ChatActivity chat = open.get();
        GridView menu = chat.findViewById(R.id.extend_menu);
        // Builds each grid item and clicks the one labelled 红包; with no match, started below
        // fails.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (text(item, R.id.text).equals("红包")) {
                item.performClick();
            }
        }
        Intent toSend = PushTest.started(SendRedPacketActivity.class);
        // The started intent becomes the send screen and is kept to deliver its result back to the
        // chat later.
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class, toSend).setup().get();
        ((EditText) send.findViewById(R.id.ed_red_money)).setText("5.5");
        ((EditText) send.findViewById(R.id.ed_red_message)).setText("新年快乐");
        send.findViewById(R.id.btn_sure).performClick();
        Intent cashier = PushTest.started(WebOpenNewActivity.class);
        assertEquals("收银台", cashier.getStringExtra("title"));
        String url = cashier.getStringExtra("url");
        // The packet id lies between "cashier_", eight characters, and a five-character ending,
        // e.g. a url ending cashier_42.html gives 42.
        String packetId = url.substring(url.lastIndexOf("cashier_") + 8, url.length() - 5);

        // WeChat Pay, which can't be had here: its notice to the server, then its answer to the app.
        new Peer(null, null, null).post("/pay/notify", null, "out_trade_no", packetId, "result_code", "SUCCESS", "total_fee", "550",
                "sign", HashUtil.md5("out_trade_no=" + packetId + "&result_code=SUCCESS&total_fee=550&key=" + Backend.server.payKey()));
        // The server has had its pay notice, 550 cents for the 5.5 entered and signed with an MD5
        // over its fields and the pay key; now the app gets WeChat's success answer.
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayAnswer(BaseResp.ErrCode.ERR_OK)).setup();
        // The success answer finishes the send screen at once.
        assertTrue(send.isFinishing());
        // Robolectric doesn't pass the result back by itself, so the send screen's result is
        // delivered to the chat against the intent that started it.
        shadowOf(chat).receiveResult(toSend, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        assertEquals("新年快乐", text(row(chat), R.id.tv_red_packet_title));
        // The sender's chat is torn down before the account switch.
        open.pause().stop().destroy();

        // The friend signs in on this device and opens the packet from the chat.
        IMHelper.getInstance().clearUserInfo();
        // The friend logs in with the mobile kept earlier, and chats with the first account, kept
        // as me.
        Backend.login(friendMobile);
        ActivityController<ChatActivity> friendChat = chat(me);
        View received = row(friendChat.get());
        assertEquals("新年快乐", text(received, R.id.tv_red_packet_title));
        received.findViewById(R.id.bubble).performClick();
        // The packet screen is built from the intent the bubble click started.
        OpenRedPacketActivity packet = Robolectric.buildActivity(OpenRedPacketActivity.class, PushTest.started(OpenRedPacketActivity.class)).setup().get();
        packet.findViewById(R.id.tv_open).performClick();
        // The 5.5 sent shows as 5.50元 once opened.
        Backend.waitFor(() -> text(packet.getWindow().getDecorView(), R.id.tv_red_msg).equals("5.50元"));
        packet.findViewById(R.id.tv_detail).performClick();
        RedPacketListActivity list = Robolectric.buildActivity(RedPacketListActivity.class, PushTest.started(RedPacketListActivity.class)).setup().get();
        // The list must show 1/1 for this single packet before its message and amount are checked.
        Backend.waitFor(() -> text(list.getWindow().getDecorView(), R.id.tv_red_packet_num).equals("1/1"));
        assertEquals("新年快乐", text(list.getWindow().getDecorView(), R.id.red_packet_msg));
        assertEquals("5.50", text(list.getWindow().getDecorView(), R.id.red_packet_money));
        friendChat.pause().stop().destroy();
    }

    /** What the WeChat app, which can't be had here, sends to WXPayEntryActivity after a payment. */
    private static Intent weChatPayAnswer(int errCode) {
        // PayResp.toBundle writes the response fields, errCode among them, into the extras; the
        // rest are the envelope fields the intent carries along with them.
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

    @Test
    public void aLoneDecimalPointAsTheAmountKeepsSendingOff() {
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity.class)).setup().get();
        // A lone "." counts as no amount: ￥0.00 is shown and sending stays off.
        Backend.type(send, R.id.ed_red_money, ".");
        assertEquals("￥0.00", text(send.getWindow().getDecorView(), R.id.tv_money));
        assertTrue(!send.findViewById(R.id.btn_sure).isEnabled());
        // ".5" is read as 0.5, shown as ￥0.50, and turns sending on.
        Backend.type(send, R.id.ed_red_money, ".5");
        assertEquals("￥0.50", text(send.getWindow().getDecorView(), R.id.tv_money));
        assertTrue(send.findViewById(R.id.btn_sure).isEnabled());
    }
}
