/*
 * Robolectric tests of the app's IM state: the friends and groups cached at login, the
 * conversation list built from another account's messages, logout, a session ended from elsewhere,
 * and unread counts while a chat is open. The other accounts are Peers that post to the backend
 * and send over their own IM sessions. The app side is read back through the IMHelper,
 * GroupEventHelper, UserFriendEventHelper and PreferenceHelper singletons. Each test logs in a
 * fresh account from LoginTest.newMobile.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.utils.GroupEventHelper;
import com.hyphenate.easeui.utils.IMHelper;
import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.loginmodule.view.LoginActivity;
import com.lordefen.ohhongmu.chat.view.activity.ChatActivity;
import com.lordefen.ohhongmu.view.activity.MainActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.PreferenceHelper;

public class ImTest extends AppTest {

    /**
     * Scans every conversation IMHelper holds for one with this id.
     */
    private static MBCConversation conversation(String id) {
        for (MBCConversation conversation : IMHelper.getInstance().getAllConversations()) {
            if (id.equals(conversation.getConversationId())) {
                return conversation;
            }
        }
        // Null when no conversation has the id yet, which the tests wait on before reading one.
        return null;
    }

    @Test
    public void loginCachesTheServersFriendsAndGroups() {
        String mobile = LoginTest.newMobile();
        Peer me = new Peer(mobile);
        Peer friend = new Peer(LoginTest.newMobile());
        // The friend applies to the app's account; the account reads the first application from
        // applyList and answers it with handle 1, after which the assertions expect the two to be
        // friends.
        friend.post("/Api/apply", friend.authToken, "target_id", me.account, "message", "你好", "type", "friend");
        String application = me.post("/Api/applyList", me.authToken).getJSONArray("result").getJSONObject(0).getString("id");
        me.post("/Api/applyHandle", me.authToken, "id", application, "handle", "1");
        String group = me.post("/Api/groupCreate", me.authToken, "group_name", "红木群", "member", "[\"" + friend.account + "\"]")
                .getJSONObject("result").getString("group_account");

        Backend.login(mobile);
        // Backend.login alone must fill the friend cache from the server, since no screen is
        // opened in this test.
        assertEquals(friend.account, UserFriendEventHelper.getInstance().getUserByID(friend.account).getAccount());
        assertEquals("红木群", GroupEventHelper.getInstance().getGroupInfo(group).getGroup_name());
        // Two members: the creator and the friend named in the create call.
        assertEquals(2, GroupEventHelper.getInstance().getGroup(group).getMemberList().size());
    }

    private static String row(ListView list, int id) {
        // Measures and lays the list out at 720x1280 so it makes its child views; without this
        // getChildAt returns nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The top row, or null when the list has no rows yet, so waits can poll until one appears.
        View row = list.getChildAt(0);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A stranger's two quick messages: one conversation, named from the profile, 2 unread. */
    @Test
    public void messagesFromAnotherAccountShowInTheConversationListWithUnreadCount() {
        // Backend.login returns the app's account id, used as the target of the peer's messages.
        String me = Backend.login(LoginTest.newMobile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        // A fresh account starts with an empty conversation list.
        assertEquals(0, list.getAdapter().getCount());

        String mobile = LoginTest.newMobile();
        Peer peer = new Peer(mobile);
        String session = peer.imSession();
        // Both texts go over one IM session, so they land in one conversation.
        peer.sendText(session, me, "你好");
        peer.sendText(session, me, "在吗");
        Backend.waitFor(() -> "2".equals(row(list, R.id.unread_msg_number)));
        // The row's name is 用户 plus the mobile from index 7, which for an 11-digit number is its
        // last four digits.
        Backend.waitFor(() -> ("用户" + mobile.substring(7)).equals(row(list, R.id.name)));
        assertEquals(1, list.getAdapter().getCount());
        // The row shows the later of the two texts.
        assertEquals("在吗", row(list, R.id.message));
        assertEquals(2, conversation(peer.account).getUnreadMessageNumber());
        // The main screen's badge sums the unread counts, here 2, since there is only one
        // conversation.
        assertEquals("2", ((TextView) main.findViewById(R.id.unread_number)).getText().toString());
    }

    @Test
    public void logoutWipesUserStateAndDatabase() {
        String me = Backend.login(LoginTest.newMobile());
        // MainActivity runs so the app is up while the peer's message arrives.
        Robolectric.buildActivity(MainActivity.class).setup();
        Peer peer = new Peer(LoginTest.newMobile());
        peer.sendText(peer.imSession(), me, "你好");
        Backend.waitFor(() -> conversation(peer.account) != null);
        // Only onSuccess sets the flag, so the wait below ends only when logout succeeds.
        boolean[] done = {false};
        IMHelper.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        Backend.waitFor(() -> done[0]);
        // After logout the login flag, the auth token, the IM login user and the cached profile
        // are all cleared.
        assertEquals(0, PreferenceHelper.getInstance().getValueFromInt("is_logining"));
        assertEquals("", PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token", ""));
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertNull(UserFriendEventHelper.getInstance().getMyInfo());
        // The next account sees only its own conversations.
        Backend.login(LoginTest.newMobile());
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.list);
        // A fresh MainActivity for the second account must show no rows carried over from the
        // first.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void sessionEndedByServerLeadsToLoginScreen() {
        String me = Backend.login(LoginTest.newMobile());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", new Peer(LoginTest.newMobile()).account).putExtra("chatType", 0)).setup();
        // The same account signs in elsewhere, which ends this client's IM session.
        Peer elsewhere = new Peer(PreferenceHelper.getInstance().getAccessToken(),
                PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token", ""), me);
        // Opening an IM session for the same account is what ends the app's session.
        elsewhere.imSession();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first started activity's intent for the
        // assertions below.
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        // No screen of the ended session stays open under the login screen.
        assertTrue(chat.get().isFinishing());
        // Ends the chat's lifecycle once its finishing state has been checked.
        chat.pause().stop().destroy();
        // The login flag is back to 0 after the forced logout.
        assertEquals(0, PreferenceHelper.getInstance().getValueFromInt("is_logining"));
    }

    /** While a chat is open and the list re-sorts, each conversation counts its own unread messages. */
    @Test
    public void unreadCountsStayWithTheirConversationsWhileAChatIsOpen() throws Exception {
        String me = Backend.login(LoginTest.newMobile());
        Robolectric.buildActivity(MainActivity.class).setup();
        Peer a = new Peer(LoginTest.newMobile());
        Peer b = new Peer(LoginTest.newMobile());
        // Each peer opens one session and reuses it for every later message, keeping all of its
        // texts in one conversation.
        String sessionA = a.imSession();
        String sessionB = b.imSession();
        a.sendText(sessionA, me, "1");
        // Waiting for a's conversation before b sends fixes the order in which the two appear.
        Backend.waitFor(() -> conversation(a.account) != null);
        b.sendText(sessionB, me, "2");
        Backend.waitFor(() -> conversation(b.account) != null);
        // The chat with a is open while the later messages arrive.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", a.account).putExtra("chatType", 0)).setup();
        // A later second, so that the open chat's next message moves it to the top.
        Thread.sleep(1100);
        a.sendText(sessionA, me, "3");
        Backend.waitFor(() -> "3".equals(conversation(a.account).getLastMessage()));
        b.sendText(sessionB, me, "4");
        Backend.waitFor(() -> "4".equals(conversation(b.account).getLastMessage()));
        a.sendText(sessionA, me, "5");
        Backend.waitFor(() -> "5".equals(conversation(a.account).getLastMessage()));
        // a's messages arrive while its chat is open, so a's count stays 0; b has 2 unread, from
        // texts 2 and 4.
        assertEquals(0, conversation(a.account).getUnreadMessageNumber());
        assertEquals(2, conversation(b.account).getUnreadMessageNumber());
        // A new conversation goes in above the open one.
        Peer c = new Peer(LoginTest.newMobile());
        c.sendText(c.imSession(), me, "6");
        Backend.waitFor(() -> conversation(c.account) != null);
        a.sendText(sessionA, me, "7");
        Backend.waitFor(() -> "7".equals(conversation(a.account).getLastMessage()));
        // After c's conversation goes in, text 7 still reaches a's open chat and leaves a's unread
        // count at 0.
        assertEquals(0, conversation(a.account).getUnreadMessageNumber());
        chat.pause().stop().destroy();
    }
}
