/*
 * Robolectric tests of the group screens. Each test first sets up accounts and a group through
 * Peer's HTTP calls to the backend, then logs the app in with Backend.login and drives the
 * activities. Backend.waitFor polls for conditions the app reaches asynchronously, and
 * Backend.next takes the activity that a click started. The helper group makes a group named 红木藏友群
 * owned by one peer and returns its account id, which the tests pass to screens as the groupId or
 * userId extra. Every account comes from a fresh LoginTest.newMobile number.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.utils.GroupEventHelper;
import com.hyphenate.easeui.utils.IMHelper;
import com.lordefen.ohhongmu.chat.view.activity.ChatActivity;
import com.lordefen.ohhongmu.chat.view.activity.GroupDetailsActivity;
import com.lordefen.ohhongmu.chat.view.activity.GroupSimpleDetailActivity;
import com.lordefen.ohhongmu.chat.view.activity.GroupTextActivity;
import com.lordefen.ohhongmu.chat.view.activity.NewGroupActivity;
import com.lordefen.ohhongmu.chat.view.activity.PublicGroupsActivity;
import com.lordefen.ohhongmu.ease.widget.EaseChatMessageList;
import com.lordefen.ohhongmu.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.user.GroupInfo;
import cn.finalteam.galleryfinal.GalleryPickActivity;

public class GroupTest extends AppTest {

    /**
     * Reads the text of the view with this id. The view must exist and be a TextView, or the null
     * from findViewById or the cast fails.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A group of the given account's, with a second account in it if one is given; returns its id. */
    private static String group(Peer host, Peer member) {
        // With a member, the member field is a JSON array holding only that account, e.g. ["acc"];
        // without one it is null. The new group's id is read from result.group_account of the
        // reply.
        return host.post("/Api/groupCreate", host.authToken, "group_name", "红木藏友群", "member", member == null ? null : "[\"" + member.account + "\"]")
                .getJSONObject("result").getString("group_account");
    }

    private static GroupDetailsActivity details(String group) {
        // Runs the details screen through create, start and resume, with the group id in the
        // groupId extra.
        return Robolectric.buildActivity(GroupDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("groupId", group)).setup().get();
    }

    @Test
    public void hotGroupsListOpenGroupsAndOpenTheirSummaryToJoin() {
        Peer host = new Peer(LoginTest.newMobile());
        String group = group(host, new Peer(LoginTest.newMobile()));
        // The app logs in as a third account that is not in the group, so the group's summary
        // should offer to join.
        Backend.login(LoginTest.newMobile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_contacts).performClick();
        Backend.waitFor(() -> main.findViewById(R.id.recommend_hot_groups) != null);
        main.findViewById(R.id.recommend_hot_groups).performClick();
        PublicGroupsActivity hot = Backend.next(PublicGroupsActivity.class);
        ListView list = hot.findViewById(R.id.group_list);
        // A one-element array lets the lambda store the found row; -1 means not yet found, and if
        // several rows match, the last one's index is kept.
        int[] row = {-1};
        Backend.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (group.equals(((GroupInfo) list.getAdapter().getItem(i)).getGroup_account())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // Asks the adapter for the row's view directly, so the list need not be laid out.
        View item = list.getAdapter().getView(row[0], null, list);
        assertEquals("红木藏友群", ((TextView) item.findViewById(R.id.search_text_frist)).getText().toString());
        item.performClick();
        GroupSimpleDetailActivity summary = Backend.next(GroupSimpleDetailActivity.class);
        Backend.waitFor(() -> "红木藏友群".equals(text(summary, R.id.group_simple_name)));
        // The button reads join_group because the logged-in account is not a member.
        assertEquals(summary.getString(R.string.join_group), text(summary, R.id.group_simple_btn));
    }

    @Test
    public void noticeShowsAndIsPublishedToTheMembers() {
        String mobile = LoginTest.newMobile();
        Peer me = new Peer(mobile);
        Peer member = new Peer(LoginTest.newMobile());
        String group = group(me, member);
        // The notice is set on the server before the app logs in, so the details screen has to
        // load it from there.
        me.post("/Api/groupEdit", me.authToken, "target", group, "type", "notice", "value", "周六茶会");
        // The member's IM session is opened before the edit, so the texts it receives include what
        // the edit publishes.
        String session = member.imSession();
        Backend.login(mobile);
        GroupDetailsActivity details = details(group);
        Backend.waitFor(() -> "周六茶会".equals(text(details, R.id.group_detail_announcement)));

        details.findViewById(R.id.groupAnnouncement).performClick();
        GroupTextActivity editor = Backend.next(GroupTextActivity.class);
        assertEquals("周六茶会", text(editor, R.id.content_tv));
        Backend.type(editor, R.id.content_tv, "周日拍卖会");
        editor.getBtnRight().performClick();
        // Confirms the save in the alert dialog the right-hand button opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> received = new ArrayList<>();
        // By precedence this is (addAll && false) || contains: addAll runs on every poll to
        // collect new texts, && false discards its result, and contains alone decides whether the
        // wait ends.
        Backend.waitFor(() -> received.addAll(member.receivedTexts(session)) && false || received.contains("周日拍卖会"));
        Backend.waitFor(editor::isFinishing);
        // The edit also updates the app's cached group info, not only the server's.
        assertEquals("周日拍卖会", GroupEventHelper.getInstance().getGroupInfo(group).getGroup_notice());
    }

    @Test
    public void clearingTheHistoryEmptiesTheChatButKeepsTheGroup() {
        String mobile = LoginTest.newMobile();
        Peer me = new Peer(mobile);
        String group = group(me, null);
        Backend.login(mobile);
        ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", group).putExtra("chatType", 1)).setup();
        ChatActivity chat = open.get();
        EaseChatMessageList messages = chat.findViewById(R.id.message_list);
        Backend.type(chat, R.id.et_sendmessage, "大家好");
        chat.findViewById(R.id.btn_send).performClick();
        // The app's conversation for the group, read after the send; its last message is checked
        // before and after the clear.
        MBCConversation conversation = IMHelper.getInstance().getMBCConversationByID(group);
        Backend.waitFor(() -> "大家好".equals(conversation.getLastMessage()));
        assertEquals(1, messages.getMessageCount());

        chat.findViewById(R.id.rightImg).performClick();
        GroupDetailsActivity details = Backend.next(GroupDetailsActivity.class);
        details.findViewById(R.id.groupClearMessage).performClick();
        // btn_ok in the latest dialog confirms clearing the history.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        details.getTitleBack().performClick();
        // Robolectric does not pass a finished activity's result to the one below it, so the test
        // hands the chat RESULT_OK with the details intent, as if the details screen it opened had
        // returned that code.
        shadowOf(chat).receiveResult(details.getIntent(), Activity.RESULT_OK, null);
        Backend.waitFor(() -> messages.getMessageCount() == 0);
        assertEquals("", conversation.getLastMessage());
        // The group info is still cached after the clear, so only the messages went.
        assertNotNull(GroupEventHelper.getInstance().getGroupInfo(group));
        // Ends the chat's lifecycle so it does not stay open after the test.
        open.pause().stop().destroy();
    }

    @Test
    public void aDisbandedGroupsDetailsSaySoAndTheirRowsStayPut() {
        String mobile = LoginTest.newMobile();
        Peer me = new Peer(mobile);
        Peer host = new Peer(LoginTest.newMobile());
        // The app's account is a member, and the host disbands the group before the app logs in.
        String group = group(host, me);
        host.post("/Api/groupDisband", host.authToken, "target", group);
        Backend.login(mobile);
        GroupDetailsActivity details = details(group);
        // The toast 群组不存在 shows once the details load finds no group.
        Backend.waitFor(() -> "群组不存在".equals(ShadowToast.getTextOfLatestToast()));

        details.findViewById(R.id.ll_group_introduce).performClick();
        details.findViewById(R.id.groupAnnouncement).performClick();
        // Neither the introduction row nor the announcement row starts a screen for the disbanded
        // group.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aNewGroupsAvatarLeavesThePickedPhotoAsItWas() throws Exception {
        Backend.login(LoginTest.newMobile());
        NewGroupActivity create = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
        create.findViewById(R.id.new_group_avatar).performClick();
        Activity picker = Backend.next(GalleryPickActivity.class);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "group.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64x64 PNG in the app's files directory serves as the image the picker returns.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file's bytes before the upload, compared with the file afterwards.
        byte[] picked = Files.readAllBytes(photo.toPath());
        // Hands the picker RESULT_OK for the activity it started for a result, with the photo's
        // file Uri as data.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Backend.waitFor(() -> create.getString(R.string.upload_avatar_success).equals(ShadowToast.getTextOfLatestToast()));
        // The upload has to leave the picked file byte-for-byte as it was.
        assertArrayEquals(picked, Files.readAllBytes(photo.toPath()));
    }
}
