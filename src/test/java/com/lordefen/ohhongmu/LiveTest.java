/*
 * Robolectric tests of the live-auction screens, with the app as the audience (LiveRoomActivity),
 * the anchor (LiveActivity) or the viewer of a past live (LivePlayBackActivity). The other side
 * posts to the backend's /im, /Live and /Auction paths: poll reads what a peer's IM session has
 * received, sendToRoom posts a text to the room's group, and liveRoom finds a room in the live
 * list for its audience count and status. Screens get their room number, lot id and store id as
 * one JSON string in the data extra, built by roomIntent or carried in a push that MyJPushReceiver
 * handles. chatLines lays out the chat RecyclerView so its rows exist, and the tests compare those
 * rows' text.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lordefen.livemodule.activity.LiveActivity;
import com.lordefen.livemodule.activity.LivePlayBackActivity;
import com.lordefen.livemodule.activity.LiveRoomActivity;
import com.lordefen.livemodule.ui.ProductCard;
import com.lordefen.livemodule.ui.UserInfoDialog;
import com.lordefen.ohhongmu.push.MyJPushReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import app.util.PreferenceHelper;
import cn.jpush.android.api.JPushInterface;
import kotlin.jvm.functions.Function0;

/**
 * The live rooms against the stand-in server: this app is the audience or the anchor, the other
 * side is a Peer driven over HTTP and the IM protocol.
 */
public class LiveTest extends AppTest {

    private static String newRoom() {
        // nextInt(89999) gives 0 to 89998, so room numbers run from 100 to 90098.
        return String.valueOf(100 + new Random().nextInt(89999));
    }

    /**
     * goods is the lot id such as a_3, and may be empty; the store id is always s_1. The screen
     * gets the JSON as one string under data.
     */
    private static Intent roomIntent(Class<?> screen, String room, String goods) {
        JSONObject info = new JSONObject();
        info.put("roomNum", room);
        info.put("goodsID", goods);
        info.put("store_id", "s_1");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", info.toJSONString());
    }

