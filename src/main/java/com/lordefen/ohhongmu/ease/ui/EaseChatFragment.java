/*
 * Runs one chat screen, for a single chat or a group chat as chosen by the "chatType" argument.
 * onActivityCreated finds the conversation in IMHelper's list, or creates and stores a new one;
 * initView wires the message list, keyboard-height tracking and the input menu; setUpView fills
 * the header and builds the presenter that loads messages. Each send path builds a TIMMessage with
 * one element and passes it to sendMessage. sendMessage converts it to an MBCMessage, adds it to
 * the current conversation, and either sends it with offline-push settings or, for an invalid
 * conversation, stores it as failed. Extend-menu buttons start picker screens or the camera, and
 * their results return through onActivityResult, chosen by request code. An optional
 * EaseChatFragmentHelper gets first say over menu clicks and bubble events.
 */
package com.lordefen.ohhongmu.ease.ui;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.common.ConfirmDialog2;
import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.basemodule.tencentmap.TencentMapActivity;
import com.lordefen.ohhongmu.chat.view.activity.GroupDetailsActivity;
import com.lordefen.ohhongmu.chat.view.activity.ImageGridActivity;
import com.lordefen.ohhongmu.chat.view.activity.PickAtUserActivity;
import com.lordefen.ohhongmu.chat.view.activity.PushLiveActivity;
import com.lordefen.ohhongmu.chat.view.activity.PushProductsActivity;
import com.lordefen.ohhongmu.chat.view.activity.SingleDetailsActivity;
import com.lordefen.ohhongmu.ease.adapter.EaseContactAdapter;
import com.lordefen.ohhongmu.ease.presenter.ChatPresenterIMPL;
import com.lordefen.ohhongmu.ease.widget.EaseChatMessageList;
import com.lordefen.ohhongmu.ease.widget.EaseVoiceRecorderView;
import com.lordefen.ohhongmu.ease.widget.chatmenu.ChatMenuStateChangeListener;
import com.lordefen.ohhongmu.ease.widget.chatmenu.EaseChatExtendMenu;
import com.lordefen.ohhongmu.ease.widget.chatmenu.EaseChatInputMenu;
import com.lordefen.ohhongmu.ease.widget.chatrow.EaseCustomChatRowProvider;
import com.lordefen.ohhongmu.utils.LogIM;
import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.message.MBCMessage;
import com.hyphenate.easeui.message.MBCMessageState;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.modelimpl.ConversationDaoIMPL;
import com.hyphenate.easeui.utils.ConversationEventHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.GroupEventHelper;
import com.hyphenate.easeui.utils.IMHelper;
import com.hyphenate.easeui.utils.PathUtil;
import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;

import app.user.LiveListPayload;
import app.user.UserInfo;
import app.util.GalleryHelper;
import app.util.HttpResult;
import app.util.PreferenceHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.lordefen.ohhongmu.R;

import settings.ChatFile;

import com.lordefen.ohhongmu.red_packet.activity.SendRedPacketActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * 显示和某个用户的聊天界面
 */
public class EaseChatFragment extends EaseBaseFragment implements ChatView {

    protected static final String TAG = "EaseChatFragment";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult together with 9001,
     * 8001 and 7001-7004 further down. Every code must differ from the others, or two screens'
     * results would land in the same branch.
     */
    protected static final int REQUEST_CODE_MAP = 1;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected static final int REQUEST_CODE_SELECT_AT_USER = 4;
    protected static final int DISTURB_REQUEST_CODE = 8001;

    /**
     * 消息listview
     */
    protected EaseChatMessageList messageList;
    protected RecyclerView listView;
    protected InputMethodManager inputManager;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected Handler handler = new Handler();
    // 语音消息录音按钮
    protected EaseVoiceRecorderView voiceRecorderView;
    protected boolean haveMoreData = true;
    protected int pagesize = 20;
    // 下拉更多
    protected boolean isloading;
    /**
     * Set by selectPicFromCamera before the camera starts, and read back in the
     * REQUEST_CODE_CAMERA branch. The photo is sent only if this file exists by then.
     */
    protected File cameraFile;
    protected EaseChatInputMenu inputMenu;
    protected ClipboardManager clipboard;
    /**
     * 参数
     */
    protected int chatType;
    protected String toChatUsername;
    protected MyItemClickListener extendMenuItemClickListener;
    private boolean isMessageListInited;
    protected Bundle fragmentArgs;
    protected String nickName;
    /**
     * Holds the message whose bubble was last long-pressed. It is set even when no helper is
     * installed.
     */
    protected MBCMessage contextMenuMessage;
    protected RelativeLayout messageContainer;
    /**
     * Fragment height first measured by the global-layout listener: 0 until then, and never reset
     * afterwards. The layout-change listener declares its own local of the same name and does not
     * touch this field.
     */
    private int screenHeight = 0;
    /**
     * Restored from the saved bundle key "position" in onCreateView, and refreshed from
     * getListPosition in onPause.
     */
    private int position = 0;
    /***
     * extendmenu
     */
    protected int[] itemStrings = {R.string.attach_picture, R.string.attach_take_pic, R.string.attach_video, R.string.attach_location,
            R.string.attach_product, R.string.attach_auction, R.string.attach_red_packet, R.string.live};
    protected int[] itemdrawables = {R.drawable.chat_menu_item_blue_selector, R.drawable.chat_menu_item_cyan_selector, R.drawable.chat_menu_item_red_selector
            , R.drawable.chat_menu_item_cyan_selector, R.drawable.chat_menu_item_orange_selector, R.drawable.chat_menu_item_green_selector,
            R.drawable.chat_menu_item_red_selector, R.drawable.chat_menu_item_pink_selector};
    protected int[] itemIconStrings = new int[]{R.string.icon_chat_menu_picture, R.string.icon_chat_menu_camera,
            R.string.icon_chat_menu_video, R.string.icon_chat_menu_map,
            R.string.icon_chat_menu_product, R.string.icon_chat_menu_auction, R.string.icon_chat_menu_red_packet, R.string.icon_chat_menu_live};
    /**
     * The values are the ITEM_* constants that MyItemClickListener switches on. Each entry lines
     * up by index with the label, colour and icon arrays above, so the first entry is ITEM_PICTURE
     * and the second is ITEM_TAKE_PICTURE.
     */
    protected int[] itemIds = {ITEM_PICTURE, ITEM_TAKE_PICTURE, ITEM_VIDEO, ITEM_LOCATION, ITEM_PRODUCT, ITEM_AUCTION, ITEM_RED_PACKET, ITEM_LIVE};

