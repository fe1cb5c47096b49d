package com.lordefen.ohhongmu.platform.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.widget.IconTextView;
import com.lordefen.ohhongmu.platform.adapter.MessageAdater;
import com.lordefen.ohhongmu.utils.LogIM;

import com.lordefen.ohhongmu.R;
import app.util.ApiConfig;
import app.util.HttpResult;
import app.util.PreferenceHelper;
import app.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/chat/SystemMessageActivity")
public class SystemMessageActivity extends MyBaseActivity {
    private IconTextView titleBack;
    private TextView titleName;
    private LinearLayout msg_lay;
    private LinearLayout sys_content_l;
    private TextView undealCount;
    private TextView unyyCount;
    private TextView unsysCount;
    private TextView uncheckCount;
    private TextView unflmCount;
    private ListView lv_sys;
    private LinearLayout ll_local;
    private TextView deal_hint;
    private TextView yy_hint;
    private TextView sys_hint;
    private TextView flm_hint;
    private TextView hint_check;
    private MessageAdater adater;

    private List<HttpResult.SystemMessage> msgs;

    private LocalBroadcastManager broadcastManager;

    // 广播接收者
    private BroadcastReceiver broadcastReceiver;

    PreferenceHelper manager = PreferenceHelper.getInstance();

    public static Intent newInstance(Activity activity) {
        return new Intent(activity, SystemMessageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        msgs = new ArrayList<>();
        titleBack = (IconTextView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.title_name);
        msg_lay = (LinearLayout) findViewById(R.id.msg_lay);
        sys_content_l = (LinearLayout) findViewById(R.id.sys_content_l);
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.message_system));
        undealCount = (TextView) findViewById(R.id.unread_deal_number);
        unyyCount = (TextView) findViewById(R.id.unread_yy_number);
        unsysCount = (TextView) findViewById(R.id.unread_sys_number);
        uncheckCount = (TextView) findViewById(R.id.unread_check_number);
        unflmCount = (TextView) findViewById(R.id.unread_flm_number);
        deal_hint = (TextView) findViewById(R.id.deal_hint);
        yy_hint = (TextView) findViewById(R.id.yy_hint);
        sys_hint = (TextView) findViewById(R.id.sys_hint);
        flm_hint = (TextView) findViewById(R.id.flm_hint);
        hint_check = (TextView) findViewById(R.id.check_hint);
        ll_local = (LinearLayout) findViewById(R.id.ll_sys);
        lv_sys = (ListView) findViewById(R.id.lv_sys);
        adater = new MessageAdater(this, msgs);
        lv_sys.setAdapter(adater);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
        updateUI();
    }

    private void initData() {
        String msgList = PreferenceHelper.getInstance().getValueFromPreferences("msg_list", null);
        if (!TextUtils.isEmpty(msgList)) {
            HttpResult httpResult = ApiConfig.getHttpResult(msgList);
            LogIM.INSTANCE.i("系统消息列表", msgList);
            List<HttpResult.SystemMessage> systemMessages = httpResult.getResult().getSystemMessages();
            LogIM.INSTANCE.i("系统消息未读数", systemMessages.toString());
            for (HttpResult.SystemMessage systemMessage : systemMessages) {
                LogIM.INSTANCE.i("系统消息标题", systemMessage.toString());
            }
            if (systemMessages != null && systemMessages.size() != 0) {
                msgs.clear();
                msgs.addAll(systemMessages);
                adater.notifyDataSetChanged();
                lv_sys.setVisibility(View.VISIBLE);
                ll_local.setVisibility(View.GONE);
            } else {
                ll_local.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.platform_system_message_activity;
    }


    public void execute(View view) {
        Postcard build = ARouter.getInstance().build("/web/WebActivity");
        int id = view.getId();
        if (R.id.sys_tra_lay == id) {
            build.withString("url", UrlConfig.MESSAGE_SYSTEM("transaction"));
            build.withString("titleName", getString(R.string.message_deal));
            build.navigation();
        } else if (R.id.sys_book_lay == id) {
            build.withString("url", UrlConfig.MESSAGE_SYSTEM("yuyue"));
            build.withString("titleName", getString(R.string.message_auction));
            build.navigation();
        } else if (R.id.sys_msg_lay == id) {
            build.withString("url", UrlConfig.MESSAGE_SYSTEM("system"));
            build.withString("titleName", getString(R.string.message_system));
            build.navigation();
        } else if (R.id.sys_sta_lay == id) {
            build.withString("url", UrlConfig.MESSAGE_SYSTEM("flm_1"));
            build.withString("titleName", getString(R.string.message_follow));
            build.navigation();
        } else if (R.id.sys_check == id) {
            build.withString("url", UrlConfig.MESSAGE_SYSTEM("check"));
            build.withString("titleName", getString(R.string.message_check));
            build.navigation();
        }
    }

    /**
     * 结果码为 1001 时，回传该结果码并关闭本页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        }
    }


    private void updateUI() {
        int dealCount = manager.getValueFromInt("transaction");
        int yuyueCount = manager.getValueFromInt("yuyue");
        int flmCount = manager.getValueFromInt("flm");
        int check = manager.getValueFromInt("check");
        int system = manager.getValueFromInt("system");

        String deal = null;
        String yy = null;
        String flm = null;
        String sys = null;
        String checkHint = null;

        if (dealCount != 0) {
            undealCount.setVisibility(View.VISIBLE);
            undealCount.setText(String.valueOf(dealCount));
            deal = String.valueOf(dealCount) + getString(R.string.some_new_messages);
        } else {
            undealCount.setVisibility(View.GONE);
            deal = getString(R.string.no_new_messages);
        }

        if (yuyueCount != 0) {
            unyyCount.setVisibility(View.VISIBLE);
            unyyCount.setText(String.valueOf(yuyueCount));
            yy = String.valueOf(yuyueCount) + getString(R.string.some_new_messages);
        } else {
            unyyCount.setVisibility(View.GONE);
            yy = getString(R.string.no_new_messages);
        }

        if (flmCount != 0) {
            unflmCount.setVisibility(View.VISIBLE);
            unflmCount.setText(String.valueOf(flmCount));
            flm = String.valueOf(flmCount) + getString(R.string.some_new_messages);
        } else {
            unflmCount.setVisibility(View.GONE);
            flm = getString(R.string.no_new_messages);
        }

        if (system != 0) {
            unsysCount.setVisibility(View.VISIBLE);
            unsysCount.setText(String.valueOf(system));
            sys = String.valueOf(system) + getString(R.string.some_new_messages);
        } else {
            unsysCount.setVisibility(View.GONE);
            sys = getString(R.string.no_new_messages);
        }

        if (check != 0) {
            uncheckCount.setVisibility(View.VISIBLE);
            uncheckCount.setText(String.valueOf(check));
            checkHint = String.valueOf(check) + getString(R.string.some_new_messages);
        } else {
            uncheckCount.setVisibility(View.GONE);
            checkHint = getString(R.string.no_new_messages);
        }

        deal_hint.setText(deal);
        yy_hint.setText(yy);
        sys_hint.setText(sys);
        flm_hint.setText(flm);
        hint_check.setText(checkHint);

        refreshList();
    }

    private void refreshList() {
        for (HttpResult.SystemMessage systemMessage : msgs) {
            int valueFromInt = PreferenceHelper.getInstance().getValueFromInt(systemMessage.getType());
            systemMessage.setNum(valueFromInt != 0 ? String.valueOf(valueFromInt) : null);
        }
        adater.notifyDataSetChanged();
    }

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                updateUI();
            }
        }
    };

    /**
     * 收到广播时调用，通过 handler 刷新界面
     */
    public void refresh() {
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    private static final int MSG_REFRESH = 2;

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction(CommonKeys.jpushReceiverAction);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateUI();
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }
}
