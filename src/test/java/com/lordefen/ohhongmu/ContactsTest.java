package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.minemodule.myinfo.activity.ProfileActivity;
import com.lordefen.minemodule.myinfo.activity.ProfileTextActivity;
import com.lordefen.ohhongmu.chat.view.activity.AddFriendActivity;
import com.lordefen.ohhongmu.chat.view.activity.ContactLabelListActivity;
import com.lordefen.ohhongmu.chat.view.activity.ContactsListActivity;
import com.lordefen.ohhongmu.chat.view.activity.GroupPickContactsActivity;
import com.lordefen.ohhongmu.chat.view.activity.LabelDetailActivity;
import com.lordefen.ohhongmu.chat.view.activity.LimitTextActivity;
import com.lordefen.ohhongmu.chat.view.activity.UserLabelActivity;
import com.lordefen.ohhongmu.chat.view.activity.UserRemarkActivity;
import com.lordefen.searchmodule.search.activity.SearchIntentActivity;
import com.lordefen.searchmodule.search.activity.SearchLocalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import app.search.model.SearchItem;
import app.user.UserInfo;
import app.util.PreferenceHelper;

/**
 * The contacts list, the add-friend hub and its search, and contact labels.
 */
public class ContactsTest extends AppTest {
    /**
     * Set by loginWithFriend only. Tests that post as the user call that first; in the other tests
     * it stays null.
     */
    private Peer me;

    /** Logs in with a new account whose friend the returned peer already is. */
    private Peer loginWithFriend() {
        // The mobile is kept so the app can later log in as the same account that me posts for.
        String mobile = LoginTest.newMobile();
        me = new Peer(mobile);
        Peer friend = new Peer(LoginTest.newMobile());
        // The friend applies to me with an empty message.
        friend.post("/Api/apply", friend.authToken, "target_id", me.account, "message", "", "type", "friend");
        // A new account has only this one application, so the first entry is the friend's.
        String id = me.post("/Api/applyList", me.authToken).getJSONArray("result").getJSONObject(0).getString("id");
        // handle "1" answers the application; the wait below only passes once the two are friends.
        me.post("/Api/applyHandle", me.authToken, "id", id, "handle", "1");
        // The app logs in only after the friendship exists, so the friend comes in with the
        // login's data.
        Backend.login(mobile);
        Backend.waitFor(() -> UserFriendEventHelper.getInstance().getUserByID(friend.account) != null);
        return friend;
    }