    protected String avatar;

    /**
     * Set by invisibilityInput and read once, at the end of initView. It therefore hides the input
     * menu only if it is set before the view is built.
     */
    private boolean inputInvisible = false;
    /**
     * Soft-keyboard height in pixels. It is seeded from the "keyboardHeight" preference in
     * initView and updated by the global-layout listener.
     */
    private int inputMethodHeight;
    private boolean isInputMethodHeightDirty = false;

    protected EaseChatFragmentHelper chatFragmentHelper;
    ChatFile chatFile = new ChatFile();
    /**
     * When non-empty, sendTextMessage sends through sendAtMessageInGroup and then empties this
     * list, so each set of names applies to one send only.
     */
    protected List<String> usernames = new ArrayList<>();

    /**
     * Created in onCreateView, so it exists before onActivityCreated persists a new conversation
     * through it.
     */
    private ConversationDaoIMPL conversationDaoIMPL;
    /**
     * Created in onMessageListInit, which setUpView skips when chatType is 3. It can therefore
     * stay null, and the refresh and onDestroy paths check for that.
     */
    private ChatPresenterIMPL presenter;

    /**
     * Runs before onActivityCreated, so the DAO is ready when the conversation is looked up. On
     * KitKat and later the status bar is made translucent and tinted with the black colour
     * resource. A saved "position" is restored, and the layout is inflated without being attached
     * to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversationDaoIMPL = new ConversationDaoIMPL(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        }
        return inflater.inflate(R.layout.ease_chat_fragment, container, false);
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves the window's other flags as
     * they are. Writing the attributes back with setAttributes is what makes the window apply the
     * change.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * getArguments must return a bundle here. chatType defaults to 0, a single chat, when it is
     * absent. The conversation field is assigned before super.onActivityCreated runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        fragmentArgs = getArguments();
        // 判断是单聊还是群聊
        chatType = fragmentArgs.getInt("chatType", 0);
        // 会话id，单聊为接收方id，群聊为群id
        toChatUsername = fragmentArgs.getString("userId");
        // 获取昵称
        nickName = fragmentArgs.getString("nickname");
        // 获取头像地址
        avatar = fragmentArgs.getString("avatar");
        LogIM.INSTANCE.i("进入聊天界面", "nickName :" + nickName + " avatar : " + avatar + "toChatUsername :" + toChatUsername + " chatType : " + chatType);
        // The result is -1 when IMHelper has no conversation with this id. On a first chat with
        // someone, for example, a conversation is built from the arguments, saved through the DAO
        // and appended to the in-memory list. Otherwise the existing entry is taken and its index
        // becomes IMHelper's current position.
        int index = IMHelper.getInstance().getConversationPosition(toChatUsername);
        // 在会话列表中拿到对应的会话对象，没有则新建
        if (index == -1) {
            MBCConversation temp = IMHelper.getInstance().getNewConversation(toChatUsername, chatType, nickName, avatar);
            conversationDaoIMPL.addConversation(temp);
            IMHelper.getInstance().addConversationToList(temp);
            this.conversation = temp;
        } else {
            conversation = IMHelper.getInstance().getAllConversations().get(index);
            IMHelper.getInstance().setCurrentPosition(index);
        }
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Finds and wires the views that setUpView and the send paths rely on: messageList, inputMenu
     * and voiceRecorderView. Those later steps fail if this has not run first.
     */
    @Override
    protected void initView() {
        View v = getView();
        // Starts from the stored keyboard height (0 if none). The global-layout check below can
        // then skip a resize that matches a keyboard it already knows.
        inputMethodHeight = PreferenceHelper.getInstance().getValueFromInt("keyboardHeight", 0);
        voiceRecorderView = (EaseVoiceRecorderView) v.findViewById(R.id.voice_recorder);
        // 消息列表布局
        messageList = (EaseChatMessageList) v.findViewById(R.id.message_list);
        // Any chatType other than 0 shows sender nicknames on the rows.
        if (chatType != 0) {
            // 群聊
            messageList.setShowUserNick(true);
        }
        listView = messageList.getListView();
        messageContainer = (RelativeLayout) v.findViewById(R.id.messages_container);

        // On each layout of the list, the keyboard is taken as shown when the root view's height
        // minus the bottom of the visible frame is over 200. For example, a root of 1920 and a
        // frame bottom of 1100 give 820. The container's weight is then set to 0 while the
        // keyboard is up and to 1 when it is down.
        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                messageList.getWindowVisibleDisplayFrame(r);
                int screenHeight = messageList.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageContainer.getLayoutParams();
                lp.height = messageContainer.getHeight();
                if (keypadHeight > 200) { //非键盘隐藏
                    int coords[] = new int[2];
                    messageList.getLocationInWindow(coords);
                    // This is how far the list and the input menu together reach below the visible
                    // frame. For example, a list top of 200, list height 1300, menu height 150 and
                    // frame bottom 1100 give 550. Any non-zero value is saved as "scrollHeight"
                    // for onMenuNormalShow to reuse.
                    int scrollHeight = coords[1] + messageList.getHeight() + inputMenu.getHeight() - r.bottom;
                    if (scrollHeight != 0) {
                        PreferenceHelper.getInstance().setValueToInt("scrollHeight", scrollHeight);
                    }
                    messageList.scrollTo(0, scrollHeight);
                    messageList.refreshSelectLast();
                    lp.weight = 0;
                } else {
                    messageList.scrollTo(0, 0);
                    lp.weight = 1;
                }
            }
        });
        // Learns the keyboard height by comparing the fragment's current height with the first
        // height it saw. A height equal to that baseline, or to the baseline minus the known
        // keyboard height, returns early, so a keyboard of the same size is not measured again.
        // For example, a baseline of 1800 and a new height of 1000 give 800, which is over 200 and
        // so is stored as "keyboardHeight".
        messageList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int newScreenHeight = getView().getHeight();
                if (screenHeight == 0) {
                    screenHeight = getView().getHeight();
                }
                if (newScreenHeight == screenHeight || newScreenHeight == screenHeight - inputMethodHeight) {
                    return;
                }
                inputMethodHeight = screenHeight - newScreenHeight;
                if (inputMethodHeight > 200) {
                    PreferenceHelper.getInstance().setValueToInt("keyboardHeight", inputMethodHeight);
                }
            }
        });
        // 扩展菜单
        extendMenuItemClickListener = new MyItemClickListener();
        // registerExtendMenuItem needs both inputMenu and the click listener created just above.
        // The items are registered before inputMenu.init is called.
        inputMenu = (EaseChatInputMenu) v.findViewById(R.id.input_menu);
        registerExtendMenuItem();
        // 初始化输入menu
        inputMenu.init(null);
        if (chatType == 1) {
            // In a group chat, typing "@" opens the member picker.
            inputMenu.getPrimaryMenu().getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 means exactly one character was typed at start, so deletions
                    // (count 0) and multi-character pastes never open the picker. The chosen
                    // member comes back as REQUEST_CODE_SELECT_AT_USER.
                    if (count == 1 && s.charAt(start) == '@') {
                        startActivityForResult(PickAtUserActivity.getInstance(getActivity()).putExtra("groupId", toChatUsername), REQUEST_CODE_SELECT_AT_USER);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // onMenuNormalShow scrolls the list by the offset that the layout listener saved under
        // "scrollHeight". onMenuShow and onMenuHide switch the container's weight between 0 and 1,
        // just as the keyboard check does.
        inputMenu.setMenuStateChangeListener(new ChatMenuStateChangeListener() {
            @Override
            public void onMenuNormalShow() {
                messageList.scrollTo(0, PreferenceHelper.getInstance().getValueFromInt("scrollHeight"));
                messageList.refreshSelectLast();// 平常显示软键盘,往上顶
            }

            @Override
            public void onMenuShow() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageContainer.getLayoutParams();
                lp.weight = 0;
            }

            @Override
            public void onMenuHide() {
                messageContainer.scrollTo(0, 0);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageContainer.getLayoutParams();

                lp.weight = 1;
            }
        });
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                // Clears the stored draft of IMHelper's current conversation, when there is one,
                // before the text is sent.
                MBCConversation currentConversation = IMHelper.getInstance().getCurrentConversation();
                if (currentConversation != null) {
                    currentConversation.setConversationDraft("");
                }
                // 发送消息
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The recorder view handles the touch and supplies the return value. The callback
                // fires only when a recording completes, and passes the file path and its length
                // on to sendVoiceMessage.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                Log.e("mmm", "onBigExpressionClicked");
                //发送大表情消息
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }
        });

        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 设置软键盘样式
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // INVISIBLE hides the menu but keeps its space in the layout, unlike GONE.
        if (inputInvisible) {
            inputMenu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the header from the conversation and chat type, initialises the message list unless
     * chatType is 3, and wires the back, details and pull-to-refresh actions. The details button's
     * visibility is decided twice: first by the conversation's invalid flag, and then, for single
     * chats, again by the id and the flag.
     */
    @Override
    protected void setUpView() {
        if (conversation != null && conversation.getInvalidConvr() == 0) {
            rightImg.setVisibility(View.VISIBLE);
        } else {
            rightImg.setVisibility(View.GONE);
        }
        titleBack.setVisibility(View.VISIBLE);
        // The id is the fallback title. The single-chat and group branches replace it with a name
        // whenever one is found.
        titleName.setText(toChatUsername);
        if (chatType == 0) {
            // 单聊
            if (conversation != null) {
                titleName.setText(conversation.getConversationName());
            } else {
                if (!TextUtils.isEmpty(nickName)) {
                    titleName.setText(nickName);
                }
            }
            rightImg.setImageResource(R.drawable.chat_details_single);
            // A single chat whose id is "invid", or whose conversation has invalid flag 1, hides
            // the details button. This line depends on the conversation that onActivityCreated
            // assigned.
            if (toChatUsername.equals("invid") || conversation.getInvalidConvr() == 1) {
                rightImg.setVisibility(View.GONE);
            } else {
                rightImg.setVisibility(View.VISIBLE);
            }

        } else {
            rightImg.setImageResource(R.drawable.chat_details_group);
            if (chatType == 1) {
                MBCConversation mbcConversation = IMHelper.getInstance().getCurrentConversation();
                if (mbcConversation != null) {
                    titleName.setText(mbcConversation.getConversationName());//设置聊天主题群名
                }
            }
        }

        // For chatType 3 the messages are not marked read and no presenter is built.
        if (chatType != 3) {
            onConversationInit();
            onMessageListInit();
        }

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both details screens are started with DISTURB_REQUEST_CODE. Returning from either one
        // with RESULT_OK therefore re-initialises the message list in onActivityResult.
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatType == 0) {//单聊
                    Intent intent;

                    intent = SingleDetailsActivity.newInstance(getActivity());
                    intent.putExtra("toChatUserName", toChatUsername);
                    startActivityForResult(intent, DISTURB_REQUEST_CODE);
                } else {//群聊
                    Intent intent;

                    intent = GroupDetailsActivity.newInstance(getActivity());
                    intent.putExtra("groupId", toChatUsername);
                    startActivityForResult(intent, DISTURB_REQUEST_CODE);

                    inputMenu.hideExtendMenuContainer();
                }
            }
        });
        setRefreshLayoutListener();

        // A non-null "forward_msg_id" argument is handed to forwardMessage once the rest of the
        // view is set up.
        String forward_msg_id = getArguments().getString("forward_msg_id");
        if (forward_msg_id != null) {
            //转发消息
            forwardMessage(forward_msg_id);
        }
    }

    /**
     * 注册扩展菜单栏item，无直播权限时不注册最后一项
     */
    protected void registerExtendMenuItem() {
        // The four extend-menu arrays are parallel: index i in itemStrings, itemdrawables, itemIds
        // and itemIconStrings is one button. They must keep the same length and order. The live
        // entry must stay last, because without permission only the last index is cut: 8 entries
        // give 8 buttons with permission and 7 without.
        int size = checkLivePermission() ? itemStrings.length : (itemStrings.length - 1);
        for (int i = 0; i < size; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], getString(itemIconStrings[i]), extendMenuItemClickListener);
        }
    }

    /**
     * Returns true only in a group chat (chatType 1) where GroupEventHelper lists the logged-in
     * user as the group holder and the user's own profile allows live. A missing profile or member
     * record gives false, which drops the live button, so a holder without the live permission
     * sees seven buttons.
     */
    protected boolean checkLivePermission() {
        if (this.chatType == 1) {
            UserInfo thisUser = UserFriendEventHelper.getInstance().getMyInfo();
            if (thisUser == null) {
                return false;
            }
            UserInfo userInfo = GroupEventHelper.getInstance().getGroupMember(toChatUsername, thisUser.getAccount());//当前用户在群中的信息

            if (userInfo == null) {
                return false;
            }
            if (userInfo.isGroup_holder() && thisUser.isAllowLive()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 设置会话初始化
     */
    protected void onConversationInit() {
        Log.e("unread", "EaseChatFragment onConversationInit");
        // Asks IMHelper to mark this conversation's messages as read when the chat opens.
        // setUpView calls this only when chatType is not 3.
        IMHelper.getInstance().markMessageRead(toChatUsername);
    }

    /**
     * 初始化列表，设置参数
     */
    protected void onMessageListInit() {

        // The presenter must exist before messageList.init, which receives it. The optional helper
        // supplies a custom row provider; without a helper, null is passed.
        presenter = new ChatPresenterIMPL(toChatUsername, getContext(), this);
        // 设置聊天信息listView
        messageList.init(toChatUsername, chatType, chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null, presenter);
        setListItemClickListener();// 设置list item里的控件的点击事件
        // Returning false lets the list go on handling the touch, such as scrolling, after the
        // extend menu and keyboard have been hidden.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMenu.hideExtendMenuContainer();// 点击聊天内容隐藏下面的菜单
                hideKeyboard();
                return false;
            }
        });
        isMessageListInited = true;
    }

    /**
     * Routes list-item events. Avatar and bubble events go to the optional helper, and a bubble
     * click reports "not handled" when there is no helper. A resend tap asks for confirmation
     * first and calls resendMessage only when the user confirms.
     */
    protected void setListItemClickListener() {

        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }

            @Override
            public boolean onBubbleClick(MBCMessage message) {
                if (chatFragmentHelper == null) {
                    return false;
                }
                return chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onResendClick(final MBCMessage message) {
                Bundle bundle = new Bundle();
                new ConfirmDialog2(getActivity(), R.string.resend, R.string.confirm_resend, bundle,
                        new ConfirmDialog2.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (!confirmed) {
                                    return;
                                }
                                resendMessage(message);
                            }
                        }, true).show();
            }

            @Override
            public void onBubbleLongClick(MBCMessage message) {
                contextMenuMessage = message;
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }
        });
    }

    /**
     * On pull-to-refresh, waits 600 ms on the main thread, then asks the presenter for older
     * messages and tells the list how many arrived. The count is the list size after the call
     * minus the size before it, so it is right only if loadMoreMessage adds rows synchronously.
     * For example, 20 before and 40 after gives updateView(20). With no presenter, the spinner is
     * simply stopped.
     */
    protected void setRefreshLayoutListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (presenter == null) {
                            swipeRefreshLayout.setRefreshing(false);
                            return;
                        }
                        int firstCount = messageList.getMessageCount();
                        presenter.loadMoreMessage();
                        int lastCount = messageList.getMessageCount();
                        int loadCount = lastCount - firstCount;
                        LogIM.INSTANCE.d("加载更多消息的数量为", String.valueOf(loadCount));
                        messageList.updateView(loadCount);
                    }
                }, 600);


            }
        });
    }

    /**
     * Every result is ignored unless it is RESULT_OK. The request code then picks one branch,
     * which either turns the returned data into one or more sent messages or reloads the list
     * after a details screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == DISTURB_REQUEST_CODE) {// back from the details: reload the messages, which may have been cleared
                messageList.init(toChatUsername, chatType, chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null, presenter);
            } else if (requestCode == REQUEST_CODE_CAMERA) {//拍照
                if (cameraFile != null && cameraFile.exists()) {
                    sendImageMessage(cameraFile.getAbsolutePath());
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) {//选择一个图片，发送图片（图片消息）
                if (data != null) {
                    Uri selectedImage = data.getData();
                    Log.e(TAG, "selecteImage: " + selectedImage);
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            } else if (requestCode == REQUEST_CODE_SELECT_AT_USER) { // @的群成员
                // The picker returns an account id in "username". autocomplete is false because
                // the user has already typed the "@".
                inputAtUsername(data.getStringExtra("username"), false);
            } else if (requestCode == REQUEST_CODE_MAP) { // 发送位置
                // Coordinates default to 0 when absent. Only a non-empty "address" sends the
                // location; otherwise a toast says the location could not be found.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                if (locationAddress != null && !locationAddress.equals("")) {
                    sendLocationMessage(latitude, longitude, locationAddress);

                } else {
                    Toast.makeText(getActivity(), R.string.unable_to_get_loaction, Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) { //发送视频消息（视频消息）
                if (data != null) {
                    int duration = data.getIntExtra("dur", 0);
                    String videoPath = data.getStringExtra("path");
                    // The thumbnail is written as a JPEG at quality 100 into the image folder,
                    // named "thvideo" plus the current millis. Any exception while writing skips
                    // sending the video, with a toast.
                    File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        // Setting the stream to null after an explicit close stops the finally
                        // block from closing it a second time.
                        fos = null;
                        // The height and width passed are those of the MICRO_KIND thumbnail
                        // bitmap, not of the video itself.
                        sendVideoMessage(videoPath, file.getAbsolutePath(), bitmap.getHeight(), bitmap.getWidth());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.send_fail, Toast.LENGTH_SHORT).show();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            } else if (requestCode == REQUEST_PUSH_PRODUCTS) {//发送商品信息
                if (null == data) {
                    return;
                }
                // Each selected goods item becomes its own custom message. The item gets type 1
                // and is serialised with fastjson as the element data, and the element desc "1"
                // marks the kind. If adding an element fails, the remaining items are not sent.
                List<HttpResult.Goods> goodsList = (List<HttpResult.Goods>) data.getSerializableExtra("goods");
                for (HttpResult.Goods goods : goodsList) {

                    TIMMessage message = new TIMMessage();
                    TIMCustomElem customElem = new TIMCustomElem();    //自定义elem
                    goods.setType(1);
                    customElem.setData((JSON.toJSONString(goods)).getBytes());
                    customElem.setDesc(String.valueOf(1));
                    if (message.addElement(customElem) != 0) {
                        return;
                    }
                    sendMessage(message);
                }
            } else if (requestCode == REQUEST_AUCTIONS) {//发送拍卖信息
                if (null == data) {
                    return;
                }
                // Same as the product branch, but each item gets type 2 and desc "2", which marks
                // it as an auction.
                List<HttpResult.Goods> goodsList = (List<HttpResult.Goods>) data.getSerializableExtra("goods");
                for (HttpResult.Goods goods : goodsList) {

                    TIMMessage message = new TIMMessage();
                    goods.setType(2);
                    TIMCustomElem customElem = new TIMCustomElem();    //自定义elem
                    customElem.setData((JSON.toJSONString(goods)).getBytes());
                    customElem.setDesc(String.valueOf(2));
                    if (message.addElement(customElem) != 0) {
                        return;
                    }
                    sendMessage(message);
                }
            } else if (requestCode == REQUEST_LIVE) {//发送直播列表
                if (null == data) {
                    return;
                }
                // Each selected live room is sent as its own message through sendLiveMessage.
                List<LiveListPayload.LiveItem> goodsList = (ArrayList<LiveListPayload.LiveItem>) data.getSerializableExtra("list");
                for (LiveListPayload.LiveItem liveItem : goodsList) {
                    sendLiveMessage(liveItem);
                }
            } else if (requestCode == REQUEST_RED_PACKETS) {//发送已支付的红包
                // A custom message of type 4 and desc "4": num is the packet's id, desc its wish.
                HttpResult.Goods packet = new HttpResult.Goods();
                packet.setType(4);
                packet.setNum(data.getStringExtra("packet_id"));
                packet.setDesc(data.getStringExtra("msg"));
                TIMMessage message = new TIMMessage();
                TIMCustomElem customElem = new TIMCustomElem();
                customElem.setData((JSON.toJSONString(packet)).getBytes());
                customElem.setDesc(String.valueOf(4));
                if (message.addElement(customElem) != 0) {
                    return;
                }
                sendMessage(message);
            }
        }
    }

    /**
     * Resets the title from the conversation name whenever the two differ, so a name changed
     * elsewhere shows when the user returns. The extend panel is also closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (conversation != null && !conversation.getConversationName().equals(titleName.getText().toString())) {
            //重新设置会话名
            titleName.setText(conversation.getConversationName());
        }
        inputMenu.hideExtendMenuContainer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "position", the key that onCreateView restores.
        outState.putInt("position", getListPosition());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Records the list position, hides the keyboard and the extend panel, and puts the window back
     * to an always-hidden soft input mode. That mode keeps the keyboard from opening by itself
     * when the screen comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        position = getListPosition();
        hideKeyboard();
        inputMenu.hideExtendMenuContainer();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null when setUpView skipped onMessageListInit.
        if (presenter != null) presenter.destroy();
    }

    public void onBackPressed() {
        // The activity finishes only when inputMenu.onBackPressed returns true. A false return
        // means the menu consumed the back press itself.
        if (inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }

    /**
     * ChatView callback that receives the adapter index of a changed message and redraws only that
     * row.
     */
    @Override
    public void updateMessageState(int position) {
        LogIM.INSTANCE.i("更新消息状态", String.valueOf(position) + " 当前消息数量 : " + messageList.getListView().getAdapter().getItemCount());
        messageList.notifyItemChange(position);// 更新聊天信息列表
    }

    public int getListPosition() {
        return 0;
    }

    public void setListView(int listPosition) {
    }

    /**
     * Overload that inserts the name with its own leading "@".
     */
    protected void inputAtUsername(String username) {
        inputAtUsername(username, true);
    }

    /**
     * Puts the member with this account in, by the name the picker shows, after the "@" typed
     * (or with its own "@" when autocomplete); the helper keeps the mention.
     */
    protected void inputAtUsername(String username, boolean autocomplete) {
        // For example, picking the member shown as "N" inserts "N " right after the typed "@", or
        // "@N " when autocomplete is true.
        String name = EaseContactAdapter.getShownName(GroupEventHelper.getInstance().getGroupMember(toChatUsername, username));
        EaseAtMessageHelper.get().addAtUser(name);
        inputMenu.insertText(autocomplete ? "@" + name + " " : name + " ");
    }

    /**
     * Checks three cases in order. Text containing a name that EaseAtMessageHelper knows goes
     * through sendAtMessage. Otherwise, a non-empty usernames list sends through
     * sendAtMessageInGroup and is then cleared. Anything else is sent as plain text. In every case
     * the body is the content exactly as typed.
     */
    public void sendTextMessage(String content) {
        if (EaseAtMessageHelper.get().containsAtUsername(content)) {//群聊@多人 特殊发送@消息
            sendAtMessage(content);
        } else if (usernames.size() > 0) {//群聊@单人 发送@消息
            sendAtMessageInGroup(content);
            usernames.clear();
        } else {
            TIMMessage message = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(content);
            // A non-zero return from addElement drops the message without sending anything or
            // telling the user; the same check is used in every send method below.
            if (message.addElement(elem) != 0) {
                return;
            }


            sendMessage(message);
        }
    }

    private void sendAtMessage(String content) {
        // The text goes as written; the members it mentions are those EaseAtMessageHelper keeps.
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(content);
        if (message.addElement(elem) != 0) {
            return;
        }
        sendMessage(message);
    }

    protected void sendBigExpressionMessage(String name, String identityCode) {
        Toast.makeText(getActivity(), "发送了BigExpressionMessage", Toast.LENGTH_SHORT).show();
    }

    /**
     * length is the recording length that the recorder callback reported.
     */
    protected void sendVoiceMessage(String filePath, int length) {
        TIMMessage message = new TIMMessage();

        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(length);
        if (message.addElement(elem) != 0) {
            return;
        }
        sendMessage(message);
    }

    /**
     * Packs a live room into a Goods object with type 3. time is open_time, num is the room id as
     * a string, image and brief are copied over, and anchor is the logged-in account. The element
     * desc "3" marks the kind. getMyInfo must return a user here.
     */
    protected void sendLiveMessage(LiveListPayload.LiveItem liveItem) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();    //自定义elem
        HttpResult.Goods goods = new HttpResult.Goods();
        goods.setTime(liveItem.getOpen_time());
        goods.setType(3);
        goods.setNum(String.valueOf(liveItem.getRoom_id()));
        goods.setImage(liveItem.getImage());
        goods.setDesc(liveItem.getBrief());
        goods.setAnchor(UserFriendEventHelper.getInstance().getMyInfo().getAccount());
        customElem.setData((JSON.toJSONString(goods)).getBytes());
        customElem.setDesc(String.valueOf(3));
        if (message.addElement(customElem) != 0) {
            return;
        }
        sendMessage(message);
    }

    protected void sendImageMessage(String filePath) {

        TIMMessage message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(filePath);
        if (message.addElement(elem) != 0) {
            return;
        }
        sendMessage(message);
    }

    /**
     * The address becomes the element's description, shown alongside the coordinates.
     */
    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {


        TIMMessage message = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();
        elem.setLongitude(longitude);
        elem.setLatitude(latitude);
        elem.setDesc(locationAddress);
        if (message.addElement(elem) != 0) {
            return;
        }
        sendMessage(message);
    }

    /**
     * Gets the duration by opening the file with MediaPlayer. getDuration gives milliseconds, and
     * dividing by 1000 truncates to whole seconds, so 12,750 ms gives 12. When no player can be
     * created, the duration is left unset. The player is released right after it is read.
     */
    protected void sendVideoMessage(String videoPath, String thumbPath, int height, int width) {
        TIMVideoElem elem = new TIMVideoElem();

        //构造视频快照对象
        TIMSnapshot snapshotInfo = new TIMSnapshot();
        snapshotInfo.setType("PNG");  // 快照类型，一般为 JPG 或 PNG
        snapshotInfo.setWidth(width);
        snapshotInfo.setHeight(height);

        //构造视频信息对象
        TIMVideo videoInfo = new TIMVideo();
        videoInfo.setType("MP4");  //视频格式，一般为 MP4
        MediaPlayer player = MediaPlayer.create(MBCApplication.getContext(), Uri.parse(videoPath));
        if (player != null) {
            videoInfo.setDuaration(player.getDuration() / 1000);  //视频时长
            player.release();
        }
        LogIM.INSTANCE.i("视频时长为", String.valueOf(videoInfo.getDuaration()));
        elem.setSnapshot(snapshotInfo);   // 设置视频快照
        elem.setSnapshotPath(thumbPath);  // 设置视频快照的文件路径
        elem.setVideo(videoInfo);         // 设置视频信息
        elem.setVideoPath(videoPath);     // 设置视频文件路径

        TIMMessage message = new TIMMessage();
        if (message.addElement(elem) != 0) {
            LogIM.INSTANCE.e("添加视频elem失败", "");
            return;
        }
        sendMessage(message);
    }

    protected void sendFileMessage(String filePath) {
        TIMMessage message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        if (message.addElement(elem) != 0) {
            return;
        }
        sendMessage(message);
    }


    /**
     * 发送消息
     */
    protected void sendMessage(TIMMessage timMessage) {
        if (timMessage == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            //设置扩展属性
            chatFragmentHelper.onSetMessageAttributes(timMessage);
        }

        MBCMessage mbcMessage = IMHelper.handleNewMessage(timMessage, PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.accountName, ""), toChatUsername, conversation.getIsGroup() == 1);
        // 根据会话状态是否是失效会话 判断调用
        if (conversation.getInvalidConvr() == 0) {
            configOffLinePush(mbcMessage, timMessage);
            IMHelper.getInstance().addMessageToCurrentConversation(mbcMessage);
            IMHelper.getInstance().onNext(mbcMessage);
            IMHelper.getInstance().sendMessage(timMessage, toChatUsername, EaseCommonUtils.getConversationType(chatType));

        } else if (conversation.getInvalidConvr() == 1) {
            mbcMessage.setMsgStatus(MBCMessageState.FAILED);
            IMHelper.getInstance().addMessageToCurrentConversation(mbcMessage);
            IMHelper.getInstance().onNext(mbcMessage);
            conversation.setLastMessageTime(mbcMessage.getMsgTimestamp());
            conversation.setLastMessage(IMHelper.getInstance().getMessageDesc(mbcMessage));// 获取该条消息的描述信息
            conversation.setSendMessageFailure(1);
            ConversationEventHelper.getInstance().updateConversation(conversation);
        }

    }

    /**
     * 配置离线推送的内容
     */
    private void configOffLinePush(MBCMessage mbcMessage, TIMMessage timMessage) {
        UserInfo theLoginUser = UserFriendEventHelper.getInstance().getMyInfo();
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setEnabled(true);
        TIMMessageOfflinePushSettings.AndroidSettings androidSettings = new TIMMessageOfflinePushSettings.AndroidSettings();
        // The push extra is "Message," followed by the group id in a group chat, or by the
        // sender's own account in a single chat; a group id "g1", for example, gives "Message,g1".
        StringBuilder pushData = new StringBuilder("Message");
        if (conversation.getIsGroup() == 1) {
            pushData.append(",").append(conversation.getConversationId());
        } else {
            pushData.append(",").append(theLoginUser.getAccount());
        }
        byte[] pushExtString = pushData.toString().getBytes();
        settings.setExt(pushExtString);
        // Group pushes are titled with the group name and described as "sender:message summary".
        if (mbcMessage.isGroupConversation()) {
            androidSettings.setTitle(conversation.getConversationName());
            String name = GroupEventHelper.getInstance().getGroupMemberRemark(conversation.getConversationId(), theLoginUser.getAccount());
            // Both a null and an empty group remark fall back to the sender's name; only a
            // non-empty remark replaces it.
            if (name != null && name.isEmpty()) {
                settings.setDescr(theLoginUser.getName() + ":" + IMHelper.getInstance().getMessageDesc(timMessage));
            } else if (name != null && !name.isEmpty()) {
                settings.setDescr(name + ":" + IMHelper.getInstance().getMessageDesc(timMessage));
            } else {
                settings.setDescr(theLoginUser.getName() + ":" + IMHelper.getInstance().getMessageDesc(timMessage));
            }
        } else {
            // Single-chat pushes use the recipient's self_remark as the title when it is
            // non-empty, and the sender's name otherwise. The description is the bare message
            // summary.
            UserInfo toInfo = UserFriendEventHelper.getInstance().getUserByID(mbcMessage.getMsgRecipientID());
            String name = toInfo != null ? toInfo.getSelf_remark() : null;
            name = name == null ? theLoginUser.getName() : name;
            name = name.isEmpty() ? theLoginUser.getName() : name;
            androidSettings.setTitle(name);
            settings.setDescr(IMHelper.getInstance().getMessageDesc(timMessage));

        }
        androidSettings.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal);
        settings.setAndroidSettings(androidSettings);

        TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
        iosSettings.setBadgeEnabled(true);
        // The settings object, with its Android part attached, is set on the message.
        timMessage.setOfflinePushSettings(settings);
    }

    /**
     * Shows a toast, then sends the given string, which is the typed content passed from
     * sendTextMessage, as a plain text message.
     */
    public void sendAtMessageInGroup(String username) {
        showToast("发送@消息");

        TIMMessage message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(username);
        if (message.addElement(textElem) != 0) {
            return;
        }
        sendMessage(message);
    }

    /**
     * Rebuilds an SDK message from the fields stored on the MBCMessage, then hands both the new
     * message and the original MBCMessage to IMHelper.resendMessage.
     */
    public void resendMessage(MBCMessage mbcMessage) {
        TIMMessage message = new TIMMessage();

        // Message type codes map to elements: 1 text, 5 image, 9 location, 13 video, 3 sound, 15
        // and 17 custom data, 26 live card. If addElement fails, the whole resend stops. Other codes add no
        // element.
        switch (mbcMessage.getMsgType()) {
            case 1:
                TIMTextElem textElem = new TIMTextElem();
                textElem.setText(mbcMessage.getContent());
                if (message.addElement(textElem) != 0) {
                    return;
                }
                break;
            case 5:
                TIMImageElem imageElem = new TIMImageElem();
                imageElem.setPath(mbcMessage.getImagePath());
                if (message.addElement(imageElem) != 0) {
                    return;
                }
                break;
            case 9:
                TIMLocationElem locationElem = new TIMLocationElem();
                locationElem.setLongitude(mbcMessage.getLongitude());
                locationElem.setLatitude(mbcMessage.getLatitude());
                locationElem.setDesc(mbcMessage.getLocationDesc());

                if (message.addElement(locationElem) != 0) {
                    return;
                }
                break;
            case 13:
                TIMVideoElem videoElem = new TIMVideoElem();

                //构造视频快照对象
                TIMSnapshot snapshotInfo = new TIMSnapshot();
                snapshotInfo.setType("PNG");  // 快照类型，一般为 JPG 或 PNG
                snapshotInfo.setWidth(mbcMessage.getSnapshotWidth());
                snapshotInfo.setHeight(mbcMessage.getSnapshotHeight());

                //构造视频信息对象
                TIMVideo videoInfo = new TIMVideo();
                videoInfo.setType("MP4");  //视频格式，一般为 MP4
                // The video duration is measured again from the file, in whole seconds, just as
                // sendVideoMessage does.
                MediaPlayer player = MediaPlayer.create(MBCApplication.getContext(), Uri.parse(mbcMessage.getVideoPath()));
                if (player != null) {
                    videoInfo.setDuaration(player.getDuration() / 1000);  //视频时长
                    player.release();
                }
                LogIM.INSTANCE.d("视频时长为", String.valueOf(videoInfo.getDuaration()));
                videoElem.setSnapshot(snapshotInfo);   // 设置视频快照
                videoElem.setSnapshotPath(mbcMessage.getSnapshotPath());  // 设置视频快照的文件路径
                videoElem.setVideo(videoInfo);         // 设置视频信息
                videoElem.setVideoPath(mbcMessage.getVideoPath());     // 设置视频文件路径
                if (message.addElement(videoElem) != 0) {
                    LogIM.INSTANCE.e("添加视频失败", "");
                    return;
                }
                break;
            case 3:
                TIMSoundElem soundElem = new TIMSoundElem();
                soundElem.setPath(mbcMessage.getSoundPath());
                soundElem.setDuration(mbcMessage.getSoundDuration());

                if (message.addElement(soundElem) != 0) {
                    return;
                }
                break;
            case 15:
            case 17:
            case 26:
                TIMCustomElem customElem = new TIMCustomElem();    //自定义elem
                customElem.setData(mbcMessage.getCustomData().getBytes());
                // The element desc is the "type" field parsed from the stored JSON, so
                // {"type":3,...} gives "3". This matches the desc that new custom messages carry.
                customElem.setDesc(JSON.parseObject(mbcMessage.getCustomData()).getString("type"));
                if (message.addElement(customElem) != 0) {
                    return;
                }
                break;
            default:
                break;
        }
        IMHelper.getInstance().resendMessage(message, toChatUsername, EaseCommonUtils.getConversationType(chatType), mbcMessage);
    }

    /**
     * Turns a picked image into a file path. When the query returns a cursor, the MediaStore DATA
     * column of its first row is used, and a null or literal "null" path shows a centred toast.
     * When the query returns no cursor, the URI's path is used directly and the file must exist.
     * The cursor is closed before anything is sent.
     */
    protected void sendPicByUri(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            String filePath = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex != -1) {
                    filePath = cursor.getString(columnIndex);
                }
            }
            cursor.close();
            if (filePath == null || filePath.equals("null")) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImageMessage(filePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendImageMessage(file.getAbsolutePath());
        }

    }

    /**
     * content: URIs read the "_data" column and file: URIs use their own path. Any other scheme,
     * or a failed query, leaves the path null and returns without a message. The file must exist
     * and be at most 10 × 1024 × 1024 = 10,485,760 bytes; one byte more shows a toast.
     */
    protected void sendFileByUri(Uri uri) {
        String filePath = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(getActivity(), R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        if (file.length() > 10 * 1024 * 1024) {
            Toast.makeText(getActivity(), R.string.The_file_is_not_greater_than_10_m, Toast.LENGTH_SHORT).show();
            return;
        }
        // 文件资源路径
        sendFileMessage(filePath);
    }


    /**
     * capture new image
     */
    protected void selectPicFromCamera() {
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(getActivity(), R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        cameraFile = new File(PathUtil.getInstance().getImagePath(), TIMManager.getInstance().getLoginUser() + System.currentTimeMillis() + ".jpg");

        cameraFile.getParentFile().mkdirs();
        //7.0以上通过MediaStore生成的Uri分享文件
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
            Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            //跳转到调用系统相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            //7.0以下使用原来的方式来调用拍照
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                    REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Each photo chosen in the gallery is parsed into a Uri and sent through sendPicByUri as its
     * own image message.
     */
    private cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback callback = new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHandleSuccess(int reqeustCode, List<PhotoInfo> photoInfos) {
            if (photoInfos != null) {
                for (PhotoInfo info : photoInfos) {
                    Uri uri = Uri.parse(info.getPhotoPath());
                    if (uri != null) {
                        sendPicByUri(uri);
                    }
                }
            }
        }

        @Override
        public void onHandleFailure(int reqeustCode, String errorMsg) {
        }
    };
    String picUri = "";


    /**
     * select local image
     */
    protected void selectPicFromLocal() {
        GalleryHelper.configGall(getActivity(), 0, 9, callback);
    }

    protected void emptyHistory() {
        String msg = getResources().getString(R.string.Whether_to_empty_all_chats);
        new ConfirmDialog2(getActivity(), null, msg, null, new ConfirmDialog2.ResultListener() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    MBCConversation mbcConversation = conversation;
                }
            }
        }, true).show();
    }

    protected void toGroupDetails() {
        showToast("打开群组详情");
    }

    protected void hideKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not STATE_HIDDEN and some
        // view has focus. The mode is then switched to ADJUST_RESIZE, replacing the always-hidden
        // mode set in initView and onPause.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) { // 软键盘已弹出
            if (getActivity().getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    protected void forwardMessage(String forward_msg_id) {
        showToast("获取forward消息");
    }

    /**
     * 设置聊天监听设置
     */
    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        // The helper is optional, and every use in this class checks it for null. It has to be set
        // before setUpView for its row provider to reach the message list.
        this.chatFragmentHelper = chatFragmentHelper;
    }

    public void invisibilityInput() {
        inputInvisible = true;
    }

    private static final int REQUEST_CODE_SELECT_VIDEO = 9001;

    /**
     * Hooks that a host installs through setChatFragmentListener. onMessageBubbleClick's return
     * value is passed back to the message list. For onExtendMenuItemClick, true skips the
     * fragment's built-in action.
     */
    public interface EaseChatFragmentHelper {
        /**
         * 设置消息扩展属性
         */
        void onSetMessageAttributes(TIMMessage message);

        /**
         * 进入会话详情
         */
        void onEnterToChatDetails();

        /**
         * 用户头像点击事件
         */
        void onAvatarClick(String username);

        /**
         * 用户头像长按事件
         */
        void onAvatarLongClick(String username);

        /**
         * 消息气泡框点击事件
         */
        boolean onMessageBubbleClick(MBCMessage message);

        /**
         * 消息气泡框长按事件
         */
        void onMessageBubbleLongClick(MBCMessage message);

        /**
         * 扩展输入栏item点击事件,返回true表示已处理
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        /**
         * 设置自定义chatrow提供者
         */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    /**
     * Extend-menu ids listed in itemIds and switched on in MyItemClickListener. They must stay
     * distinct from one another.
     */
    static final int ITEM_TAKE_PICTURE = 1;
    static final int ITEM_PICTURE = 2;
    static final int ITEM_VIDEO = 3;
    static final int ITEM_LOCATION = 4;
    static final int ITEM_PRODUCT = 5;
    static final int ITEM_AUCTION = 6;
    static final int ITEM_RED_PACKET = 7;
    static final int ITEM_LIVE = 8;

    private static final int REQUEST_PUSH_PRODUCTS = 7001;
    private static final int REQUEST_AUCTIONS = 7002;
    private static final int REQUEST_RED_PACKETS = 7003;
    private static final int REQUEST_LIVE = 7004;


    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The helper gets the first chance at each click, and a true return skips the built-in action.
     * The built-in actions start the camera or a picker with a request code that onActivityResult
     * handles. Most also close the extend panel with toggleMore; the video and live actions leave
     * it open.
     */
    class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            if (chatFragmentHelper != null) {
                //先交给chatFragmentHelper处理，已处理则直接返回
                if (chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                    return;
                }
            }
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    selectPicFromCamera();
                    inputMenu.toggleMore();
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    inputMenu.toggleMore();
                    break;
                case ITEM_VIDEO:
                    // The grid screen's result must carry "path", which onActivityResult reads to
                    // build the thumbnail and send the video.
                    Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
                    break;
                case ITEM_LOCATION:
                    // The map screen's result must carry "latitude", "longitude" and "address" for
                    // the location to be sent.
                    startActivityForResult(TencentMapActivity.newInstance(getActivity()).putExtra("type", "chat"), REQUEST_CODE_MAP);
                    inputMenu.toggleMore();
                    break;
                case ITEM_PRODUCT:
                    // Products and auctions share PushProductsActivity. They are told apart by the
                    // "type" extra and by request codes 7001 and 7002, and both screens return a
                    // serializable "goods" list.
                    Intent intent1 = new Intent(getActivity(), PushProductsActivity.class);
                    intent1.putExtra("type", "goods");
                    startActivityForResult(intent1, REQUEST_PUSH_PRODUCTS);
                    inputMenu.toggleMore();
                    break;
                case ITEM_AUCTION:
                    Intent intent2 = new Intent(getActivity(), PushProductsActivity.class);
                    intent2.putExtra("type", "auctions");
                    startActivityForResult(intent2, REQUEST_AUCTIONS);
                    inputMenu.toggleMore();
                    break;
                case ITEM_RED_PACKET:
                    // Started from this fragment, so the paid packet comes back to onActivityResult.
                    startActivityForResult(new Intent(getActivity(), SendRedPacketActivity.class)
                            .putExtra("type", chatType)
                            .putExtra("toChatUserName", toChatUsername), REQUEST_RED_PACKETS);
                    inputMenu.toggleMore();
                    break;
                case ITEM_LIVE:
                    // Returns a "list" of LiveItem that onActivityResult sends one by one. This
                    // button exists only when checkLivePermission allowed it.
                    startActivityForResult(new Intent(getActivity(), PushLiveActivity.class), REQUEST_LIVE);
                    break;
                default:
                    break;
            }
        }
    }


}
