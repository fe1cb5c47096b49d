/*
 * Runs the app's instant-messaging session on the TIM SDK: it sets up the SDK, logs in and out,
 * and turns incoming SDK messages into MBCMessage records and MBCConversation rows kept in the
 * app's own tables. Incoming batches go from the SDK listener into a unicast subject.
 * subscribeTIMMessage routes each message to the group-system, group-tips or ordinary handler,
 * which save it, publish it on messageSubject and update the sorted in-memory conversation list.
 * Login runs in order: sign request, SDK login, group list, friend list, then a conversation
 * reload and the subscription; clearUserInfo undoes this. The conversation list and
 * currentPosition, the index of the open conversation, are shared state that every insert and sort
 * must keep in step.
 */
package com.hyphenate.easeui.utils;

import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.service.LoginCallback;
import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.common.DbOpenHelper;
import com.hyphenate.easeui.message.MBCMessage;
import com.hyphenate.easeui.message.MBCMessageState;
import com.hyphenate.easeui.modelimpl.ConversationDaoIMPL;
import com.hyphenate.easeui.modelimpl.MessageDaoIMPL;
import com.lordefen.ohhongmu.push.PushManager;
import com.hyphenate.easeui.service.AddGroupCallBack;
import com.hyphenate.easeui.service.OnConversationChangeCallBack;
import com.hyphenate.easeui.service.OnUnreadNumChangeListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideoElem;

import app.user.AuthResponse;
import app.user.BaseResponse;
import app.user.GroupInfo;
import app.user.GroupListResponse;
import app.user.MessageResponse;
import app.user.SearchUserFriendResponse;
import app.user.UserInfo;
import app.user.UserListResponse;

import app.util.ApiConfig;
import app.util.HttpResult;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.subjects.UnicastSubject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.alibaba.android.arouter.launcher.ARouter;

import app.alert.NotifyHelper;
import app.net.request.HttpRequestManager;

public class IMHelper {
    /**
     * The one subscription to subject, made by subscribeTIMMessage. Null means nothing is
     * subscribed yet, and clearUserInfo returns it to null after disposing it so a later login can
     * subscribe again.
     */
    private Disposable messageSubscription;
    /**
     * Holds the last page of messages loaded by getCurrentMessageList.
     */
    private List<MBCMessage> currentMessages;
    /**
     * In-memory conversation list, kept in compare order: stuck conversations first, then later
     * last-message times first. It stays null until getAllConversations loads it, and
     * clearUserInfo empties it without nulling it.
     */
    private ObservableArrayList<MBCConversation> conversations;
    /**
     * Index in conversations of the conversation that is open, or -1 for none. Every insert before
     * it and every sort must shift or recompute it, or getCurrentConversation returns the wrong
     * row.
     */
    private int currentPosition = -1;
    /**
     * Told through onChange after every sortConversation, so a list screen can redraw.
     */
    private OnConversationChangeCallBack mConverCallBack;
    private static IMHelper instance;
    /**
     * Asked to recount unread messages after a count grows, is cleared, or the list is emptied.
     */
    private OnUnreadNumChangeListener onUnreadNumChangeListener;
    /**
     * Carries each new received, sent or group-notice MBCMessage to the code that subscribes
     * through subscribe().
     */
    private PublishSubject<MBCMessage> messageSubject;
    /**
     * Carries send results as the message id, a colon, and 1 for success or 2 for failure, for
     * example "id:2" after an error.
     */
    private PublishSubject<String> messageStateChangeSubject;
    /**
     * Receives raw SDK batches. As a UnicastSubject it buffers batches until its single subscriber
     * arrives and refuses a second subscriber, which is why clearUserInfo replaces it on logout.
     */
    private Subject<List<TIMMessage>> subject;
    /**
     * When true, incoming messages raise no new-message notification; setFromPush sets it and the
     * subscriber resets it after each batch it handles.
     */
    private boolean fromPush = false;

    private IMHelper() {
        // Runs ARouter injection on this instance before the subjects are built.
        ARouter.getInstance().inject(this);
        messageSubject = PublishSubject.create();
        messageStateChangeSubject = PublishSubject.create();
        subject = UnicastSubject.create();
    }

    /**
     * Initializes the SDK with log printing at level 3, registers the message listener, then
     * installs a user config with connection logging and a force-offline handler.
     */
    public void initSdk(int sdkAppId) {
        //SDK初始化
        TIMSdkConfig config = new TIMSdkConfig(sdkAppId)
                .enableLogPrint(true)
                .setLogLevel(3);
        TIMManager.getInstance().init(MBCApplication.getContext(), config);
        // The listener is added straight after init so batches start reaching subject; they wait
        // there until subscribeTIMMessage subscribes after login.
        initListener();

        //用户配置
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        //连接成功
                        LogUtils.im("IM is Connected","");
                    }

                    @Override
                    public void onDisconnected(int i, String s) {
                        //连接断开
                        LogUtils.im("IM is disconnect"," errCode is " + i + "msg : " + s);
                    }

