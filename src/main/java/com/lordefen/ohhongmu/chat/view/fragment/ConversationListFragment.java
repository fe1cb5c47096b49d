/*
 * Adds the app's own behaviour to the shared conversation list screen. Taps on a conversation, the
 * assistant, system messages, search and the circle entry open other screens through ARouter, most
 * of them with request code 1001. A stored is_logining flag of 0 sends most entries to login
 * instead. Long presses open a dialog whose delete and pin buttons call the presenter, which
 * answers through the IConversationView callbacks; these dismiss the shared dialog field and
 * refresh the list. The list also refreshes on each resume and on results that come back.
 */
package com.lordefen.ohhongmu.chat.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.Postcard;
import com.lordefen.ohhongmu.chat.presenter.ConversationImpl;
import com.lordefen.ohhongmu.chat.presenter.ConversationPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IConversationView;
import com.lordefen.ohhongmu.ease.ui.EaseConversationListFragment;
import com.lordefen.ohhongmu.ease.widget.EaseConversationList;
import com.lordefen.searchmodule.search.activity.CompreSearchActivity;
import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.utils.GroupEventHelper;
import com.hyphenate.easeui.utils.IMHelper;
import com.tencent.imsdk.TIMConversation;

import com.lordefen.ohhongmu.R;

import app.util.UrlConfig;
import com.lordefen.basemodule.common.CommonKeys;

import app.util.PreferenceHelper;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * <p>
 * <p/>
 * 展示会话列表的fragment</p>
 */
public class ConversationListFragment extends EaseConversationListFragment implements IConversationView {
    /**
     * Holds the most recent long-press dialog. The presenter callbacks dismiss whatever is stored
     * here, so they rely on showMenuDialog having run first.
     */
    private AlertDialog dialog;
    private TextView errorText;
    /**
     * Created in initView with this fragment as its view, so delete and pin results come back to
     * the callbacks below.
     */
    private ConversationPresenter presenter;
    /**
     * Cached PreferenceHelper singleton, used only by the push-extra check in initView; other
     * methods call getInstance() again.
     */
    PreferenceHelper instance;