    /** A live screen opened from a push whose native path is its route, on the running app. */
    private static <T extends Activity> T fromPush(Class<T> screen, String path, String data) {
        // A plain activity is set up first, so the push arrives while an activity is running.
        Robolectric.buildActivity(Activity.class).setup();
        JSONObject target = new JSONObject();
        target.put("path", path);
        target.put("data", data);
        // A notification-opened push whose body has action native and data {path, data}, where
        // path is the screen's route and data its JSON string.
        new MyJPushReceiver().onReceive(RuntimeEnvironment.getApplication(), PushTest.push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"action\":\"native\",\"data\":" + target.toJSONString() + "}"));
        // The screen is built from PushTest.started(screen) instead of an intent made here, so
        // what it shows comes from what the receiver did with the push.
        return Robolectric.buildActivity(screen, PushTest.started(screen)).setup().get();
    }

    private static Object field(Object holder, String name) throws Exception {
        // getDeclaredField on the runtime class finds only fields declared in that exact class,
        // not inherited ones, and throws NoSuchFieldException otherwise.
        Field field = holder.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(holder);
    }

    /** The chat lines the screen shows. */
    private static List<String> chatLines(View screen) {
        RecyclerView chat = screen.findViewById(R.id.live_chat);
        // Lays the list out at 1000x4000 so it creates rows; only rows that fit are counted, in
        // on-screen order.
        chat.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 1000, 4000);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < chat.getChildCount(); i++) {
            // Every row must be a TextView, or the cast fails.
            lines.add(((TextView) chat.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    private static boolean shows(View screen, String line) {
        return chatLines(screen).contains(line);
    }

    /** The messages the peer's IM session has waiting, each as {type, text | desc + data}. */
    private static List<JSONObject> poll(Peer peer, String session) {
        List<JSONObject> elems = new ArrayList<>();
        // Posted without an auth token: the session id alone picks the peer's messages.
        JSONArray msgs = peer.post("/im/poll", null, "session", session, "wait", "0").getJSONObject("result").getJSONArray("msgs");
        for (int i = 0; i < msgs.size(); i++) {
            // Only the first element of each message is kept.
            JSONObject elem = msgs.getJSONObject(i).getJSONArray("elems").getJSONObject(0);
            if ("Custom".equals(elem.getString("type"))) {
                // Custom elements carry Base64 data; it is replaced in place by its UTF-8 text so
                // callers can search it with contains.
                elem.put("data", new String(Base64.getDecoder().decode(elem.getString("data")), StandardCharsets.UTF_8));
            }
            elems.add(elem);
        }
        return elems;
    }

    private static JSONObject liveRoom(Peer peer, String room) {
        // Returns the room whose live_id matches, or null when the live list does not hold it.
        JSONArray list = peer.post("/Live/client/live/liveList", peer.authToken).getJSONArray("result");
        for (int i = 0; i < list.size(); i++) {
            if (room.equals(list.getJSONObject(i).getString("live_id"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static void sendToRoom(Peer peer, String session, String room, String text) {
        JSONObject msg = new JSONObject();
        msg.put("msgId", UUID.randomUUID().toString());
        // A new UUID per call gives each message its own msgId; rand is always 1.
        msg.put("rand", 1);
        JSONArray elems = new JSONArray();
        JSONObject elem = new JSONObject();
        elem.put("type", "Text");
        elem.put("text", text);
        elems.add(elem);
        msg.put("elems", elems);
        // Sent as a Group conversation to the room number, the id the anchor's /im/createGroup
        // used.
        peer.post("/im/send", null, "session", session, "convType", "Group", "peer", room, "msg", msg.toJSONString());
    }

    @Test
    public void audienceEntersChatsBidsAndLeaves() {
        String room = newRoom();
        Peer anchor = new Peer(LoginTest.newMobile());
        String anchorSession = anchor.imSession();
        // The anchor creates the room's AVChatRoom group and starts the live before the app logs
        // in, so both exist when the screen opens.
        anchor.post("/im/createGroup", null, "session", anchorSession, "type", "AVChatRoom", "groupId", room, "name", "AVChatRoom_" + room);
        anchor.post("/Live/client/live/start/live", anchor.authToken, "live_id", room);
        String me = Backend.login(LoginTest.newMobile());

        ActivityController<LiveRoomActivity> controller =
                Robolectric.buildActivity(LiveRoomActivity.class, roomIntent(LiveRoomActivity.class, room, "a_3")).setup();
        LiveRoomActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        // The room number is shown plus 10000; for room 250 the label reads ID:10250.
        assertEquals("ID:" + (Integer.parseInt(room) + 10000), ((TextView) screen.findViewById(R.id.live_room_num)).getText().toString());

        // The user is in the room: the anchor hears the enter message, the server counts the user.
        List<JSONObject> heard = new ArrayList<>();
        Backend.waitFor(() -> {
            heard.addAll(poll(anchor, anchorSession));
            // String.valueOf turns a missing data field into "null", so Text elements can be
            // searched without a null check. The wait ends only when a message with 1793 in its
            // data has arrived and the server counts one viewer.
            return heard.stream().anyMatch(e -> String.valueOf(e.getString("data")).contains("1793"))
                    && liveRoom(anchor, room).getIntValue("audience") == 1;
        });

        // The lot's card: the starting price, and the bid button.
        ProductCard card = screen.findViewById(R.id.live_card);
        Backend.waitFor(() -> card.getVisibility() == View.VISIBLE);
        // The card's bid button is found by the id 1.
        Button bid = card.findViewById(1);
        assertEquals("我要出价", bid.getText().toString());

        // Chat: the anchor's line shows, and the user's line reaches the anchor.
        sendToRoom(anchor, anchorSession, room, "欢迎大家");
        // Only the end of the line is matched, since the anchor's name comes before the text.
        Backend.waitFor(() -> chatLines(root).stream().anyMatch(l -> l.endsWith(" 欢迎大家")));
        ((EditText) screen.findViewById(R.id.live_input)).setText("这件好");
        screen.findViewById(R.id.live_send).performClick();
        // heard is emptied before each new wait, so older messages cannot satisfy it.
        heard.clear();
        Backend.waitFor(() -> {
            heard.addAll(poll(anchor, anchorSession));
            return heard.stream().anyMatch(e -> "这件好".equals(e.getString("text")));
        });
        Backend.waitFor(() -> chatLines(root).stream().anyMatch(l -> l.endsWith(" 这件好")));
        // Sending clears the input box.
        assertEquals("", ((EditText) screen.findViewById(R.id.live_input)).getText().toString());

        // A bid at the starting price (500 + 300 * 2 for a_3): taken, and told to the room.
        bid.performClick();
        Backend.waitFor(() -> "出价成功".equals(ShadowToast.getTextOfLatestToast()));
        // The app user's display name, used to build the bid line the room should show.
        String name = com.hyphenate.easeui.utils.UserFriendEventHelper.getInstance().getMyInfo().getName();
        Backend.waitFor(() -> shows(root, name + "出价￥1100.00,拔得头筹"));
        assertEquals("我要出价", bid.getText().toString());
        heard.clear();
        Backend.waitFor(() -> {
            heard.addAll(poll(anchor, anchorSession));
            // The anchor must receive a custom message with desc 34 whose data holds the app
            // user's account.
            return heard.stream().anyMatch(e -> "34".equals(e.getString("desc")) && e.getString("data").contains(me));
        });

        // Leaving: the server no longer counts the user.
        controller.pause().stop().destroy();
        // Destroying the screen leaves the room, so the audience count falls back to 0.
        Backend.waitFor(() -> liveRoom(anchor, room).getIntValue("audience") == 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anchorStartsLiveSeesBidsClosesAuctionAndEnds() throws Exception {
        String room = newRoom();
        // Here the app is the anchor; the screen itself starts the live, and 直播中 shows once it
        // has.
        Backend.login(LoginTest.newMobile());
        ActivityController<LiveActivity> controller =
                Robolectric.buildActivity(LiveActivity.class, roomIntent(LiveActivity.class, room, "a_4")).setup();
        LiveActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        TextView status = screen.findViewById(R.id.live_status);
        Backend.waitFor(() -> "直播中".equals(status.getText().toString()));

        // A viewer joins the room's chat and bids (500 + 300 * 3 for a_4).
        Peer viewer = new Peer(LoginTest.newMobile());
        String viewerSession = viewer.imSession();
        viewer.post("/im/joinGroup", null, "session", viewerSession, "groupId", room);
        // The room's status is 1 while it is live; it turns 0 after the live ends.
        assertEquals(1, liveRoom(viewer, room).getIntValue("status"));
        ProductCard card = screen.findViewById(R.id.live_card);
        Backend.waitFor(() -> card.getVisibility() == View.VISIBLE);
        viewer.post("/Auction/client/user/auctionBid", viewer.authToken, "product_id", "a_4", "new_price", "1400");
        // The viewer's name is matched as 拍手 followed by any digits, so the test does not have to
        // know it.
        Backend.waitFor(() -> chatLines(root).stream().anyMatch(l -> l.matches("拍手\\d+出价￥1400.00,拔得头筹")));

        // The auction runs out: the hammer plays, and when it ends the deal is asked for.
        Field field = ProductCard.class.getDeclaredField("auctionEndListener");
        field.setAccessible(true);
        ((Function0<Object>) field.get(card)).invoke();
        Backend.waitFor(() -> {
            // Each poll runs 500 ms of the main looper's delayed tasks, so the card's delayed
            // steps play out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The fourth child of the card's first child reads 已成交 once the deal is made.
            return ((TextView) ((android.view.ViewGroup) card.getChildAt(0)).getChildAt(3)).getText().toString().equals("已成交");
        });
        List<JSONObject> heard = new ArrayList<>();
        Backend.waitFor(() -> {
            heard.addAll(poll(viewer, viewerSession));
            // The viewer must receive a custom message with desc 35 whose data holds its own
            // account.
            return heard.stream().anyMatch(e -> "35".equals(e.getString("desc")) && e.getString("data").contains(viewer.account));
        });

        // The anchor ends the live: the room stops and the viewer is told.
        screen.findViewById(R.id.live_end).performClick();
        // The end button finishes the screen at once, before the viewer hears of it.
        assertTrue(screen.isFinishing());
        heard.clear();
        Backend.waitFor(() -> {
            heard.addAll(poll(viewer, viewerSession));
            // The viewer is told of the end by a custom message with desc 31.
            return heard.stream().anyMatch(e -> "31".equals(e.getString("desc")));
        });
        assertEquals(0, liveRoom(viewer, room).getIntValue("status"));
        controller.pause().stop().destroy();
    }

    @Test
    public void tappedChatLineOpensItsSendersCard() {
        String room = newRoom();
        String mobile = LoginTest.newMobile();
        Peer anchor = new Peer(mobile);
        String anchorSession = anchor.imSession();
        anchor.post("/im/createGroup", null, "session", anchorSession, "type", "AVChatRoom", "groupId", room, "name", "AVChatRoom_" + room);
        anchor.post("/Live/client/live/start/live", anchor.authToken, "live_id", room);
        Backend.login(LoginTest.newMobile());
        // The push's path names the audience screen, and its data is roomIntent's JSON with an
        // empty lot id.
        LiveRoomActivity screen = fromPush(LiveRoomActivity.class, "/live/LiveRoomActivity",
                roomIntent(LiveRoomActivity.class, room, "").getStringExtra("data"));
        Backend.waitFor(() -> liveRoom(anchor, room).getIntValue("audience") == 1);

        // The anchor's line shows; tapping it opens the anchor's card, which closes again.
        String name = "用户" + mobile.substring(mobile.length() - 4);
        sendToRoom(anchor, anchorSession, room, "看这件");
        View root = screen.getWindow().getDecorView();
        Backend.waitFor(() -> shows(root, name + " 看这件"));
        RecyclerView chat = screen.findViewById(R.id.live_chat);
        // Rows and chatLines share one order, so the line's index is also the index of the row to
        // tap.
        chat.getChildAt(chatLines(root).indexOf(name + " 看这件")).performClick();
        // The latest dialog is the sender's card opened by the tap.
        UserInfoDialog card = (UserInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals(name, ((TextView) card.findViewById(R.id.tv_user_name)).getText().toString());
        card.findViewById(R.id.dialog_back).performClick();
        assertFalse(card.isShowing());
    }

    @Test
    public void pastLiveFromPushPlaysItsRecordingAndFollowsTheStore() throws Exception {
        String me = Backend.login(LoginTest.newMobile());
        // The push carries the room, the recording's id under filedId, and the store to follow.
        LivePlayBackActivity screen = fromPush(LivePlayBackActivity.class, "/live/LivePlayBackActivity",
                "{\"roomNum\":\"25\",\"filedId\":\"5285890781763144364\",\"store_id\":\"s_7\"}");
        // The recording is handed to the video player (a stand-in that shows nothing).
        assertEquals("5285890781763144364", field(field(field(screen, "player"), "playing"), "fileId"));

        // Follow: the button goes, and the server holds the follow (a second one would undo it).
        screen.findViewById(R.id.live_focus).performClick();
        Backend.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.live_focus).getVisibility());
        String auth = PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token", "");
        // This Peer uses the app's own tokens and account, so its favorite call acts as the app
        // user and, being a second follow, undoes the first.
        Peer app = new Peer(PreferenceHelper.getInstance().getAccessToken(), auth, me);
        assertEquals("已取消关注", app.post("/Mall/users/favorite", auth, "type", "store", "store_id", "s_7")
                .getJSONObject("result").getString("msg"));
    }
}