                    @Override
                    public void onWifiNeedAuth(String s) {
                        //wifi需要认证
                        LogUtils.im("IM is onWifiNeedAuth",s);
                    }
                }).setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        LogUtils.im("onForceOffline","");
                        // Being forced offline logs out. Either result clears the session and
                        // sends the local "MBCMainFinish" broadcast for any registered receiver,
                        // so the outcome of the SDK logout does not change what the app does.
                        logout(new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                clearUserInfo();
                                LocalBroadcastManager.getInstance(MBCApplication.getContext()).sendBroadcast(new Intent().setAction("MBCMainFinish"));
                                LogUtils.im("登出失败",s);
                            }

                            @Override
                            public void onSuccess() {
                                LogUtils.im("登出成功","");
                                clearUserInfo();
                                LocalBroadcastManager.getInstance(MBCApplication.getContext()).sendBroadcast(new Intent().setAction("MBCMainFinish"));
                            }
                        });
                    }

                    @Override
                    public void onUserSigExpired() {

                    }
                });
        // Local persistence of messages and conversations goes through the DAO classes used in
        // this file.
        userConfig.disableStorage();
        userConfig.enableReadReceipt(true);
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    public void initListener() {
        // Every SDK batch is passed to subject whole, before any filtering; the subscriber does
        // the filtering.
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                subject.onNext(list);
                // The return value is true only when every message's peer contains an underscore;
                // the first peer without one returns false at once. The subscriber uses the same
                // underscore rule per message.
                for (TIMMessage message : list) {
                    String peer = message.getConversation().getPeer();
                    if (!peer.contains("_")) {
                        return false;
                    }
                }

                return true;
            }
        });
    }


    /**
     * 订阅IM新消息，按消息类型分发处理
     */
    public void subscribeTIMMessage() {
        // Checked twice, the second time under the class lock, so at most one subscription is made
        // even if two threads call this; subject accepts only one subscriber.
        if (messageSubscription == null) {
            synchronized (IMHelper.class) {
                if (messageSubscription == null) {
                    messageSubscription = subject.subscribe(new Consumer<List<TIMMessage>>() {
                        @Override
                        public void accept(List<TIMMessage> list) throws Exception {
                            // A message whose peer or group id lacks an underscore is skipped.
                            // Later messages in the list are still handled, and fromPush is reset.
                            for (TIMMessage message : list) {
                                String peer = message.getConversation().getPeer();
                                if (!peer.contains("_")) {
                                    continue;
                                }
                                // Only the first element of a message is examined, here and in all
                                // the handlers below.
                                TIMElem elem = message.getElement(0);
                                LogUtils.im("收到一条新消息", message.getConversation().getPeer() + "类型为： " + elem.getType() + " 内容为 ： " + getMessageDesc(message));
                                // Group-system and group-tips messages are filtered a second time
                                // by their group id, which also needs an underscore, before their
                                // handlers run.
                                if (elem.getType() == TIMElemType.GroupSystem) {
                                    String groupId = ((TIMGroupSystemElem) elem).getGroupId();
                                    if (!groupId.contains("_")) {
                                        continue;
                                    }
                                    handleSystemMessage(message);
                                } else if (elem.getType() == TIMElemType.GroupTips) {
                                    String groupId = ((TIMGroupTipsElem) elem).getGroupId();
                                    if (!groupId.contains("_")) {
                                        continue;
                                    }
                                    //群提示消息
                                    handleTipMessage(message);
                                } else {
                                    // Ordinary messages whose sender is the current account are
                                    // skipped, so only other accounts' messages are saved, counted
                                    // and notified here.
                                    if (message.getSender().equals(PreferenceHelper.getInstance().getCurrentUserAccount())) {
                                        continue;
                                    }
                                    // handleNewMessage saves and publishes the message first;
                                    // notifyConversation then updates the conversation's preview,
                                    // time and unread count.
                                    handleNewMessage(message);
                                    notifyConversation(message);
                                }
                            }
                            // Reset after the whole batch, so a batch opened from a notification
                            // raises no notification for any of its messages.
                            fromPush = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Quit, kick-off and group-deletion notices get identical handling: update the conversation
     * row, flag it invalid, save and publish a notice message, then remove the group from the
     * local group store. Other subtypes are ignored.
     */
    private void handleSystemMessage(TIMMessage message) {
        TIMGroupSystemElem sysElem = (TIMGroupSystemElem) message.getElement(0);
        TIMGroupSystemElemType type = sysElem.getSubtype();
        // notifyConversation runs before markConversationInvalid, so a conversation created for
        // this notice is in the list when the flag is set.
        if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE || type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
            String groupId = sysElem.getGroupId();
            notifyConversation(message);
            markConversationInvalid(groupId);
            MBCMessage msg = getGroupSystemMessage(message);
            addMessageToCurrentConversation(msg);
            messageSubject.onNext(msg);
            GroupEventHelper.getInstance().deleteGroup(groupId);
        } else if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
            String groupId = sysElem.getGroupId();
            notifyConversation(message);
            markConversationInvalid(groupId);
            MBCMessage msg = getGroupSystemMessage(message);
            addMessageToCurrentConversation(msg);
            messageSubject.onNext(msg);
            GroupEventHelper.getInstance().deleteGroup(groupId);
        }
    }

    /**
     * Join tips fetch the group into the local store first and do the conversation work only after
     * that succeeds; kick tips remove the kicked accounts from the stored members at once;
     * modify-info tips only read the id and name.
     */
    private void handleTipMessage(TIMMessage message) {
        TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) message.getElement(0);
        TIMGroupTipsType type = tipsElem.getTipsType();
        if (type == TIMGroupTipsType.Join) {
            final String groupId = tipsElem.getGroupId();
            final List<String> userList = tipsElem.getUserList();
            GroupEventHelper.getInstance().addGroup(groupId, userList, new AddGroupCallBack() {
                @Override
                public void addSuccess() {
                    LogUtils.im("添加群组成功","");
                    // The conversation work is posted to the main looper, as the other list
                    // changes from network callbacks in this file are.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // notifyConversation runs before markConversationVaild so a
                            // conversation created for this join is already in the list when it is
                            // flagged valid.
                            notifyConversation(message);
                            markConversationVaild(groupId);
                            MBCMessage msg = getGroupSystemMessage(message);
                            addMessageToCurrentConversation(msg);
                            messageSubject.onNext(msg);
                        }
                    });

                }

                @Override
                public void addFailed() {
                    LogUtils.im("添加群组入群失败","");
                }
            });
        } else if (type == TIMGroupTipsType.Kick) {
            String groupId = tipsElem.getGroupId();
            List<String> userList = tipsElem.getUserList();
            // The kicked accounts are copied into an array because deleteMembers takes one.
            String[] userArr = new String[userList.size()];
            userList.toArray(userArr);
            MBCMessage msg = getGroupSystemMessage(message);
            notifyConversation(message);
            GroupEventHelper.getInstance().deleteMembers(groupId, userArr);
            addMessageToCurrentConversation(msg);
            messageSubject.onNext(msg);
        } else if (type == TIMGroupTipsType.ModifyGroupInfo) {
            tipsElem.getGroupId();
            tipsElem.getGroupName();
        }
    }

    /**
     * Plain SDK login; cb gets the SDK result with no further steps.
     */
    public void login(String account, String sign, TIMCallBack cb) {
        TIMManager.getInstance().login(account, sign, cb);
    }

    /**
     * On SDK success this goes on to initUserInfo, and onLoginSuccess fires only after the group
     * and friend lists load. An SDK error calls onLoginFailed without clearing the session.
     */
    public void login(final String userName, final String userSig, final LoginCallback loginCallBack) {
        login(userName, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtils.im("登录失败","code : " + code + " " + desc);
                loginCallBack.onLoginFailed();
            }

            @Override
            public void onSuccess() {
                initUserInfo(userName, loginCallBack);
            }
        });
    }

    /**
     * Asks the sign endpoint for an account and sign, then logs in with them. A network failure, a
     * response code other than "1", or a failed login clears the whole session through
     * clearUserInfo.
     */
    public void login() {
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.signUrl, 1,
                null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        clearUserInfo();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        BaseResponse base = ApiConfig.parseJSON(response.body().string(),
                                MessageResponse.class);
                        if (!base.getCode().equals("1")) {
                            clearUserInfo();
                            return;
                        }
                        MessageResponse msgResponse = (MessageResponse) base;
                        AuthResponse result = msgResponse.getResult();
                        // getInstance() returns this same singleton; this call uses the
                        // LoginCallback overload, which also loads groups and friends.
                        getInstance().login(result.getAccount(), result.getSign(), new LoginCallback() {
                            @Override
                            public void onLoginSuccess() {
                                LogUtils.im("IM登录成功 当前用户为",IMHelper.this.getLoginUser());
                            }

                            @Override
                            public void onLoginFailed() {
                                clearUserInfo();
                            }
                        });
                    }
                });
    }

    /**
     * When logged in, the SDK logout is started and the session is cleared without waiting, so cb
     * hears from the SDK later. When not logged in, the session is cleared and cb.onSuccess runs
     * at once.
     */
    public void logout(TIMCallBack cb) {
        LogUtils.im("登出IM 登录状态",String.valueOf(isLogin()));
        if (isLogin()) {
            TIMManager.getInstance().logout(cb);
            clearUserInfo();
        } else {
            clearUserInfo();
            cb.onSuccess();
        }
    }

    /**
     * Tears down the whole session: push notifications and JPush alias and tags, stored login
     * values, the analytics profile, the conversation list, the message subscription, the SDK
     * login, and the local friend and group tables.
     */
    public void clearUserInfo() {
        //清除消息通知
        JPushInterface.clearAllNotifications(MBCApplication.getContext());
        //清除Alias
        JPushInterface.deleteAlias(MBCApplication.getContext(), 0);
        JPushInterface.cleanTags(MBCApplication.getContext(), 0);
        // Push is stopped here and resumed only in getUserFriendList, when the next login
        // finishes.
        JPushInterface.stopPush(MBCApplication.getContext());
        PreferenceHelper.getInstance().setValueToBoolean("Jpush_alisa", false);
        PreferenceHelper.getInstance().setValueToInt("is_logining", 0);
        // Preference values are overwritten with empty strings rather than removed.
        PreferenceHelper.getInstance().setValueToPreferences("mbcore-auth-token", "");
        PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.accountName, "");
        PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.userSig, "");
        PreferenceHelper.getInstance().setValueToPreferences("baseUrl", "");

        com.umeng.analytics.MobclickAgent.onProfileSignOff();
        //清除IM
        if (conversations != null) {
            conversations.clear();
        }
        if (onUnreadNumChangeListener != null) {
            onUnreadNumChangeListener.updateUnReadNum();
        }
        // Disposing and nulling the subscription lets the next subscribeTIMMessage subscribe
        // again.
        if (messageSubscription != null) {
            messageSubscription.dispose();
            messageSubscription = null;
        }
        if (subject != null) {
            // A fresh UnicastSubject replaces the used one, which would refuse the next
            // subscriber.
            subject = UnicastSubject.create();
        }

        // If the SDK still reports a login user, it is logged out here too; the result is only
        // logged.
        if (isLogin()) {
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.im("登出失败",s);
                }

                @Override
                public void onSuccess() {
                    LogUtils.im("登出成功","");
                }
            });
        }
        // The friend and group tables are dropped and the database closed last, after the
        // in-memory state is gone.
        UserFriendEventHelper.getInstance().dropTable();
        GroupEventHelper.getInstance().dropTable();
        DbOpenHelper.getInstance(MBCApplication.getContext()).closeDB();
    }

    /**
     * Resets the login flag, the token and the tourist name and avatar keys, then closes the
     * database. The IM login, push state and conversation list are left as they are.
     */
    public void trouistLogout() {
        PreferenceHelper.getInstance().setValueToInt("is_logining", 0);
        PreferenceHelper.getInstance().setValueToPreferences("mbcore-auth-token", "");
        PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.touristName, "");
        PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.touristAvatar, "");
        DbOpenHelper.getInstance(MBCApplication.getContext()).closeDB();
    }

    /**
     * 获取所有会话，列表为空时从本地数据库加载并排序
     */
    public ObservableArrayList<MBCConversation> getAllConversations() {
        // A null or empty list is reloaded from the conversation table and sorted. A non-empty
        // list is returned as is, so callers hold the same object that later inserts and sorts
        // change.
        if (conversations == null || conversations.size() == 0) {
            conversations = new ConversationDaoIMPL(MBCApplication.getContext()).getAllConversations();
            sortConversation();
        }
        return conversations;
    }

    /**
     * Returns null when no conversation is open (-1) or when the index is past the end of the
     * list.
     */
    public MBCConversation getCurrentConversation() {
        if (conversations == null || currentPosition > conversations.size() - 1) {
            return null;
        }
        if (currentPosition == -1) {
            return null;
        }
        return conversations.get(currentPosition);
    }

    /**
     * Inserts in sorted order and makes the inserted conversation the open one by setting
     * currentPosition to its index. A null list is left untouched.
     */
    public void addConversationToList(MBCConversation conversation) {
        int position = 0;

        // In an empty list the conversation goes at index 0 and becomes the open one.
        if (conversations != null && conversations.size() == 0) {
            conversations.add(conversation);
            currentPosition = 0;
            LogUtils.im("添加到会话列表",conversation.getConversationName() + " 位置为 0");
            return;
        }

        if (conversations == null) {
            return;
        }
        // position counts the entries the new conversation sorts after, and it goes in before the
        // first entry it does not sort after. Example: times 300 and 100, neither stuck, new time
        // 200: compare gives 1 against 300 and -1 against 100, so it goes in at 1 and
        // currentPosition becomes 1.
        for (MBCConversation temp : conversations) {
            if (compare(conversation, temp) > 0) {
                position++;
            } else {
                currentPosition = position;
                LogUtils.im("添加到会话列表",conversation.getConversationName() + " 位置为 " + position);
                conversations.add(position, conversation);
                return;
            }
        }
        // Reached only when it sorts after every entry; it is appended unless the same object is
        // already there.
        if (!conversations.contains(conversation)) {
            conversations.add(conversation);
            currentPosition = position;
        }

    }

    /**
     * Sorted insert like addConversationToList, but it does not open the inserted conversation:
     * currentPosition keeps pointing at the open one. Callers check conversations for null first.
     */
    public void addConversationOutDoor(MBCConversation conversation) {
        int position = 0;
        if (conversations != null && conversations.size() == 0) {
            conversations.add(conversation);
            return;
        }

        // Same search as addConversationToList. If the new row lands at or before the open index,
        // that index moves up one: open index 2, insert at 0, open index becomes 3. With none open
        // (-1) nothing moves, and appending at the end moves nothing.
        for (MBCConversation temp : conversations) {
            if (compare(conversation, temp) > 0) {
                position++;
            } else {
                conversations.add(position, conversation);
                if (position <= currentPosition) {
                    currentPosition++;
                }
                return;
            }
        }
        if (!conversations.contains(conversation)) {
            conversations.add(conversation);
        }
    }

    /**
     * Returns a negative value when conversation goes before temp. A higher stick value goes
     * first; at equal stick values, the later last-message time goes first. Example: both unstuck,
     * times 200 and 100: Long.compare(100, 200) is -1, so the 200 one comes first.
     */
    private int compare(MBCConversation conversation, MBCConversation temp) {
        if (conversation.getStickConversation() > temp.getStickConversation()) {
            return -1;
        }
        if (conversation.getStickConversation() < temp.getStickConversation()) {
            return 1;
        }
        return Long.compare(temp.getLastMessageTime(), conversation.getLastMessageTime());
    }

    private void sortConversation() {
        // The open conversation is found again after the sort, so currentPosition keeps pointing
        // at it.
        MBCConversation open = getCurrentConversation();
        // List.sort exists from API 24 (N); older devices use Collections.sort with the same
        // comparator, so the order is the same on both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conversations.sort(new Comparator<MBCConversation>() {
                @Override
                public int compare(MBCConversation conversation, MBCConversation temp) {
                    return IMHelper.this.compare(conversation, temp);
                }
            });
        } else {
            Collections.sort(conversations, new Comparator<MBCConversation>() {
                @Override
                public int compare(MBCConversation conversation, MBCConversation temp) {
                    return IMHelper.this.compare(conversation, temp);
                }
            });
        }
        if (open != null) {
            currentPosition = getConversationPosition(open.getConversationId());
        }
        // The listener is told only after currentPosition has been recomputed.
        if (mConverCallBack != null) {
            mConverCallBack.onChange();
        }
    }

    public void setOnConversationChangeListener(OnConversationChangeCallBack callBack) {
        this.mConverCallBack = callBack;
    }

    public void removeOnConversationChangeListener() {
        this.mConverCallBack = null;
    }

    /**
     * Loads the first page of messages for conversationId through the message DAO and keeps it as
     * currentMessages.
     */
    public List<MBCMessage> getCurrentMessageList(int currentItemId, String conversationId) {
        currentMessages = new MessageDaoIMPL(conversationId, MBCApplication.getContext()).getInitialMessage();
        return currentMessages;
    }

    /**
     * Reads the image messages stored for conver_id through its message table.
     */
    public List<MBCMessage> getCurrentConversationImgList(String conver_id) {
        return new MessageDaoIMPL(conver_id, MBCApplication.getContext()).getConversationImgList();
    }

    public TIMConversation getConversationById(TIMConversationType type, String conversationId) {
        return TIMManager.getInstance().getConversation(type, conversationId);
    }

    /**
     * Sends through the SDK conversation for toUser. Either result publishes "id:1" or "id:2" on
     * the state subject, writes the status to toUser's message table, and updates the conversation
     * row with failure flag 0 or 1.
     */
    public void sendMessage(final TIMMessage message, final String toUser, final TIMConversationType type) {
        TIMConversation conver = TIMManager.getInstance().getConversation(type, toUser);
        conver.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.im("消息发送失败 ： ",s);

                messageStateChangeSubject.onNext(message.getMsgId() + ":2");
                new MessageDaoIMPL(toUser, MBCApplication.getContext()).updateMessageStatus(message.getMsgId(), MBCMessageState.FAILED);
                updateConversationById(message.getConversation().getPeer(), message, 1);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtils.im("消息发送成功","通知更新");
                messageStateChangeSubject.onNext(message.getMsgId() + ":1");
                new MessageDaoIMPL(toUser, MBCApplication.getContext()).updateMessageStatus(message.getMsgId(), MBCMessageState.SUCCESS);
                updateConversationById(message.getConversation().getPeer(), message, 0);
            }
        });
    }

    /**
     * Same as sendMessage, except the state event and the stored status use the id of the existing
     * MBCMessage, so the row already shown and saved for it changes.
     */
    public void resendMessage(final TIMMessage message, final String toUser, final TIMConversationType type, final MBCMessage msg) {
        TIMConversation conver = TIMManager.getInstance().getConversation(type, toUser);
        conver.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.im("消息发送失败 ",s);

                messageStateChangeSubject.onNext(msg.getMsgID() + ":2");
                new MessageDaoIMPL(toUser, MBCApplication.getContext()).updateMessageStatus(msg.getMsgID(), MBCMessageState.FAILED);
                updateConversationById(message.getConversation().getPeer(), message, 1);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtils.im("消息发送成功，通知更新","");
                messageStateChangeSubject.onNext(msg.getMsgID() + ":1");
                new MessageDaoIMPL(toUser, MBCApplication.getContext()).updateMessageStatus(msg.getMsgID(), MBCMessageState.SUCCESS);
                updateConversationById(message.getConversation().getPeer(), message, 0);
            }
        });
    }

    /**
     * Updates the preview, time and failure flag of the conversation for peer, saves it and
     * re-sorts. A conversation not in the list is left alone. failureFlag is 0 after a send
     * succeeds and 1 after it fails.
     */
    private void updateConversationById(String peer, TIMMessage message, int failureFlag) {
        MBCConversation conver = null;
        for (MBCConversation temp : conversations) {
            if (temp.getConversationId() == null || temp.getConversationId().equals(peer)) {
                conver = temp;
            }
        }
        if (conver == null) {
            return;
        }

        // A conversation holding a draft keeps its preview text; only the time and failure flag
        // change.
        if (conver.getConversationDraft().isEmpty()) {
            conver.setLastMessage(getMessageDesc(message));
        }
        conver.setLastMessageTime(message.timestamp());
        conver.setSendMessageFailure(failureFlag);
        new ConversationDaoIMPL(MBCApplication.getContext()).updateConversation(conver);
        sortConversation();
        // After the sort, currentPosition is set to this conversation's new index, or -1 if its id
        // is not found.
        currentPosition = getConversationPosition(peer);
    }

    /**
     * Picks the message table as addMessageToCurrentConversation does: recipient id for group or
     * own messages, sender id for received one-to-one messages.
     */
    public void updateVideoMessagePath(MBCMessage message) {

        String conversationId;
        if (message.isGroupConversation()) {
            conversationId = message.getMsgRecipientID();
        } else {
            conversationId = message.isSelfSent() ? message.getMsgRecipientID() : message.getMsgSenderID();
        }
        new MessageDaoIMPL(conversationId, MBCApplication.getContext()).updateVideoMessagePath(message);

    }

    public void updateVideoSnapshotPath(MBCMessage message) {
        String conversationId;
        if (message.isGroupConversation()) {
            conversationId = message.getMsgRecipientID();
        } else {
            conversationId = message.isSelfSent() ? message.getMsgRecipientID() : message.getMsgSenderID();
        }
        new MessageDaoIMPL(conversationId, MBCApplication.getContext()).updateVideoSnapshotPath(message);
    }

    /**
     * Returns a subject at once. The search runs through SDK callbacks and emits the message with
     * msgId, or an empty TIMMessage when it gives up; a PublishSubject does not replay, so callers
     * should subscribe before the callback fires.
     */
    public PublishSubject<TIMMessage> getMessageByMsgId(String msgId, TIMConversationType type, String sender) {
        PublishSubject<TIMMessage> subject = PublishSubject.create();
        TIMConversation conversation = getConversationById(type, sender);
        queryMessage(0, null, msgId, subject, conversation);
        return subject;
    }

    /**
     * Pages backward ten messages at a time, each page anchored on the last message of the one
     * before; a null anchor starts from the newest. times runs 0 to 40, so at most 41 pages (410
     * messages) are read before the empty message is sent. A null conversation emits nothing.
     */
    private void queryMessage(final int times, TIMMessage message, final String msgId, final PublishSubject subject, final TIMConversation conversation) {
        if (conversation == null) {
            return;
        }
        if (times > 40) {

            subject.onNext(new TIMMessage());
            return;
        }
        LogUtils.im("第" + times + "次查找" ,"总次数40");
        if (conversation == null) {
            return;
        }
        conversation.getMessage(10, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                // On an error, the empty "not found" message is emitted.
                LogUtils.im("未找到视频消息", "未处理");
                subject.onNext(new TIMMessage());
            }

            @Override
            public void onSuccess(final List<TIMMessage> timMessages) {
                // An empty page means there is nothing older to read, so the empty "not found"
                // message is sent.
                if (timMessages.size() == 0) {
                    subject.onNext(new TIMMessage());
                    return;
                }
                boolean find = false;
                for (TIMMessage timMessage : timMessages) {
                    if (timMessage.getMsgId().equals(msgId)) {
                        LogUtils.im("找到了视频消息", "通知下载");
                        subject.onNext(timMessage);
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    // The last message of this page anchors the next, older page.
                    queryMessage(times + 1, timMessages.get(timMessages.size() - 1), msgId, subject, conversation);
                }
            }
        });
    }

    /**
     * 数据库存储消息
     */
    public void addMessageToCurrentConversation(MBCMessage message) {
        //群聊消息和自己发送的消息以接收方id作为会话id，收到的单聊消息以发送方id作为会话id
        String conversationId;
        if (message.isGroupConversation()) {
            conversationId = message.getMsgRecipientID();
        } else {
            conversationId = message.isSelfSent() ? message.getMsgRecipientID() : message.getMsgSenderID();
        }
        new MessageDaoIMPL(conversationId, MBCApplication.getContext()).saveMessage(message);
    }

    /**
     * With null name and avatar, an id missing from the local stores produces a conversation named
     * "陌生人".
     */
    public MBCConversation getNewConversation(String id, int isGroup) {
        return getNewConversation(id, isGroup, null, null);
    }

    /**
     * Builds a conversation object without writing it to the database. Name and avatar come from
     * the local group or friend store by id. Failing that, the given name and avatar are used only
     * when both are non-null; otherwise it is named "陌生人" with no avatar.
     */
    public MBCConversation getNewConversation(String id, int isGroup, String name, String avatar) {
        MBCConversation conver = new MBCConversation();
        //如果是普通消息，那么查询userFriendList表
        if (isGroup == 1) {
            GroupInfo group = GroupEventHelper.getInstance().getGroupInfo(id);
            if (group != null) {
                conver.setConversationName(group.getGroup_name());
                conver.setAvatarUrlString(group.getGroup_avatar());
            } else {
                if (name == null || avatar == null) {
                    conver.setConversationName("陌生人");
                } else {
                    conver.setConversationName(name);
                    conver.setAvatarUrlString(avatar);
                }
            }
        } else {
            UserInfo info = UserFriendEventHelper.getInstance().getUserByID(id);
            if (info != null) {
                conver.setConversationName(info.getName());
                conver.setAvatarUrlString(info.getAvatar());
            } else {
                if (name == null || avatar == null) {
                    conver.setConversationName("陌生人");
                } else {
                    conver.setConversationName(name);
                    conver.setAvatarUrlString(avatar);
                }
            }
        }

        conver.setConversationId(id);
        conver.setSomeoneAtMe(0);
        conver.setConversationDraft("");
        conver.setUnreadMessageNumber(0);
        conver.setSendMessageFailure(0);
        // Starts with the current time in seconds, as message times are, so an empty new
        // conversation sorts as newest until a message time is set.
        conver.setLastMessageTime(System.currentTimeMillis() / 1000);
        conver.setGroup(isGroup);
        conver.setDoNotDisturb(0);
        conver.setLastMessage("");
        return conver;
    }

    /**
     * Subscribers see only messages published after they subscribe.
     */
    public Disposable subscribe(Consumer<MBCMessage> consumer) {
        return messageSubject.subscribe(consumer);
    }

    /**
     * Publishes message to every current messageSubject subscriber, the same path incoming
     * messages take.
     */
    public void onNext(MBCMessage message) {
        messageSubject.onNext(message);
    }

    public Disposable subscribeMessageState(Consumer<String> consumer) {
        return messageStateChangeSubject.subscribe(consumer);
    }

    /**
     * -1 means no conversation is open, matching getCurrentConversation. The value must be an
     * index in the list's current order, since sorts and inserts move rows.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * Creates the one instance lazily; the second null check under the class lock stops two
     * threads from each creating one.
     */
    public static IMHelper getInstance() {
        if (instance == null) {
            synchronized (IMHelper.class) {
                if (instance == null) {
                    instance = new IMHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Logged in means the SDK reports a non-null, non-empty login user.
     */
    public boolean isLogin() {
        if (TIMManager.getInstance().getLoginUser() == null || TIMManager.getInstance().getLoginUser().isEmpty()) {
            return false;
        }
        return true;
    }

    public String getLoginUser() {
        return TIMManager.getInstance().getLoginUser();
    }

    /**
     * Only conversations in the in-memory list are handled. The SDK is asked to mark the whole
     * conversation read (null anchor), and the local unread count is cleared and saved without
     * waiting; the SDK result is only logged.
     */
    public void markMessageRead(String conversationId) {

        LogUtils.im("标记已读",String.valueOf(conversationId));
        MBCConversation conversation = getMBCConversationByID(conversationId);
        if (conversation == null) {
            return;
        }
        // The SDK conversation type follows the stored group flag: 1 gives Group, anything else
        // C2C.
        TIMConversation conver = TIMManager.getInstance().getConversation(conversation.getIsGroup() == 1 ? TIMConversationType.Group : TIMConversationType.C2C, conversation.getConversationId());
        conver.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtils.im("标记全部已读失败", s);
            }

            @Override
            public void onSuccess() {
                LogUtils.im("标记全部已读成功","");
            }
        });
        conversation.setUnreadMessageNumber(0);
        new ConversationDaoIMPL(MBCApplication.getContext()).updateConversation(conversation);
        if (onUnreadNumChangeListener != null) {
            onUnreadNumChangeListener.updateUnReadNum();
        }

    }

    public void setOnUnReadNumChangeListener(OnUnreadNumChangeListener listener) {
        this.onUnreadNumChangeListener = listener;
    }

    public void removeOnUnReadNumChangeListener() {
        this.onUnreadNumChangeListener = null;
    }

    /**
     * Removes the conversation from the list, its row through ConversationEventHelper, and its
     * whole message table.
     */
    public void deleteConversation(String conversationId) {
        conversations.remove(getConversationPosition(conversationId));
        ConversationEventHelper.getInstance().deleteConversation(conversationId);

        new MessageDaoIMPL(conversationId, MBCApplication.getContext()).dropTable();
    }

    /**
     * Saves the stick value, sets it on the in-memory row and re-sorts, since compare puts higher
     * stick values first.
     */
    public void setConversationStick(String cversationId, int isStick) {
        ConversationEventHelper.getInstance().updateConversation(cversationId, "stickConversation", String.valueOf(isStick));
        getMBCConversationByID(cversationId).setStickConversation(isStick);
        sortConversation();
    }

    /**
     * No re-sort here, since compare does not look at the do-not-disturb flag.
     */
    public void setConversationNoDisturb(String cversationId, int noDisturb) {
        ConversationEventHelper.getInstance().updateConversation(cversationId, "doNotDisturb", String.valueOf(noDisturb));
        getMBCConversationByID(cversationId).setDoNotDisturb(noDisturb);
    }


    /**
     * Builds the MBCMessage for a message the current user is sending, from its first element,
     * without saving or sending it. The sender's avatar and remark come from the group member
     * store for groups, or from the user's own row otherwise.
     */
    public static MBCMessage handleNewMessage(TIMMessage msg, String sender, String recipient, boolean isGroup) {
        MBCMessage message = new MBCMessage();
        message.setMsgID(msg.getMsgId());
        message.setSelfSent(true);
        message.setMsgRecipientID(recipient);
        message.setMsgSenderID(sender);
        message.setGroupConversation(isGroup);
        if (isGroup) {
            UserInfo user = GroupEventHelper.getInstance().getGroupMember(recipient,sender);
            if (user != null) {
                message.setAvatarUrlStr(user.getAvatar());
                message.setMsgSenderNick(user.getRemark());
            }
        } else {
            UserInfo user = UserFriendEventHelper.getInstance().getMyInfo();
            if (user != null) {
                message.setAvatarUrlStr(user.getAvatar());
                message.setMsgSenderNick(user.getRemark());
            }
        }
        TIMElem elem = msg.getElement(0);
        switch (elem.getType()) {
            // Sent messages get their own type codes, paired in getMessageDesc(MBCMessage) with
            // the codes handleNewMessage gives received messages, for example 1 here with 2 there
            // for text.
            case Text:
                message.setMsgType(1);
                TIMTextElem textElem = (TIMTextElem) elem;
                message.setContent(textElem.getText());
                break;
            case Image:
                message.setMsgType(5);
                TIMImageElem imageElem = (TIMImageElem) elem;
                // A sent image has no thumbnail size yet; only its local path is stored.
                message.setThumbWidth(0L);
                message.setThumbHeight(0L);
                message.setImagePath(imageElem.getPath());
                break;
            case Video:
                message.setMsgType(13);
                TIMVideoElem videoElem = (TIMVideoElem) elem;
                message.setSnapshotPath(videoElem.getSnapshotPath());
                message.setVideoPath(videoElem.getVideoPath());
                message.setVideoDuration(videoElem.getVideoInfo().getDuaration());
                break;
            case Sound:
                message.setMsgType(3);
                TIMSoundElem soundElem = (TIMSoundElem) elem;
                message.setSoundPath(soundElem.getPath());
                message.setSoundDuration(soundElem.getDuration());
                message.setSoundDataSize(soundElem.getDataSize());
                // A sent voice message is stored as played (1), while received ones start at 0.
                message.setSoundPlayed(1);
                break;
            case Location:
                TIMLocationElem locationElem = (TIMLocationElem) elem;
                message.setMsgType(9);
                message.setLatitude(locationElem.getLatitude());
                message.setLongitude(locationElem.getLongitude());
                message.setLocationDesc(locationElem.getDesc());
                break;
            case Custom:
                TIMCustomElem customElem = (TIMCustomElem) elem;
                // For sent custom messages, the type comes from the element's desc, which must
                // parse as an integer or this throws. The mapping is 1→15, 2→17, 3→26, 4 (red
                // packet, which keeps its TIMMessage for the packet screen) →28, anything else →22.
                int type = Integer.parseInt(customElem.getDesc());
                LogUtils.im("自定义消息类型",String.valueOf(type));
                byte[] data = customElem.getData();
                if (type == 2) {
                    message.setMsgType(17);
                    message.setCustomData(JSON.toJSONString(JSON.parseObject(data, HttpResult.Goods.class)));
                } else if (type == 1) {
                    message.setMsgType(15);
                    message.setCustomData(JSON.toJSONString(JSON.parseObject(data, HttpResult.Goods.class)));
                } else if (type == 3) {
                    message.setMsgType(26);
                    message.setCustomData(JSON.toJSONString(JSON.parseObject(data, HttpResult.Goods.class)));
                } else if (type == 4) {
                    message.setMsgType(28);
                    message.setCustomData(JSON.toJSONString(JSON.parseObject(data, HttpResult.Goods.class)));
                    message.setMessage(msg);
                } else {
                    message.setMsgType(22);
                    message.setMsgStatus(MBCMessageState.SUCCESS);
                    message.setContent("未知类型消息");
                }
                message.setCustomType(String.valueOf(customElem.getDesc()));
                break;
            default:
                break;
        }
        // The status set here replaces any set in the switch, so every message built here starts
        // as SENDING.
        message.setMsgTimestamp(msg.timestamp());
        message.setMsgStatus(MBCMessageState.SENDING);
        return message;
    }

    /**
     * Continues the login with one group-list request of page size 500. onLoginSuccess or
     * onLoginFailed fires from the later steps.
     */
    public void initUserInfo(String account, LoginCallback loginCallBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        LogUtils.im("获取用户信息",account);
        getGroupList(500, loginCallBack);

    }

    /**
     * Loads up to page_size groups in one request; on success the group list is passed on to the
     * friend-list request.
     */
    private void getGroupList(int page_size, LoginCallback loginCallBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_size", page_size);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.groupListUrl,
                1, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.im("请求群组列表失败",e.toString());
                        loginCallBack.onLoginFailed();
                        clearUserInfo();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String resp = response.body().string();
                        LogUtils.im("请求群组列表成功",resp);
                        BaseResponse base = ApiConfig.parseJSON(resp, GroupListResponse.class);
                        // A response of another type, or a code other than "1", fails the login as
                        // a network error does: onLoginFailed, then clearUserInfo.
                        if (base instanceof GroupListResponse) {
                            final GroupListResponse groupList = (GroupListResponse) base;
                            if (groupList.getCode().equals("1")) {
                                getUserFriendList(groupList, loginCallBack);
                            } else {
                                loginCallBack.onLoginFailed();
                                clearUserInfo();
                                LogUtils.im("登录失败","获取群组信息失败");
                            }
                        } else {
                            loginCallBack.onLoginFailed();
                            clearUserInfo();
                            LogUtils.im("登录失败","获取群组信息失败");
                        }
                    }
                });
    }

    /**
     * Last network step of the login. Once the friend list loads, the local stores are refilled
     * with the groups and friends, the conversation list is reloaded, the message subscription and
     * push registration start, and onLoginSuccess fires.
     */
    private void getUserFriendList(final GroupListResponse groupList, final LoginCallback loginCallBack) {

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.friendListUrl, 1, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.im("请求好友列表失败",e.toString());
                loginCallBack.onLoginFailed();
                clearUserInfo();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse base = ApiConfig.parseJSON(response.body().string(), UserListResponse.class);
                if (base instanceof UserListResponse) {
                    final UserListResponse baseResult = (UserListResponse) base;
                    if (baseResult.getCode().equals("1")) {
                        PreferenceHelper.getInstance().setValueToInt("is_logining", 1);
                        //add user
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Both tables are dropped before the new rows go in, so no rows
                                // from an earlier account remain.
                                UserFriendEventHelper.getInstance().dropTable();
                                GroupEventHelper.getInstance().dropTable();
                                GroupEventHelper.getInstance().addGroups(groupList.getResult());
                                ContactEventHelper.getInstance().addUsers(baseResult.getResult());
                                // The own row holds the account and nickname other screens read from settings.
                                UserInfo me = UserFriendEventHelper.getInstance().getMyInfo();
                                // getMyInfo is read after addUsers, which fills the user store
                                // from the friend-list result.
                                PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.userAccount, me.getYm_account());
                                PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.nickNameKey, me.getName());
                                // The list is loaded afresh from this account's tables: a list kept
                                // since the last account's logout is not this account's.
                                conversations = null;
                                getAllConversations();
                                // Subscribing after the list is loaded means any batches buffered
                                // in subject update this account's list.
                                subscribeTIMMessage();
                                PushManager.getInstance().registerPush();
                                loginCallBack.onLoginSuccess();
                            }
                        });
                        PreferenceHelper.getInstance().setValueToInt("is_logining", 1);
                        // Offline push is switched on in the SDK, pending notifications are
                        // cleared, and JPush, which clearUserInfo stops, is resumed.
                        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();


                        settings.setEnabled(true);
                        TIMManager.getInstance().setOfflinePushSettings(settings);
                        PushManager.getInstance().clearNotification();
                        if (JPushInterface.isPushStopped(MBCApplication.getContext())) {
                            JPushInterface.resumePush(MBCApplication.getContext());
                        }

                    } else {
                        loginCallBack.onLoginFailed();
                        clearUserInfo();
                        LogUtils.im("登录失败","获取好友信息");
                    }
                } else {
                    loginCallBack.onLoginFailed();
                    clearUserInfo();
                    LogUtils.im("登录失败","获取好友信息失败");
                }
            }
        });
    }




    /**
     * Finds or creates the conversation row for one incoming message, then updates its preview,
     * time, unread count and order and raises a notification when allowed.
     */
    private void notifyConversation(TIMMessage message) {
        //fromPush 从通知栏跳转过来的消息，不弹出新消息通知
        //属于哪一个对话 好友对话 群组对话 陌生人对话
        //好友对话 如果好友在好友列表中，那么直接生成新的会话
        //如果不在好友列表中，那么请求用户信息，生成陌生人会话
        //群组对话 不在群组列表中则请求群组信息

        LogUtils.im("处理会话逻辑","");
        ConversationDaoIMPL conversationDao = new ConversationDaoIMPL(MBCApplication.getContext());

        int position;
        // The lookup key depends on the conversation type: the peer for groups, the sender for
        // one-to-one chats, and the group id in the element for system notices. Other types count
        // as not found.
        if (message.getConversation().getType() == TIMConversationType.Group) {
            position = getConversationPosition(message.getConversation().getPeer());
        } else if (message.getConversation().getType() == TIMConversationType.C2C) {
            position = getConversationPosition(message.getSender());
        } else if (message.getConversation().getType() == TIMConversationType.System) {
            TIMElemType elemType = message.getElement(0).getType();
            if (elemType == TIMElemType.GroupSystem) {
                TIMGroupSystemElem sysElem = (TIMGroupSystemElem) message.getElement(0);
                position = getConversationPosition(sysElem.getGroupId());
            } else if (elemType == TIMElemType.GroupTips) {
                TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) message.getElement(0);
                position = getConversationPosition(tipsElem.getGroupId());
            } else {
                position = -1;
            }
        } else {
            position = -1;
        }
        LogUtils.im("新消息所在位置",String.valueOf(position));
        if (position == -1) {
            //会话不存在
            int isGroup = message.getConversation().getType() == TIMConversationType.Group ? 1 : 0;
            // Stays null in the fall-through case until set from the peer or the sender below.
            MBCConversation newConver = null;
            //2：群系统消息或群提示消息，会话已按群组id生成
            int converType = 2;
            if (message.getElement(0).getType() == TIMElemType.GroupSystem) {
                TIMGroupSystemElem sysElem = (TIMGroupSystemElem) message.getElement(0);
                String groupId = sysElem.getGroupId();
                // A notice for a group not in the local store fetches it first, with the current
                // account as member, and reruns this method once the fetch succeeds. For system
                // notices the rerun is direct; for tips it is posted to the main looper.
                if (GroupEventHelper.getInstance().getGroup(groupId) == null) {
                    final List<String> users = new ArrayList<>();
                    users.add(PreferenceHelper.getInstance().getCurrentUserAccount());
                    GroupEventHelper.getInstance().addGroup(groupId, users, new AddGroupCallBack() {
                        @Override
                        public void addSuccess() {
                            notifyConversation(message);
                        }

                        @Override
                        public void addFailed() {
                            LogUtils.im("再次请求群组信息失败","");
                        }
                    });
                    return;
                } else {
                    newConver = getNewConversation(groupId, 1);
                }
            } else if (message.getElement(0).getType() == TIMElemType.GroupTips) {
                TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) message.getElement(0);
                String groupId = tipsElem.getGroupId();
                if (GroupEventHelper.getInstance().getGroup(groupId) == null) {
                    List<String> users = new ArrayList<>();
                    users.add(PreferenceHelper.getInstance().getCurrentUserAccount());
                    GroupEventHelper.getInstance().addGroup(groupId, users, new AddGroupCallBack() {
                        @Override
                        public void addSuccess() {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyConversation(message);
                                }
                            });
                        }

                        @Override
                        public void addFailed() {
                            LogUtils.im("再次请求群组信息失败","");
                        }
                    });
                    return;
                } else {
                    newConver = getNewConversation(groupId, 1);
                }
            } else {
                // For ordinary messages converType becomes 1 for groups and 0 for one-to-one
                // chats.
                converType = isGroup;
            }

            if (converType == 1) {
                // A group message for a group not stored locally fetches the group and reruns this
                // method on the main looper once it is stored.
                if (GroupEventHelper.getInstance().getGroup(message.getConversation().getPeer()) == null) {
                    List<String> users = new ArrayList<>();
                    users.add(PreferenceHelper.getInstance().getCurrentUserAccount());
                    GroupEventHelper.getInstance().addGroup(message.getConversation().getPeer(), users, new AddGroupCallBack() {
                        @Override
                        public void addSuccess() {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyConversation(message);
                                }
                            });
                        }

                        @Override
                        public void addFailed() {
                            LogUtils.im("再次请求群组信息失败","");
                        }
                    });
                    return;
                }
            }
            // A one-to-one message from someone not in the friend store goes to
            // handleStrangeMessage, which creates the conversation itself.
            if (UserFriendEventHelper.getInstance().getUserByID(message.getSender()) == null && converType == 0) {
                handleStrangeMessage(message);
                return;
            }
            LogUtils.im("当前会话不存在 创建新会话","");
            if (converType == 1) {
                newConver = getInstance().getNewConversation(message.getConversation().getPeer(), converType);
            } else if (converType == 0) {
                newConver = getInstance().getNewConversation(message.getSender(), converType);
            }

            newConver.setLastMessage(getMessageDesc(message));
            // A new conversation starts at 0 unread, so this makes it 1.
            newConver.setUnreadMessageNumber(newConver.getUnreadMessageNumber() + 1);
            newConver.setLastMessageTime(message.timestamp());
            conversationDao.addConversation(newConver);
            newConver.setSendMessageFailure(0);

            // No notification for a do-not-disturb conversation or while fromPush is set.
            if (newConver.getDoNotDisturb() != 1) {
                if (!fromPush) {
                    NotifyHelper.notifyNewMessage();
                }
            }

            // Inserted without changing which conversation is open, so a chat already on screen
            // stays current.
            if (conversations != null) {
                addConversationOutDoor(newConver);
            }
            if (onUnreadNumChangeListener != null) {
                onUnreadNumChangeListener.updateUnReadNum();
            }
        } else if (position == currentPosition) {
            if (currentPosition == -1) {
                return;
            }
            LogUtils.im("当前会话存在而且在会话界面","");
            //当前会话
            MBCConversation conver = conversations.get(position);
            if (conver.getConversationDraft().isEmpty()) {
                conver.setLastMessage(getMessageDesc(message));
            }
            conver.setSendMessageFailure(0);
            conver.setLastMessageTime(message.timestamp());
            conversationDao.updateConversation(conver);
            sortConversation();
        } else {
            LogUtils.im("当前会话存在但不在会话界面","");
            MBCConversation conver = conversations.get(position);
            if (conver.getDoNotDisturb() != 1) {
                if (!fromPush) {
                    NotifyHelper.notifyNewMessage();
                }
            }
            conver.setUnreadMessageNumber(conver.getUnreadMessageNumber() + 1);
            conver.setSendMessageFailure(0);
            if (onUnreadNumChangeListener != null) {
                onUnreadNumChangeListener.updateUnReadNum();
            }
            if (conver.getConversationDraft().isEmpty()) {
                conver.setLastMessage(getMessageDesc(message));
            }
            conver.setLastMessageTime(message.timestamp());
            conversationDao.updateConversation(conver);
            sortConversation();
        }
    }

    /**
     * Creates the conversation for a sender who is not a friend at once, so that the sender's next
     * messages count in it, and names it from the profile once the request succeeds. If the
     * request fails, only a log line is written and the conversation stays "陌生人".
     */
    private void handleStrangeMessage(final TIMMessage message) {
        // The conversation is saved with the name "陌生人" before the profile request goes out.
        final ConversationDaoIMPL conversationDao = new ConversationDaoIMPL(MBCApplication.getContext());
        boolean isGroup = message.getConversation().getType() == TIMConversationType.Group;
        // The conversation id is the conversation peer.
        final MBCConversation newConver = IMHelper.getInstance().getNewConversation(message.getConversation().getPeer(), isGroup ? 1 : 0);
        newConver.setLastMessage(getMessageDesc(message));
        newConver.setUnreadMessageNumber(newConver.getUnreadMessageNumber() + 1);
        newConver.setLastMessageTime(message.timestamp());
        conversationDao.addConversation(newConver);
        if (conversations != null) {
            addConversationOutDoor(newConver);
        }
        HashMap<String, Object> params = new HashMap<>();
        // The profile is requested by the sender's account.
        params.put("account", message.getSender());
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.imUserInfoUrl, 1,
                params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.im("获取用户信息失败",e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        BaseResponse base = ApiConfig.parseJSON(response.body().string(),
                                SearchUserFriendResponse.class);
                        if (base instanceof SearchUserFriendResponse && "1".equals(base.getCode())) {
                            LogUtils.im("获取用户信息成功","命名陌生人会话");
                            // The name and avatar come from the fetched profile.
                            final UserInfo user = ((SearchUserFriendResponse) base).getResult();
                            // The update is posted to the main looper, and the row's avatar is
                            // written both to the object and to its database column.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    newConver.setAvatarUrlString(user.getAvatar());
                                    conversationDao.updateConversationInfo(newConver.getConversationId(), "avatarUrlString", user.getAvatar());
                                    // updateConversationName writes the name to the database and
                                    // to the in-memory row; the sort then re-places the row.
                                    updateConversationName(newConver.getConversationId(), user.getName());
                                    sortConversation();
                                }
                            });
                        }
                    }
                });
    }

    /**
     *
     * 当前会话的消息
     * 如果是普通消息
     */
    private void handleNewMessage(TIMMessage message) {

        // Builds, publishes and saves the MBCMessage for a received message by element type. Text,
        // image, location and custom messages go out at once; video and voice wait for a download.
        MBCMessage mbcMessage = new MBCMessage();
        mbcMessage.setMsgID(message.getMsgId());
        mbcMessage.setSelfSent(false);
        //sender
        mbcMessage.setMsgSenderID(message.getSender());
        //会话id
        mbcMessage.setMsgRecipientID(message.getConversation().getPeer());
        mbcMessage.setMsgTimestamp(message.timestamp());
        if (message.getConversation().getType() == TIMConversationType.Group) {
            mbcMessage.setGroupConversation(true);
            GroupInfo group = GroupEventHelper.getInstance().getGroupInfo(message.getConversation().getPeer());
            // A group message whose group is not in the local store is dropped: it is neither
            // published nor saved here.
            if (group == null) {
                return;
            }
            UserInfo info = GroupEventHelper.getInstance().getGroupMember(group.getGroup_account(), message.getSender());
            if (info != null) {
                // The nickname falls back from remark to name to an empty string.
                mbcMessage.setMsgSenderNick(info.getRemark() != null ? info.getRemark() : info.getName() != null ? info.getName() : "");
                mbcMessage.setAvatarUrlStr(info.getAvatar());
            }
        } else {
            mbcMessage.setGroupConversation(false);
        }

        TIMElem elem = message.getElement(0);
        TIMElemType type = elem.getType();
        switch (type) {
            case Text:
                TIMTextElem textElem = (TIMTextElem) elem;
                mbcMessage.setContent(textElem.getText());
                mbcMessage.setMsgType(2);
                mbcMessage.setMsgStatus(MBCMessageState.SUCCESS);
                // Each case publishes first, then saves through addMessageToCurrentConversation.
                messageSubject.onNext(mbcMessage);
                addMessageToCurrentConversation(mbcMessage);
                break;
            case Image:
                mbcMessage.setMsgType(6);
                TIMImageElem imageElem = (TIMImageElem) elem;
                mbcMessage.setImagePath(imageElem.getPath());
                // Each image variant fills its own field: Thumb gives the thumbnail url and size,
                // Large the large url, and any other type the origin url and size.
                ArrayList<TIMImage> imageList = imageElem.getImageList();
                for (TIMImage image : imageList) {
                    if (image.getType() == TIMImageType.Thumb) {
                        mbcMessage.setThumbUrl(image.getUrl());
                        mbcMessage.setThumbHeight(image.getHeight());
                        mbcMessage.setThumbWidth(image.getWidth());
                    } else if (image.getType() == TIMImageType.Large) {
                        mbcMessage.setLargeUrl(image.getUrl());
                    } else {
                        mbcMessage.setOriginUrl(image.getUrl());
                        mbcMessage.setOriginImageSize(image.getSize());
                    }
                }
                mbcMessage.setMsgStatus(MBCMessageState.SUCCESS);
                messageSubject.onNext(mbcMessage);
                addMessageToCurrentConversation(mbcMessage);
                break;

            case Video:
                mbcMessage.setMsgType(14);
                final TIMVideoElem videoElem = (TIMVideoElem) elem;
                mbcMessage.setVideoDuration(videoElem.getVideoInfo().getDuaration());

                // The snapshot file is named from the sender and message id under the app image
                // path.
                String snapshotPath = PathUtil.getInstance().getImagePath() + "/" + message.getSender() + message.getMsgId() + ".png";
                // Publishing waits for the snapshot download. On failure the message still goes
                // out, with the SDK message attached but no snapshot path or size.
                videoElem.getSnapshotInfo().getImage(snapshotPath, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtils.im("下载视频截图失败： ",s);
                        mbcMessage.setSeq(message.getSeq());
                        mbcMessage.setRand(message.getRand());
                        mbcMessage.setMsgStatus(MBCMessageState.SUCCESS);
                        mbcMessage.setMessage(message);
                        messageSubject.onNext(mbcMessage);
                        addMessageToCurrentConversation(mbcMessage);
                    }

                    @Override
                    public void onSuccess() {
                        mbcMessage.setSnapshotPath(snapshotPath);
                        updateVideoSnapshotPath(mbcMessage);
                        LogUtils.im("下载视频截图成功","!");
                        mbcMessage.setSeq(message.getSeq());
                        mbcMessage.setRand(message.getRand());
                        mbcMessage.setSnapshotWidth(videoElem.getSnapshotInfo().getWidth());
                        mbcMessage.setSnapshotHeight(videoElem.getSnapshotInfo().getHeight());
                        mbcMessage.setMsgStatus(MBCMessageState.SUCCESS);
                        mbcMessage.setMessage(message);
                        messageSubject.onNext(mbcMessage);
                        addMessageToCurrentConversation(mbcMessage);
                    }
                });

                break;
            case Sound:
                mbcMessage.setMsgType(4);
                final TIMSoundElem soundElem = (TIMSoundElem) elem;

                // The voice file is named from the sender and the sound uuid under the app voice
                // path, and that path is stored before the download starts.
                String voice = PathUtil.getInstance().getVoicePath().getAbsolutePath() + "/" + message.getSender() + soundElem.getUuid() + ".mp4";
                LogUtils.im("语音消息路径: ",voice);
                mbcMessage.setSoundPath(voice);
                // Publishing waits for the download. Status is set to SUCCESS only in the success
                // branch; both branches mark the voice unplayed (0).
                soundElem.getSoundToFile(voice, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtils.im("下载语音消息失败： ",s);
                        mbcMessage.setSoundDownloadSucc(1);
                        mbcMessage.setSoundDuration(soundElem.getDuration());
                        mbcMessage.setSoundDataSize(soundElem.getDataSize());
                        mbcMessage.setSoundPlayed(0);
                        messageSubject.onNext(mbcMessage);
                        addMessageToCurrentConversation(mbcMessage);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.im("下载语音消息成功","");
                        mbcMessage.setSoundDownloadSucc(1);
                        mbcMessage.setSoundDuration(soundElem.getDuration());
                        mbcMessage.setSoundPlayed(0);
                        mbcMessage.setSoundDataSize(soundElem.getDataSize());
                        mbcMessage.setMsgStatus(MBCMessageState.SUCCESS);
                        messageSubject.onNext(mbcMessage);
                        addMessageToCurrentConversation(mbcMessage);
                    }
                });
                break;
            case Location:
                TIMLocationElem locationElem = (TIMLocationElem) elem;
                mbcMessage.setMsgType(10);
                mbcMessage.setLocationDesc(locationElem.getDesc());
                mbcMessage.setLatitude(locationElem.getLatitude());
                mbcMessage.setLongitude(locationElem.getLongitude());
                mbcMessage.setMsgStatus(MBCMessageState.SUCCESS);
                messageSubject.onNext(mbcMessage);
                addMessageToCurrentConversation(mbcMessage);
                break;
            case Custom:
                TIMCustomElem customElem = (TIMCustomElem) elem;
                // For received custom messages, the type code comes from the parsed payload's
                // goods type: 1→16, 2→18, 3→27, 4 (red packet, with its TIMMessage) →29, anything else →-1.
                HttpResult.Goods goods = JSON.parseObject(customElem.getData(), HttpResult.Goods.class);
                int goodsType = goods.getType();
                if (goodsType == 2) {
                    mbcMessage.setMsgType(18);
                } else if (goodsType == 1) {
                    mbcMessage.setMsgType(16);
                } else if (goodsType == 3) {
                    mbcMessage.setMsgType(27);
                } else if (goodsType == 4) {
                    mbcMessage.setMsgType(29);
                    mbcMessage.setMessage(message);
                } else {
                    mbcMessage.setMsgType(-1);
                }
                mbcMessage.setMsgStatus(MBCMessageState.SUCCESS);
                // The parsed payload is re-serialized as the custom data, so
                // getMessageDesc(MBCMessage) can parse it again.
                mbcMessage.setCustomData(JSON.toJSONString(goods));
                messageSubject.onNext(mbcMessage);
                addMessageToCurrentConversation(mbcMessage);
                break;
            default:
                break;
        }
    }

    /**
     * 获取会话的位置
     */
    public int getConversationPosition(String conversationId) {

        if (conversations == null || conversations.size() == 0) {
            return -1;
        }

        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).getConversationId() != null && conversations.get(i).getConversationId().equals(conversationId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the in-memory row for the id, or null when it is not in the list.
     */
    public MBCConversation getMBCConversationByID(String conversationId) {
        int position = getConversationPosition(conversationId);
        if (position != -1) {
            return conversations.get(position);
        }
        return null;
    }

    /**
     * Sets the invalid flag to 1 on the in-memory row if present; the database row is updated in
     * either case.
     */
    public void markConversationInvalid(String groupId) {
        MBCConversation mbcConversation = getMBCConversationByID(groupId);
        if (mbcConversation != null) {
            mbcConversation.setInvalidConvr(1);
        }
        ConversationEventHelper.getInstance().updateConversation(groupId, "invalidConvr", String.valueOf(1));

    }

    /**
     * Clears the invalid flag to 0, in memory if present and in the database in either case.
     */
    public void markConversationVaild(String groupId) {
        MBCConversation mbcConversation = getMBCConversationByID(groupId);
        if (mbcConversation != null) {
            mbcConversation.setInvalidConvr(0);
        }
        ConversationEventHelper.getInstance().updateConversation(groupId, "invalidConvr", String.valueOf(0));
    }

    /**
     * Read by notifyConversation to skip notifications; the subscriber resets it to false after
     * each batch.
     */
    public void setFromPush(boolean fromPush) {
        this.fromPush = fromPush;
    }

    /**
     * Writes the name to the conversation table first, then to the in-memory row when the
     * conversation is in the list.
     */
    public void updateConversationName(String conversationId, String groupName) {
        ConversationEventHelper.getInstance().updateConversation(conversationId,
                "conversationName", groupName);
        MBCConversation conv = getMBCConversationByID(conversationId);
        if (conv != null) {
            conv.setConversationName(groupName);
        }
    }

    /**
     * Builds the notice MBCMessage for a group-system or group-tips message, with the group id as
     * recipient and a fixed notice text and type code chosen by subtype. It is not saved here.
     */
    private MBCMessage getGroupSystemMessage(TIMMessage msg) {
        TIMElemType type = msg.getElement(0).getType();
        MBCMessage message = new MBCMessage();
        message.setGroupConversation(true);
        message.setMsgID(msg.getMsgId());
        message.setMsgTimestamp(msg.timestamp());



        if (type == TIMElemType.GroupSystem) {
            message.setMsgRecipientID(((TIMGroupSystemElem) msg.getElement(0)).getGroupId());
            TIMGroupSystemElemType sysType = ((TIMGroupSystemElem) msg.getElement(0)).getSubtype();
            switch (sysType) {
                case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
                    String opReason = ((TIMGroupSystemElem) msg.getElement(0)).getOpReason();
                    // A kick-off notice is told apart by its op reason: "KICKOFF" and "QUIT" get
                    // their own texts, and any other reason leaves the type and content unset.
                    if (opReason.equals("KICKOFF")) {
                        message.setMsgType(24);
                        message.setContent("您已被踢出群聊");
                    } else if (opReason.equals("QUIT")) {
                        message.setMsgType(25);
                        message.setContent("您已退出群聊");
                    }
                    break;
                case TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE:
                    message.setMsgType(23);
                    message.setContent("群主已解散群聊");
                    break;
                case TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE:
                    message.setMsgType(25);
                    message.setContent("您已退出群聊");
                    break;
                default:
                    break;
            }
        } else if (type == TIMElemType.GroupTips) {
            message.setMsgRecipientID(((TIMGroupTipsElem) msg.getElement(0)).getGroupId());
            //增加显示在界面上的提示信息
            TIMGroupTipsType tipType = ((TIMGroupTipsElem) msg.getElement(0)).getTipsType();


            message.setMsgRecipientID(((TIMGroupTipsElem) msg.getElement(0)).getGroupId());

            // Only Join, Kick and Quit tips get a text; other tip types leave the content unset.
            switch (tipType) {
                case Join:
                    message.setContent("有群成员加入群聊");
                    message.setMsgType(20);
                    break;
                case Kick:

                    message.setContent("有群成员被踢出群聊");
                    message.setMsgType(22);
                    break;
                case Quit:
                    message.setContent("有群成员退出群聊");
                    message.setMsgType(24);
                    break;
                default:
                    break;
            }
        }
        return message;
    }

    /**
     * Returns the preview text for an SDK message from its first element; a null message gives
     * "未知类型消息".
     */
    public String getMessageDesc(TIMMessage message) {
        String content = "未知类型消息";
        if (message == null) {
            return content;
        }
        TIMElem elem = message.getElement(0);
        switch (elem.getType()) {
            case Text:
                content = ((TIMTextElem) elem).getText();
                break;
            case Image:
                content = "[图片]";
                break;
            case Video:
                content = "[视频]";
                break;
            case Sound:
                content = "[语音]";
                break;
            case Location:
                content = "[位置]";
                break;
            case Custom:
                TIMCustomElem customElem = (TIMCustomElem) elem;
                HttpResult.Goods goods = JSON.parseObject(customElem.getData(), HttpResult.Goods.class);
                // A goods type outside 1–4 keeps the default "未知类型消息". The MBCMessage overload
                // returns the bracketed "[未知类型消息]" instead.
                if (goods.getType() == 1) {
                    content = "[商品消息]";
                } else if (goods.getType() == 2) {
                    content = "[拍品消息]";
                } else if (goods.getType() == 3) {
                    content = "[直播通知]";
                } else if (goods.getType() == 4) {
                    content = "[红包]";
                }
                break;
            // Group notices use the content built by getGroupSystemMessage, so they show the same
            // text as the notice message.
            case GroupSystem:
                content = getGroupSystemMessage(message).getContent();
                break;
            case GroupTips:
                content = getGroupSystemMessage(message).getContent();
                break;
            default:
                content = "未知类型消息";
                break;
        }
        return content;
    }

    /**
     * Returns the preview text for a stored message from its type code; each sent and received
     * code of one kind gives the same text, for example 3 and 4 both give "[语音]".
     */
    public String getMessageDesc(MBCMessage message) {
        if (message == null) {
            return "未知类型消息";
        }
        String content;
        switch (message.getMsgType()) {
            case 1:
            case 2:
                content = message.getContent();
                break;
            case 3:
            case 4:
                content = "[语音]";
                break;
            case 5:
            case 6:
                content = "[图片]";
                break;
            case 9:
            case 10:
                content = "[位置]";
                break;
            case 13:
            case 14:
                content = "[视频]";
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 26:
            case 27:
            case 28:
            case 29:
                // Custom messages are described from their stored custom data, parsed again into a
                // goods object.
                HttpResult.Goods goods = JSON.parseObject(message.getCustomData(), HttpResult.Goods.class);
                if (goods.getType() == 1) {
                    content = "[商品消息]";
                } else if (goods.getType() == 2) {
                    content = "[拍品消息]";
                } else if (goods.getType() == 3) {
                    content = "[直播通知]";
                } else if (goods.getType() == 4) {
                    content = "[红包]";
                } else {
                    content = "[未知类型消息]";
                }
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                // Group notice codes show their stored notice text.
                content = message.getContent();
                break;
            default:
                content = "未知类型消息";
                break;
        }
        return content;
    }
}
