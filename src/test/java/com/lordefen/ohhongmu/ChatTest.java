package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.modelimpl.MessageDaoIMPL;
import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.ohhongmu.chat.view.activity.ChatActivity;
import com.lordefen.ohhongmu.chat.view.activity.NewFriendsMsgActivity;
import com.lordefen.ohhongmu.chat.view.activity.PickAtUserActivity;
import com.lordefen.ohhongmu.ease.widget.EaseChatMessageList;
import com.lordefen.ohhongmu.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.user.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each test logs in a new account, so no state is shared between tests beyond what AppTest resets.
 */
public class ChatTest extends AppTest {

    @Test
    public void textsGoBothWaysInTheOpenChat() {
        // The screen's user is one new account and the peer is another, so neither has any earlier
        // chat history.
        String me = Backend.login(LoginTest.newMobile());
        Peer peer = new Peer(LoginTest.newMobile());
        String session = peer.imSession();
        // chatType 0 opens the one-to-one chat with the peer's account.
        ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", peer.account).putExtra("chatType", 0)).setup();
        ChatActivity chat = open.get();
        EaseChatMessageList messages = chat.findViewById(R.id.message_list);
        EditText input = chat.findViewById(R.id.et_sendmessage);
        // "@" is typed on its own, as in the group test where it opens the picker. Here no screen
        // may start, which is checked below.
        input.append("@");
        input.append("你好");
        chat.findViewById(R.id.btn_send).performClick();
        List<String> received = new ArrayList<>();
        // The addAll(...) && false part is always false, so the condition reduces to
        // !received.isEmpty(). Each poll still collects whatever texts have newly arrived.
        Backend.waitFor(() -> received.addAll(peer.receivedTexts(session)) && false || !received.isEmpty());
        // "@" in a one-to-one chat is plain text.
        assertEquals("@你好", received.get(0));
        // No activity was started, so the "@" opened no member picker.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only the sent message is listed.
        assertEquals(1, messages.getMessageCount());

        peer.sendText(session, me, "收到");
        // The peer's reply brings the list to two rows.
        Backend.waitFor(() -> messages.getMessageCount() == 2);
        // Location rows, shown again as a list does when it rebinds its rows, show each their own place.
        peer.send(session, me, "{\"type\":\"Location\",\"latitude\":39.99,\"longitude\":116.27,\"desc\":\"颐和园/北京市海淀区新建宫门路19号\"}");
        peer.send(session, me, "{\"type\":\"Location\",\"latitude\":32.02,\"longitude\":118.79,\"desc\":\"夫子庙\"}");
        // With the two location messages the list holds four rows.
        Backend.waitFor(() -> messages.getMessageCount() == 4);
        RecyclerView rows = messages.getListView();
        // The exact 720×1280 measure and layout let the RecyclerView create children without a
        // window. The second pass binds the same rows again, which is when one row could show
        // another's place.
        for (int pass = 0; pass < 2; pass++) {
            rows.getAdapter().notifyDataSetChanged();
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 720, 1280);
        }
        List<String> places = new ArrayList<>();
        // Text rows have no tv_location and are skipped, leaving the two places in list order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView place = rows.getChildAt(i).findViewById(R.id.tv_location);
            if (place != null) {
                places.add(place.getText().toString());
            }
        }
        // The "/" in the first desc shows as a line break between place name and address; "夫子庙"
        // has none and shows unchanged.
        assertEquals(Arrays.asList("颐和园\n北京市海淀区新建宫门路19号", "夫子庙"), places);
        // Leaving the chat: its conversation counts unread messages again.
        open.pause().stop().destroy();
    }

    /** In a group chat "@" opens the member picker; the picked member goes into the text as written. */
    @Test
    public void atAMemberInAGroupChat() {
        String mobile = LoginTest.newMobile();
        Peer host = new Peer(mobile);
        String memberMobile = LoginTest.newMobile();
        Peer member = new Peer(memberMobile);
        // The host makes the group through the API with the member in it; group_account is the id
        // the chat screen opens.
        String group = host.post("/Api/groupCreate", host.authToken, "group_name", "红木群", "member", "[\"" + member.account + "\"]")
                .getJSONObject("result").getString("group_account");
        // The app logs in as the host, the group's creator.
        Backend.login(mobile);
        String session = member.imSession();
        ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", group).putExtra("chatType", 1)).setup();
        ChatActivity chat = open.get();
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.append("@");
        // Typing "@" started the picker, and next checks that it is that class.
        PickAtUserActivity pick = Backend.next(PickAtUserActivity.class);
        ListView members = pick.findViewById(R.id.list);
        int at = 0;
        // Scans the picker rows until it finds the member's account.
        while (!member.account.equals(((UserInfo) members.getAdapter().getItem(at)).getAccount())) {
            at++;
        }
        // No row view is passed; position and id are both the member's index.
        members.performItemClick(null, at, at);
        // The two screens are built separately, so the picker's result code and intent are handed
        // to the chat by hand.
        shadowOf(chat).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The expected name is "用户" plus the mobile number from index 7. For example,
        // "13800001234" gives "用户1234".
        String name = "用户" + memberMobile.substring(7);
        // The picked name replaces the typed "@" and is followed by one space.
        assertEquals("@" + name + " ", input.getText().toString());

        input.append("看这件");
        chat.findViewById(R.id.btn_send).performClick();
        List<String> received = new ArrayList<>();
        Backend.waitFor(() -> received.addAll(member.receivedTexts(session)) && false || !received.isEmpty());
        assertEquals("@" + name + " 看这件", received.get(0));
        // The received text must also be recognised as holding an @ mention.
        assertTrue(EaseAtMessageHelper.get().containsAtUsername(received.get(0)));
        open.pause().stop().destroy();
    }

    @Test
    public void friendApplicationIsAccepted() {
        String me = Backend.login(LoginTest.newMobile());
        Peer peer = new Peer(LoginTest.newMobile());
        // The peer applies through the API, so the application is waiting when the screen loads.
        peer.post("/Api/apply", peer.authToken, "target_id", me, "message", "我是藏友", "type", "friend");
        NewFriendsMsgActivity applications = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
        ListView list = applications.findViewById(R.id.list);
        // Waits until the list has loaded exactly the one application.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView builds a fresh row with no convertView, and its accept button is clicked
        // directly.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_new_friend_statue).performClick();
        // The acceptance counts locally once the friend cache knows the peer.
        Backend.waitFor(() -> UserFriendEventHelper.getInstance().getUserByID(peer.account) != null);
        // Server side: the peer's friend list JSON contains the user's account. The ternary turns
        // that test into non-null or null for assertNotNull.
        assertNotNull(peer.post("/Api/friendList", peer.authToken).getJSONArray("result").toJSONString().contains(me) ? me : null);
    }

    /** A received video whose cover can't be downloaded is still kept in its chat. */
    @Test
    public void videoWhoseCoverFailsIsKept() {
        String me = Backend.login(LoginTest.newMobile());
        Robolectric.buildActivity(MainActivity.class).setup();
        Peer peer = new Peer(LoginTest.newMobile());
        String files = Backend.server.url() + "/files/";
        peer.send(peer.imSession(), me, "{\"type\":\"Video\",\"videoUrl\":\"" + files + "clip.mp4\",\"duration\":3,\"snapshotUrl\":\"" + files + "gone.png\"}");
        // Reads the messages stored for the conversation with the peer's account.
        MessageDaoIMPL stored = new MessageDaoIMPL(peer.account, RuntimeEnvironment.getApplication());
        Backend.waitFor(() -> stored.getInitialMessage().size() == 1);
        // Exactly one message was stored, and its type is 14.
        assertEquals(14, stored.getInitialMessage().get(0).getMsgType());
    }
}
