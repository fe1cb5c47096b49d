/*
 * Robolectric tests of the platform assistant and the system-message screen, both reached from the
 * main screen after a fresh login. main() logs in and waits for the user's info before building
 * MainActivity; open() waits for the intent a click started, through PushTest.started, and builds
 * that activity from it. Each test therefore clicks, opens, then inspects views and adapters. The
 * assistant test sends a text from its bottom bar and opens a help topic, the messages test checks
 * the listed types and a badge set by a pushed count update, and the last test checks the send
 * button after an edit.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.message.MBCMessageState;
import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.ohhongmu.chat.view.fragment.ChatFragment;
import com.lordefen.ohhongmu.ease.adapter.EaseMessageAdapter;
import com.lordefen.ohhongmu.platform.fragment.HelperCenterFragment;
import com.lordefen.ohhongmu.platform.view.PlatformAssistantActivity;
import com.lordefen.ohhongmu.platform.view.SystemMessageActivity;
import com.lordefen.ohhongmu.push.MyJPushReceiver;
import com.lordefen.ohhongmu.view.activity.MainActivity;
import com.lordefen.ohhongmu.view.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceHelper;
import cn.jpush.android.api.JPushInterface;

/**
 * The platform assistant and the system messages, opened from the conversation list.
 */
public class PlatformTest extends AppTest {

