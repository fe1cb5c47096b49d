package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.ohhongmu.chat.view.activity.ChatActivity;
import com.lordefen.ohhongmu.chat.view.activity.NewFriendsMsgActivity;
import com.lordefen.ohhongmu.ease.widget.EaseChatMessageList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ChatTest extends AppTest {

    @Test
    public void textsGoBothWaysInTheOpenChat() {
        String me = Backend.login(LoginTest.newMobile());
        Peer peer = new Peer(LoginTest.newMobile());
        String session = peer.imSession();
        ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", peer.account).putExtra("chatType", 0)).setup();
        ChatActivity chat = open.get();
        EaseChatMessageList messages = chat.findViewById(R.id.message_list);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        List<String> received = new ArrayList<>();
        Backend.waitFor(() -> received.addAll(peer.receivedTexts(session)) && false || !received.isEmpty());
        assertEquals("你好", received.get(0));
        assertEquals(1, messages.getMessageCount());

        peer.sendText(session, me, "收到");
        Backend.waitFor(() -> messages.getMessageCount() == 2);
        // Leaving the chat: its conversation counts unread messages again.
        open.pause().stop().destroy();
    }

    @Test
    public void friendApplicationIsAccepted() {
        String me = Backend.login(LoginTest.newMobile());
        Peer peer = new Peer(LoginTest.newMobile());
        peer.post("/Api/apply", peer.authToken, "target_id", me, "message", "我是藏友", "type", "friend");
        NewFriendsMsgActivity applications = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
        ListView list = applications.findViewById(R.id.list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_new_friend_statue).performClick();
        Backend.waitFor(() -> UserFriendEventHelper.getInstance().getUserByID(peer.account) != null);
        assertNotNull(peer.post("/Api/friendList", peer.authToken).getJSONArray("result").toJSONString().contains(me) ? me : null);
    }
}