    @Override
    protected void initView() {
        super.initView();
        // The network-error row goes into the base class's errorItemContainer, and errorText keeps
        // its message view.
        View errorView = View.inflate(getActivity(), R.layout.chat_neterror_item, null);
        errorItemContainer.addView(errorView);
        errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
        presenter = new ConversationImpl(this);
        instance = PreferenceHelper.getInstance();
        // A missing is_logining value reads as 0, so a first launch counts as logged out and opens
        // login; the rest of initView still runs.
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining",0) == 0) {
            ARouter.getInstance().build("/login/LoginActivity").navigation();

        }
        // The chat a tapped push notification names ("Message,<group id or account>", stored by
        // AdActivity or HUAWEIPushReceiver) opens once, after login.
        String pushExtra = instance.getValueFromPreferences(CommonKeys.pushExtra, "");
        if (instance.getValueFromInt("is_logining", 0) == 1 && !pushExtra.isEmpty()) {
            // The key is removed before parsing, so a push target can never reopen a chat on a
            // later initView, even when the value below does not parse.
            instance.removeByKey(CommonKeys.pushExtra);
            String[] target = pushExtra.split(",");
            // Only exactly two comma-separated parts qualify. For example "Message,g42" gives
            // target[1] = "g42", and chatType is 1 when GroupEventHelper has group info for g42,
            // otherwise 0.
            if (target.length == 2 && target[0].equals("Message") && !target[1].isEmpty()) {
                ARouter.getInstance().build("/chat/ChatActivity")
                        .withInt("chatType", GroupEventHelper.getInstance().getGroupInfo(target[1]) != null ? 1 : 0)
                        .withString("type", "main")
                        .withString("userId", target[1])
                        .navigation(getActivity(), 1001);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // 注册上下文菜单
        registerForContextMenu(conversationListView);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's group flag and conversation id fill the chat route. The tapped
                // position is stored in IMHelper after navigation starts.
                MBCConversation curChatInfo = conversationListView.getItem(position);
                Postcard postcard = ARouter.getInstance().build("/chat/ChatActivity");
                postcard.withInt("chatType",curChatInfo.getIsGroup());
                postcard.withString("type","main");
                postcard.withString("userId",curChatInfo.getConversationId());
                postcard.navigation(getActivity(),1001);
                IMHelper.getInstance().setCurrentPosition(position);
            }
        });
        conversationListView.setConversationListHelper(new EaseConversationList.EaseConversationListHelper() {
            @Override
            public String onSetItemSecondaryText(TIMConversation conversation) {
                // Supplies no secondary text of its own for any conversation row.
                return null;
            }
        });
        system_helper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assistant screen opens with the fixed user id "invid" as chat type 0 and
                // needs no login check.
                ARouter.getInstance().build("/chat/PlatformAssistantActivity")
                        .withString("userId","invid")
                        .withInt("chatType",0)
                        .navigation(getActivity(),1001);
            }
        });

        system_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceHelper.getInstance().getValueFromInt("is_logining") == 0) {
                    //去登录
                    ARouter.getInstance().build("/login/LoginActivity").navigation();
                } else {
                    // All JPush notifications for the app are cleared before the system message
                    // screen opens.
                    JPushInterface.clearAllNotifications(getContext());
                    ARouter.getInstance().build("/chat/SystemMessageActivity").navigation(getActivity(),1001);
                }
            }
        });

        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceHelper.getInstance().getValueFromInt("is_logining") == 0) {
                    //去登录
                    ARouter.getInstance().build("/login/LoginActivity").navigation();
                } else {
                    // Started from the fragment itself, so the search result comes back to this
                    // fragment's onActivityResult.
                    Intent intent = new Intent(getActivity(), CompreSearchActivity.class);
                    startActivityForResult(intent,1001);
                }


            }
        });


        art_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceHelper.getInstance().getValueFromInt("is_logining") == 0) {
                    //去登录
                    ARouter.getInstance().build("/login/LoginActivity").navigation();
                } else {
                    // Resets the new-follow notification counter to 0 before opening the praise
                    // page in the web screen, titled with the collection_friend string.
                    PreferenceHelper.getInstance().setValueToInt("new_focus_user_topic_notification", 0);
                    ARouter.getInstance().build("/web/WebActivity")
                            .withString("url", UrlConfig.myPraiseUrl)
                            .withString("titleName", getString(R.string.collection_friend))
                            .navigation(getActivity(),1001);


                }


            }
        });
        // 长按弹出会话操作菜单
        conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so the context menu registered above
                // does not also open.
                showMenuDialog(i);
                return true;
            }
        });
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bind flow with reopenMain set, so the main screen can be restored
                // after binding.
                ARouter.getInstance().build("/login/ForgetPsdPhoneActivity")
                        .withString("type","bind")
                        .withBoolean("reopenMain", true)
                        .navigation();
                // The host activity is closed, so pressing back from the bind screen does not
                // return here; once bound, the code screen opens the main screen again.
                getActivity().finish();

            }
        });
        btn_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens login in goLogin mode, with no login check and no request code.
                ARouter.getInstance().build("/login/LoginActivity")
                        .withString("type", "goLogin")
                        .navigation();

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode. RESULT_OK from any started screen refreshes the
        // list. A result of 1001 passes 1001 on to the host activity and closes it, carrying the
        // close one level up.
        switch (resultCode) {
            case Activity.RESULT_OK:
                refresh();
                break;
            case 1001:
                getActivity().setResult(1001);
                getActivity().finish();
            default:
                break;
        }
    }

    private void showMenuDialog(final int position) {
        // The conversation is captured now, so delete acts on the row that was pressed even if the
        // list changes before the button is tapped.
        final  MBCConversation  tobeDeleteCons = conversationListView.getItem(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.chat_long_click_dialog, null);

        Button btn_top = (Button) view.findViewById(R.id.top);
        // Only the delete (center) and pin (bottom) buttons are shown.
        btn_top.setVisibility(View.GONE);
        Button btn_center = (Button) view.findViewById(R.id.center);
        Button btn_bottom = (Button) view.findViewById(R.id.bottom);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        // Window attributes are read and set after show(), once the dialog window exists; the
        // gravity centres it.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);  //设置弹出窗口的显示位置为屏幕中心
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部时Dialog消失
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining",0) == 1) {
            // When logged in, the inherited conversation field is replaced with IMHelper's
            // conversation at the same position; otherwise it keeps its earlier value.
            conversation = IMHelper.getInstance().getAllConversations().get(position);
        }
        // A null conversation returns after the dialog is shown, with no button actions attached.
        if(conversation==null){return;}

        // A stick value of 1 marks a pinned conversation. The bottom button then offers unpinning,
        // and otherwise offers pinning.
        if (conversation.getStickConversation() == 1) {
            btn_bottom.setText("取消置顶");
        } else {
            btn_bottom.setText("置顶聊天");
        }

        btn_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by conversation id through the presenter and dismisses at once.
                // delConversation below dismisses again and refreshes when the presenter reports
                // success.
                presenter.delConversation(tobeDeleteCons.getConversationId());
                dialog.dismiss();
            }
        });

        btn_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag: 0 becomes 1, and any other value becomes 0.
                presenter.updateTopConversation(conversation.getConversationId(), conversation.getStickConversation() == 0 ? 1 : 0);
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Fills the context menu registered on the list with the delete menu.
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_message) {
        } else if (item.getItemId() == R.id.delete_conversation) {
        }

        // The pressed row comes from the adapter menu info. A null row ends handling; otherwise
        // the list is refreshed. Either way the item is reported as handled.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final MBCConversation tobeDeleteCons = conversationListView.getItem(menuInfo.position);
        if (tobeDeleteCons == null) {
            return true;
        }
        tobeDeleteCons.getIsGroup();
        refresh();
        return true;
    }

    @Override
    public void saveTopConversation(long isSuccess) {
        // Any value of 1 or more counts as success; on 0 or less the dialog and list are left as
        // they are.
        if (isSuccess >= 1) {
            dialog.dismiss();
            refresh();
        }
    }

    @Override
    public void delTopConversation(int isSuccess) {
        // Same rule as saveTopConversation: 1 or more dismisses the dialog and refreshes.
        if (isSuccess >= 1) {
            dialog.dismiss();
            refresh();
        }
    }

    @Override
    public void delConversation(boolean isSuccess) {
        // Only a true result dismisses the dialog and refreshes; on false the list stays
        // unchanged.
        if (isSuccess) {
            dialog.dismiss();
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up changes made in screens opened from here.
        refresh();
    }
}
