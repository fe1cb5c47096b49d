/*
 * A single shared instance creates or joins room groups, records the joined room ids in a
 * concurrent set, and installs one IM message listener on the first create or join. The listener
 * drops messages from conversations not in that set, converts the rest with toLiveMessage, and
 * pushes them onto three PublishSubjects that screens subscribe to. Subscribers get only messages
 * emitted after they subscribe. Quitting removes the room from the set first, so its later
 * messages are ignored.
 */
package livechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.message.MBCMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import livemodule.callback.JoinRoomCallback;
import livemodule.callback.SendCallback;
import logging.AppLog;

/**
 * The live rooms' chat over IM: each room is an AVChatRoom group whose id is the room number.
 * Its messages become MBCMessages (recipient = room number): text 28, the enter message
 * {userAction: 1793, actionParam} 29, and the server's room events, custom elements whose desc is
 * the type (31-42) and whose data is the event's JSON. Types 31, 34, 42 go to the audience's
 * subscribers, 34, 37, 41 to the anchor's, the rest to everyone's.
 */
public class LiveChatHelper {

    /**
     * The userAction value that marks a member's enter message; such messages become type 29.
     */
    private static final int ENTER_ACTION = 1793;
    private static final List<Integer> AUDIENCE_TYPES = Arrays.asList(31, 34, 42);
    /**
     * Type 34 is in both lists, so it reaches audience and anchor subscribers but not the normal
     * subject.
     */
    private static final List<Integer> ANCHOR_TYPES = Arrays.asList(34, 37, 41);
    private static final LiveChatHelper INSTANCE = new LiveChatHelper();

    private final PublishSubject<MBCMessage> normalSubject = PublishSubject.create();
    private final PublishSubject<MBCMessage> audienceSubject = PublishSubject.create();
    private final PublishSubject<MBCMessage> anchorSubject = PublishSubject.create();
    /**
     * A concurrent set, because SDK callbacks and quitAVChatRoom write it while the message
     * listener reads it.
     */
    private final Set<String> rooms = ConcurrentHashMap.newKeySet();
    /**
     * Guarded by listen()'s lock; this class never removes the listener once it is added.
     */
    private boolean listening;

    public static LiveChatHelper getInstance() {
        return INSTANCE;
    }

    public Disposable subscribeLiveNormalMessage(Consumer<MBCMessage> consumer) {
        // A PublishSubject does not replay past messages; disposing the returned Disposable stops
        // delivery.
        return normalSubject.subscribe(consumer);
    }

    public Disposable subscribeLiveAudienceMessage(Consumer<MBCMessage> consumer) {
        return audienceSubject.subscribe(consumer);
    }

    public Disposable subscribeLiveAnchorMessage(Consumer<MBCMessage> consumer) {
        return anchorSubject.subscribe(consumer);
    }

    /** The anchor opens the room's chat: a group named name whose id is the room number. */
    public void createAVChatRoom(String name, final String roomId, final JoinRoomCallback callback) {
        // Installs the shared listener before creating the group; repeated calls add nothing.
        listen();
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", name);
        // The group id is set to the room number, so joins and sends use the same id.
        param.setGroupId(roomId);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                AppLog.e("创建直播聊天室失败", code + " " + desc);
                callback.onFailed();
            }