    private static MainActivity main() {
        // Logs in a new mobile and waits until the user's info is loaded, so the main screen is
        // built only once it is present.
        Backend.login(LoginTest.newMobile());
        Backend.waitFor(() -> UserFriendEventHelper.getInstance().getMyInfo() != null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends android.app.Activity> T open(Class<T> screen) {
        // Uses the intent the click started, so the extras it set reach the screen through setup.
        return Robolectric.buildActivity(screen, PushTest.started(screen)).setup().get();
    }

    private static String text(View row, int id) {
        // The id must name a TextView; any other view throws ClassCastException here.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void platformAssistantShowsItsChatAndHelpCenter() {
        main().findViewById(R.id.system_helper).performClick();
        PlatformAssistantActivity assistant = open(PlatformAssistantActivity.class);
        Fragment chat = assistant.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(chat instanceof ChatFragment);
        // The chat's own input menu starts invisible; input goes through the assistant's bottom
        // bar instead.
        assertEquals(View.INVISIBLE, chat.getView().findViewById(R.id.input_menu).getVisibility());

        // The keyboard button turns the menu into a text field whose text goes to the chat.
        assistant.findViewById(R.id.keyboard_img).performClick();
        // sys_center going GONE shows the bar has switched from the menu to the text field.
        assertEquals(View.GONE, assistant.findViewById(R.id.sys_center).getVisibility());
        Backend.type(assistant, R.id.sys_search_et, "怎么发布商品");
        // The chat's own input menu, hidden, has a btn_send too: this one is in the bottom bar.
        View send = ((View) assistant.findViewById(R.id.sys_center).getParent()).findViewById(R.id.btn_send);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        RecyclerView messages = chat.getView().findViewById(R.id.list);
        Backend.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        // The row is created and bound straight from the adapter instead of taken from laid-out
        // children.
        RecyclerView.ViewHolder row = messages.getAdapter().createViewHolder(messages, messages.getAdapter().getItemViewType(0));
        messages.getAdapter().bindViewHolder(row, 0);
        assertEquals("怎么发布商品", text(row.itemView, R.id.tv_chatcontent));
        EaseMessageAdapter adapter = (EaseMessageAdapter) messages.getAdapter();
        // Waits until the message leaves SENDING, then requires SUCCESS, so a failed send fails
        // the test here.
        Backend.waitFor(() -> adapter.getItem(0).getMsgStatus() != MBCMessageState.SENDING);
        assertEquals(MBCMessageState.SUCCESS, adapter.getItem(0).getMsgStatus());

        // Back to the menu: the help center opens below the chat, each topic on its page.
        assistant.findViewById(R.id.keyboard_img).performClick();
        assistant.findViewById(R.id.helper_center).performClick();
        // The fragment may appear after the click returns, so the test waits for it before
        // checking its type.
        Backend.waitFor(() -> assistant.getSupportFragmentManager().findFragmentById(R.id.sys_content) != null);
        Fragment help = assistant.getSupportFragmentManager().findFragmentById(R.id.sys_content);
        assertTrue(help instanceof HelperCenterFragment);
        assertEquals(View.VISIBLE, assistant.findViewById(R.id.sys_content_l).getVisibility());
        // Opening the help center sets the HELP_READ flag in preferences.
        assertTrue(PreferenceHelper.getInstance().getValueFromBoolean("HELP_READ", false));
        help.getView().findViewById(R.id.operation_a).performClick();
        Intent page = PushTest.started(WebActivity.class);
        assertEquals("https://help.example/Contents/pages/help/auction", page.getStringExtra("url"));
        assertEquals("拍卖帮助", page.getStringExtra("titleName"));
    }

    @Test
    public void systemMessagesListTheServersTypesWithTheirBadges() {
        MainActivity main = main();
        // The message types the main screen fetched.
        Backend.waitFor(() -> PreferenceHelper.getInstance().getValueFromPreferences("msg_list", null) != null);
        main.findViewById(R.id.system_message).performClick();
        SystemMessageActivity screen = open(SystemMessageActivity.class);
        ListView list = screen.findViewById(R.id.lv_sys);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_sys).getVisibility());
        // Five message types come back from the server; row 2 is the system type.
        assertEquals(5, list.getAdapter().getCount());
        View system = list.getAdapter().getView(2, null, list);
        assertEquals("系统消息", text(system, R.id.tv_sys));
        // No badge shows before any count update.
        assertEquals(View.GONE, system.findViewById(R.id.unread_sys_number).getVisibility());

        // A pushed count update shows as the row's badge.
        new MyJPushReceiver().onReceive(RuntimeEnvironment.getApplication(), PushTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"action\":\"messageCountUpdate\",\"data\":{\"type\":\"system\",\"count\":3}}"));
        // getView is called afresh on each poll, since a view built before the update keeps its
        // old text.
        Backend.waitFor(() -> "3".equals(text(list.getAdapter().getView(2, null, list), R.id.unread_sys_number)));
        system = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, system.findViewById(R.id.unread_sys_number).getVisibility());
        // The hint is the count followed by the some_new_messages string, e.g. "3" plus that text.
        assertEquals("3" + screen.getString(R.string.some_new_messages), text(system, R.id.tv_sys_hint));

        system.performClick();
        Intent page = PushTest.started(WebActivity.class);
        // The system type opens a page on the same server, with the row's name as title.
        assertEquals(Backend.server.url() + "/pages/message_system.html", page.getStringExtra("url"));
        assertEquals("系统消息", page.getStringExtra("titleName"));
    }

    @Test
    public void deletingOneCharacterKeepsTheSendButtonWhileTextRemains() {
        main().findViewById(R.id.system_helper).performClick();
        PlatformAssistantActivity assistant = open(PlatformAssistantActivity.class);
        assistant.findViewById(R.id.keyboard_img).performClick();
        Backend.type(assistant, R.id.sys_search_et, "怎么发布商品");
        EditText field = assistant.findViewById(R.id.sys_search_et);
        // Deletes only the last of the six characters, leaving five, so the field still holds
        // text.
        field.getText().delete(field.length() - 1, field.length());
        // Looked up through sys_center's parent, as in the first test, to reach the bottom bar's
        // button and not the chat's.
        View send = ((View) assistant.findViewById(R.id.sys_center).getParent()).findViewById(R.id.btn_send);
        assertEquals(View.VISIBLE, send.getVisibility());
    }
}