    /**
     * The displayed text of a TextView on the screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first direct child TextView whose text matches exactly, or null. Nested children
     * are not searched.
     */
    private static View withText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && text.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void searchShowsOnlyItsOwnUserOrNotFound() {
        Backend.login(LoginTest.newMobile());
        Peer peer = new Peer(LoginTest.newMobile());
        // Opens the add-friend hub and taps its search entry, which starts the search screen.
        Robolectric.buildActivity(AddFriendActivity.class).setup().get().findViewById(R.id.add_sreach).performClick();
        SearchIntentActivity search = Backend.next(SearchIntentActivity.class);
        ListView rows = search.findViewById(R.id.add_user_list);
        Backend.type(search, R.id.edit_note, peer.account);
        search.findViewById(R.id.ll_search_item).performClick();
        // Searching the peer's account gives exactly one row.
        Backend.waitFor(() -> rows.getAdapter().getCount() == 1);

        // A search term that must match no user.
        Backend.type(search, R.id.edit_note, "1000000");
        search.findViewById(R.id.ll_search_item).performClick();
        Backend.waitFor(() -> search.findViewById(R.id.search_none).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关用户信息", text(search, R.id.search_none));
        // The earlier result row is cleared, not left beside the message.
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void friendDeletedFromTheLongPressMenuLeavesTheList() {
        Peer friend = loginWithFriend();
        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        ListView list = contacts.findViewById(R.id.list);
        // Position 1 holds the friend; another row takes position 0.
        assertEquals(friend.account, ((UserInfo) list.getItemAtPosition(1)).getAccount());
        // getChildAt(1) works because setup() laid out the list's rows.
        list.getChildAt(1).performLongClick();
        // Picks the first entry of the long-press menu, the delete.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The main looper runs without pause, so the list reloads as soon as the delete is reported.
        String deleted = contacts.getString(R.string.delete_success);
        // Unlike waitFor, this loop neither sleeps nor fails when the 10 s are up; the count check
        // below fails instead.
        for (long end = System.currentTimeMillis() + 10000; !deleted.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
        }
        // Only one row is left, so the friend is gone.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void ownAccountAndNicknameAreKeptForTheAddFriendHub() {
        Backend.login(LoginTest.newMobile());
        Backend.waitFor(() -> UserFriendEventHelper.getInstance().getMyInfo() != null);
        // The login stored the user's nickname, equal to the loaded profile's name.
        assertEquals(UserFriendEventHelper.getInstance().getMyInfo().getName(), PreferenceHelper.getInstance().getValueFromPreferences("nickName", null));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.rl_profile_account).performClick();
        ProfileTextActivity edit = Backend.next(ProfileTextActivity.class);
        // Random account id: nextInt(899999) gives 0..899998, so the number runs 100000..999998,
        // for example "ohm100000".
        String account = "ohm" + (100000 + new Random().nextInt(899999));
        Backend.type(edit, R.id.et_profile, account);
        // Saving the account closes the edit screen once the server accepts it.
        edit.findViewById(R.id.btn_right).performClick();
        Backend.waitFor(edit::isFinishing);

        profile.findViewById(R.id.tv_share).performClick();
        AddFriendActivity hub = Backend.next(AddFriendActivity.class);
        // The hub shows the new account right away, after the "my account" label text.
        assertEquals(hub.getString(R.string.my_account) + account, text(hub, R.id.add_friend_jizang));
    }

    @Test
    public void labelIsMadeRenamedAndDeletedFromTheLabelList() {
        Peer friend = loginWithFriend();
        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        contacts.findViewById(R.id.contact_label).performClick();
        // Built from the intent the contacts screen started, so the test keeps the controller for
        // the later pause and resume.
        ActivityController<ContactLabelListActivity> open = Robolectric.buildActivity(ContactLabelListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ListView list = open.get().findViewById(R.id.list);
        Backend.waitFor(() -> list.getAdapter() != null);

        // The title's add button starts the contact picker.
        open.get().getTitleAdd().performClick();
        GroupPickContactsActivity pick = Backend.next(GroupPickContactsActivity.class);
        ListView friends = pick.findViewById(R.id.list);
        // The friend's row is clicked through a freshly built view, as rows aren't laid out here.
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            if (friend.account.equals(((UserInfo) friends.getAdapter().getItem(i)).getAccount())) {
                friends.getAdapter().getView(i, null, friends).performClick();
            }
        }
        pick.getBtnRight().performClick();
        // Confirming the pick opens the label detail for naming.
        LabelDetailActivity detail = Backend.next(LabelDetailActivity.class);
        Backend.type(detail, R.id.ed_label_name, "藏友");
        detail.getBtnRight().performClick();
        Backend.waitFor(detail::isFinishing);
        // Pausing and resuming makes the label list load again, and the waits below see the new
        // state.
        open.pause().resume();
        // Each row is the label name with its member count, so "藏友" with one member shows as
        // "藏友(1)".
        Backend.waitFor(() -> list.getAdapter().getCount() == 1 && "藏友(1)".equals(list.getAdapter().getItem(0)));

        list.performItemClick(null, 0, 0);
        LabelDetailActivity edit = Backend.next(LabelDetailActivity.class);
        // The detail first loads the stored name; typing before that could be overwritten.
        Backend.waitFor(() -> "藏友".equals(text(edit, R.id.ed_label_name)));
        Backend.type(edit, R.id.ed_label_name, "老藏友");
        edit.getBtnRight().performClick();
        Backend.waitFor(edit::isFinishing);
        open.pause().resume();
        Backend.waitFor(() -> "老藏友(1)".equals(list.getAdapter().getItem(0)));

        list.performItemClick(null, 0, 0);
        LabelDetailActivity delete = Backend.next(LabelDetailActivity.class);
        Backend.waitFor(() -> "老藏友".equals(text(delete, R.id.ed_label_name)));
        delete.findViewById(R.id.btn_delete_label).performClick();
        // Confirms the delete in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(delete::isFinishing);
        open.pause().resume();
        // No labels remain.
        Backend.waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void friendsLabelsStartChosenAndSavingSetsThem() {
        Peer friend = loginWithFriend();
        // Two labels through the API: "藏友" holding the friend and "同事" holding no one.
        me.post("/Api/labelEdit", me.authToken, "name", "藏友", "members", friend.account);
        me.post("/Api/labelEdit", me.authToken, "name", "同事");
        UserRemarkActivity remark = Robolectric.buildActivity(UserRemarkActivity.class, new Intent()
                .putExtra("user", UserFriendEventHelper.getInstance().getUserByID(friend.account))).setup().get();
        remark.findViewById(R.id.fl_user_label).performClick();
        UserLabelActivity labels = Robolectric.buildActivity(UserLabelActivity.class,
                shadowOf(remark).getNextStartedActivityForResult().intent).setup().get();
        // labelsLayout lists the labels; the friend's own label must already be in layout, the
        // chosen row.
        Backend.waitFor(() -> withText(labels.labelsLayout, "同事") != null);
        assertNotNull(withText(labels.layout, "藏友"));

        // Chooses "同事" as well before saving.
        withText(labels.labelsLayout, "同事").performClick();
        labels.getBtnRight().performClick();
        Backend.waitFor(labels::isFinishing);
        // After saving, every label has the friend as its first member.
        for (Object label : me.post("/Api/labelList", me.authToken).getJSONObject("result").getJSONArray("labels")) {
            assertEquals(friend.account, ((JSONObject) label).getJSONArray("members").getJSONObject(0).getString("account"));
        }
    }

    @Test
    public void aChosenLabelMarkedForRemovalIsSavedUnderItsOwnName() {
        Peer friend = loginWithFriend();
        me.post("/Api/labelEdit", me.authToken, "name", "藏友", "members", friend.account);
        UserRemarkActivity remark = Robolectric.buildActivity(UserRemarkActivity.class, new Intent()
                .putExtra("user", UserFriendEventHelper.getInstance().getUserByID(friend.account))).setup().get();
        remark.findViewById(R.id.fl_user_label).performClick();
        UserLabelActivity labels = Robolectric.buildActivity(UserLabelActivity.class,
                shadowOf(remark).getNextStartedActivityForResult().intent).setup().get();
        Backend.waitFor(() -> withText(labels.layout, "藏友") != null);

        // Tapping the chosen "藏友" marks it for removal before saving.
        withText(labels.layout, "藏友").performClick();
        labels.getBtnRight().performClick();
        Backend.waitFor(labels::isFinishing);
        JSONArray saved = me.post("/Api/labelList", me.authToken).getJSONObject("result").getJSONArray("labels");
        // Saving still leaves exactly one label, named "藏友", with the friend as its member.
        assertEquals(1, saved.size());
        assertEquals("藏友", saved.getJSONObject(0).getString("name"));
        assertEquals(friend.account, saved.getJSONObject(0).getJSONArray("members").getJSONObject(0).getString("account"));
    }

    @Test
    public void theKeyboardsDoneKeyKeepsTheFriendRequestToSend() {
        Backend.login(LoginTest.newMobile());
        Peer peer = new Peer(LoginTest.newMobile());
        LimitTextActivity reason = Robolectric.buildActivity(LimitTextActivity.class, new Intent()
                .putExtra("type", "add_friend").putExtra("userId", peer.account)).setup().get();
        Backend.type(reason, R.id.status_edit_text, "一起聊聊红木");
        ((EditText) reason.findViewById(R.id.status_edit_text)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        reason.getBtnRight().performClick();
        Backend.waitFor(reason::isFinishing);
        // The peer's application list carries the reason exactly as typed.
        assertEquals("一起聊聊红木", peer.post("/Api/applyList", peer.authToken).getJSONArray("result").getJSONObject(0).getString("reason"));
    }

    @Test
    public void contactSearchListsTheMatchingFriend() {
        Peer friend = loginWithFriend();
        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        contacts.findViewById(R.id.search_bar_view).performClick();
        SearchLocalActivity search = Backend.next(SearchLocalActivity.class);
        ListView rows = search.findViewById(R.id.add_user_list);
        // Typing the friend's name is enough; the rows are checked at once, with no wait.
        Backend.type(search, R.id.edit_note, UserFriendEventHelper.getInstance().getUserByID(friend.account).getName());
        // The contacts header and the friend; the user has no groups.
        assertEquals(2, rows.getCount());
        assertEquals(friend.account, ((SearchItem) rows.getItemAtPosition(1)).getId());
    }

    @Test
    public void moreContactsSearchFindsTheTypedFriend() {
        Peer friend = loginWithFriend();
        SearchIntentActivity search = Robolectric.buildActivity(SearchIntentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchIntentActivity.class).putExtra("type", 1001)).setup().get();
        ListView rows = search.findViewById(R.id.add_user_list);
        Backend.type(search, R.id.edit_note, UserFriendEventHelper.getInstance().getUserByID(friend.account).getName());
        // Here only the friend is listed, with no header row.
        assertEquals(1, rows.getCount());
        assertEquals(friend.account, ((SearchItem) rows.getItemAtPosition(0)).getId());
    }
}