            @Override
            public void onSuccess(String groupId) {
                // The room is tracked only after success, so the listener drops messages for a
                // room that failed to open.
                rooms.add(groupId);
                callback.onSuccess();
            }
        });
    }

    public void joinAVChatRoom(final String roomId, final JoinRoomCallback callback) {
        listen();
        TIMGroupManager.getInstance().applyJoinGroup(roomId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                AppLog.e("加入直播聊天室失败", code + " " + desc);
                callback.onFailed();
            }

            @Override
            public void onSuccess() {
                // Tracks the id the caller passed, which is the same id createAVChatRoom gives the
                // group.
                rooms.add(roomId);
                callback.onSuccess();
            }
        });
    }

    public void quitAVChatRoom(String roomId) {
        // Removed before quitting, so messages that arrive during the quit are already filtered
        // out; the quit's result is not observed.
        rooms.remove(roomId);
        TIMGroupManager.getInstance().quitGroup(roomId, null);
    }

    public void sendMessage(TIMMessage message, String roomId, final SendCallback callback) {
        // Sends through the room's group conversation; a failure is logged and reported to
        // callback, with no retry.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId)
                .sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        AppLog.e("直播消息发送失败", code + " " + desc);
                        callback.sendFailed();
                    }

                    @Override
                    public void onSuccess(TIMMessage sent) {
                        callback.sendSuccess();
                    }
                });
    }

    private synchronized void listen() {
        // Only the first call adds a listener, so repeated joins do not deliver each message more
        // than once.
        if (listening) {
            return;
        }
        listening = true;
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                for (TIMMessage message : list) {
                    // Skips messages without a conversation, messages that are not group messages,
                    // and groups not in rooms.
                    if (message.getConversation() == null
                            || message.getConversation().getType() != TIMConversationType.Group
                            || !rooms.contains(message.getConversation().getPeer())) {
                        continue;
                    }
                    MBCMessage liveMessage = toLiveMessage(message);
                    if (liveMessage == null) {
                        continue;
                    }
                    int type = liveMessage.getMsgType();
                    if (AUDIENCE_TYPES.contains(type)) {
                        audienceSubject.onNext(liveMessage);
                    }
                    // Not else-if, so type 34 goes to both subjects.
                    if (ANCHOR_TYPES.contains(type)) {
                        anchorSubject.onNext(liveMessage);
                    }
                    if (!AUDIENCE_TYPES.contains(type) && !ANCHOR_TYPES.contains(type)) {
                        normalSubject.onNext(liveMessage);
                    }
                }
                return false;
            }
        });
    }

    private static MBCMessage toLiveMessage(TIMMessage message) {
        MBCMessage liveMessage = new MBCMessage();
        liveMessage.setMessage(message);
        liveMessage.setMsgID(message.getMsgId());
        liveMessage.setMsgSenderID(message.getSender());
        liveMessage.setMsgRecipientID(message.getConversation().getPeer());
        liveMessage.setMsgTimestamp(message.timestamp());
        liveMessage.setSelfSent(message.isSelf());
        liveMessage.setGroupConversation(true);
        // Only the first element decides the type; any other elements are ignored.
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMTextElem) {
            liveMessage.setMsgType(28);
            liveMessage.setContent(((TIMTextElem) elem).getText());
            return liveMessage;
        }
        if (!(elem instanceof TIMCustomElem)) {
            return null;
        }
        TIMCustomElem customElem = (TIMCustomElem) elem;
        // Custom data is read as UTF-8 text, and null data becomes empty text.
        String data = customElem.getData() == null ? "" : new String(customElem.getData(), StandardCharsets.UTF_8);
        try {
            String desc = customElem.getDesc();
            // A desc of two-digit text from 30 to 42 becomes the type, with the raw data; "35"
            // gives 35, while "43" or "3" fall through to the enter check.
            if (desc != null && desc.matches("3[0-9]|4[0-2]")) {
                liveMessage.setMsgType(Integer.parseInt(desc));
                liveMessage.setCustomData(data);
                return liveMessage;
            }
            // Anything else must be JSON whose userAction is 1793; its actionParam object, as
            // text, becomes the data, or "null" when it is absent.
            JSONObject json = JSON.parseObject(data);
            if (json != null && json.getIntValue("userAction") == ENTER_ACTION) {
                liveMessage.setMsgType(29);
                liveMessage.setCustomData(String.valueOf(json.getJSONObject("actionParam")));
                return liveMessage;
            }
        } catch (RuntimeException e) {
            AppLog.e("直播消息解析出错", e.toString());
        }
        // Other element kinds, and custom elements that match neither rule, give null, which the
        // listener skips.
        return null;
    }
}
