/*
 * Builds the screen where the user sets up a red packet. In a one-to-one chat (type 0) the user
 * enters one amount. In a group chat (type 1) the user also enters a count, and the amount is
 * either a total to split (pin mode, tv_pin visible) or a per-packet amount that is multiplied by
 * the count. Two text watchers keep the shared field sum as the running total in yuan, show it
 * with two decimals, mark fields over a limit in red and enable the confirm button only for valid
 * input. On confirm, execute converts the amounts to cents and asks the presenter to create the
 * packet. sendPacket opens the returned cashier page and registers for the payment result, and
 * payBack closes the screen with the packet id and wish.
 */
package com.lordefen.ohhongmu.red_packet.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.callback.PayCallBack;
import com.lordefen.ohhongmu.wxapi.WXPayEntryActivity;
import com.lordefen.ohhongmu.red_packet.presenter.IRedPacketView;
import com.lordefen.ohhongmu.red_packet.presenter.RedPacketImpl;
import com.lordefen.ohhongmu.red_packet.presenter.RedPacketPresenter;
import com.hyphenate.easeui.utils.GroupEventHelper;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;
import app.user.UserInfo;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.DecimalFormat;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 发红包
 */
@Route(path = "/chat/SendRedPacketActivity")
public class SendRedPacketActivity extends MyBaseActivity implements IRedPacketView, PayCallBack {

    /**
     * Holds the most recently created instance; assigned in onCreate and cleared when that
     * instance is destroyed.
     */
    public static Activity sendActivity;

    /**
     * Assigned by the generated binding class when initView calls ButterKnife.bind; that class
     * writes the field directly, so it must not be private.
     */
    @BindView(2131493365)
    RelativeLayout rl_title;

    /**
     * Hidden in a one-to-one chat and shown in a group chat. The amount watcher checks whether it
     * is GONE, rather than checking chatType, to decide whether the count takes part in the total.
     */
    @BindView(2131493376)
    RelativeLayout rl_num;

    /**
     * The visibility of tv_pin is the mode flag for group packets. VISIBLE means the amount
     * entered is the total to split; GONE means it is the amount of each packet.
     */
    private TextView tv_money_title, tv_money_tip, tv_num_title, tv_num_hint, tv_unit_money, tv_pin, tv_money_big, tv_tip, tv_change,
            tv_unit_num;
    private LinearLayout ll_money_tip;

    private EditText ed_money, ed_num, ed_msg;

    private Button btn_sure;

    /**
     * 0 for a one-to-one chat and 1 for a group chat, read from the "type" extra; when the extra
     * is absent it defaults to 0.
     */
    private int chatType;
    /**
     * Holds the "toChatUserName" extra: the peer's id in a one-to-one chat or the group's id in a
     * group chat. It is used to look up the account the packet is sent to.
     */
    private String groupId;

    /**
     * Formats yuan with at least one integer digit and exactly two decimals, for example 12.5
     * becomes "12.50".
     */
    final DecimalFormat df = new DecimalFormat("######0.00");

    /**
     * Total in yuan the sender pays. Both watchers recompute it, execute sends it as the total in
     * per-packet mode, and the mode switch divides or copies it into the amount field.
     */
    double sum;

    /** The packet being paid for and its wish, handed back to the chat once it is paid. */
    private String packetId, wish;

    private RedPacketPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyKitKatTranslucency();
        sendActivity = this;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendActivity == this) {
            sendActivity = null;
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Passes this activity, which implements IRedPacketView, so the presenter can report its
        // result through sendPacket.
        presenter = new RedPacketImpl(this);
        chatType = getIntent().getIntExtra("type", 0);
        rl_title.setBackgroundColor(getResources().getColor(R.color.red_packet_bg_color));
        getTitleName().setText(getString(R.string.send_red_packet));
        ll_money_tip = (LinearLayout)findViewById(R.id.ll_money_tip);
        tv_money_title = (TextView)findViewById(R.id.tv_red_money_title);
        tv_money_tip = (TextView)findViewById(R.id.tv_money_tip);
        tv_num_hint = (TextView)findViewById(R.id.tv_num_hint);
        ed_money = (EditText)findViewById(R.id.ed_red_money);
        tv_money_big = (TextView)findViewById(R.id.tv_money);
        getTitleBack().setVisibility(View.VISIBLE);
        tv_change = (TextView)findViewById(R.id.tv_change_model);
        tv_tip = (TextView)findViewById(R.id.tv_red_packet_hint);
        tv_pin = (TextView)findViewById(R.id.tv_pin);
        ed_num = (EditText)findViewById(R.id.ed_red_num);
        ed_msg = (EditText)findViewById(R.id.ed_red_message);
        tv_num_title = (TextView)findViewById(R.id.tv_num_title);
        tv_unit_money = (TextView)findViewById(R.id.tv_unit_money);
        tv_unit_num = (TextView)findViewById(R.id.tv_unit_num);
        btn_sure = (Button)findViewById(R.id.btn_sure);

        groupId = getIntent().getStringExtra("toChatUserName");

        // The button stays disabled until one of the watchers finds the input valid.
        btn_sure.setEnabled(false);

        getTitleAdd().setText(getString(R.string.icon_red_packet_help));
        getTitleAdd().setVisibility(View.VISIBLE);

        // A one-to-one chat hides the count row and the pin marker, so the amount watcher takes
        // the amount itself as the total.
        if (chatType == 0){
            rl_num.setVisibility(View.GONE);
            tv_num_hint.setVisibility(View.INVISIBLE);
            tv_pin.setVisibility(View.GONE);
            tv_money_title.setText(getString(R.string.red_packet_single_money));
            ll_money_tip.setVisibility(View.GONE);

        }else if (chatType ==1){
            // A group chat starts in pin mode, where the amount field holds the total to split.
            rl_num.setVisibility(View.VISIBLE);
            tv_num_hint.setVisibility(View.VISIBLE);
            tv_pin.setVisibility(View.VISIBLE);
            tv_money_title.setText(getString(R.string.red_packet_sum_money));
            ll_money_tip.setVisibility(View.VISIBLE);
            // Fills the hint's format placeholder with the member count of the group looked up by
            // groupId.
            String memberCount = String.valueOf(GroupEventHelper.getInstance().getGroup(groupId).getMember_count());
            String hint = getResources().getString(R.string.red_packet_num_tip);
            tv_num_hint.setText(String.format(hint,memberCount));
        }



        // The checks run in this order: the 200 cap for one-to-one chats, the 20000 cap on the raw
        // amount in group chats, a zero amount, and then the normal path, which computes sum and
        // applies the limits on the total and the count.
        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text or a lone "." counts as no amount; any other text is parsed as a
                // double, so "5." reads as 5.0.
                if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
                    String num = ed_num.getText().toString();
                    if (Double.parseDouble(s.toString()) > 200 && chatType == 0) {
                        tv_tip.setVisibility(View.VISIBLE);
                        tv_tip.setText(getString(R.string.red_packet_over_the_mark_hint));
                        ed_money.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_money_title.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_unit_money.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        btn_sure.setEnabled(false);
                    } else if (Double.parseDouble(s.toString()) > 20000 && chatType == 1){
                            tv_tip.setVisibility(View.VISIBLE);
                            tv_tip.setText(getString(R.string.red_packet_over_sum_tip));
                        ed_money.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_money_title.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_unit_money.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        btn_sure.setEnabled(false);
                    } else if (Double.parseDouble(s.toString()) == 0) {
                        tv_tip.setVisibility(View.INVISIBLE);
                        ed_money.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_money_title.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_unit_money.setTextColor(getResources().getColor(R.color.first_font_color));
                        btn_sure.setEnabled(false);
                    } else {

                        ed_money.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_money_title.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_unit_money.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_tip.setVisibility(View.INVISIBLE);
                        double money = Double.parseDouble(s.toString());
                        // The count row is GONE only in a one-to-one chat, where the total is just
                        // the amount entered.
                        if (rl_num.getVisibility() == View.GONE){
                            btn_sure.setEnabled(true);
                            sum = money;
                            tv_money_big.setText("￥" + df.format(sum));
                        }else {
                            int numInt;
                            if (!TextUtils.isEmpty(num)){
                                numInt = Integer.parseInt(num);
                            }else {
                                // An empty count is taken as 1 for the displayed total, but the
                                // button stays disabled below until a count is entered.
                                numInt = 1;
                            }

                            // In per-packet mode the total is the amount times the count, for
                            // example 2.5 with a count of 4 gives 10.00; in pin mode the amount
                            // already is the total.
                            if (tv_pin.getVisibility() == View.GONE){
                                sum = money * numInt;
                            }else {
                                sum = money;
                            }
                            tv_money_big.setText("￥" + df.format(sum));

                            // Checks the total before the count, for example 300 per packet with a
                            // count of 100 gives 30000, which shows the total-limit tip rather
                            // than being accepted.
                            if (sum > 20000) {
                            tv_tip.setVisibility(View.VISIBLE);
                            tv_tip.setText(getString(R.string.red_packet_over_sum_tip));
                            btn_sure.setEnabled(false);
                        } else if (sum == 0 || numInt == 0) {
                            btn_sure.setEnabled(false);
                        }else if (TextUtils.isEmpty(num)){
                            btn_sure.setEnabled(false);
                        }else if (numInt > 100) {
                            tv_tip.setVisibility(View.VISIBLE);
                            tv_tip.setText(getString(R.string.red_packet_over_num));
                            btn_sure.setEnabled(false);
                        }else {
                            tv_tip.setVisibility(View.INVISIBLE);
                            btn_sure.setEnabled(true);
                        }
                    }

                    }
                } else {
                    // No usable amount: hides the tip, shows ￥0.00, restores the normal colours
                    // and disables the button.
                    tv_tip.setVisibility(View.INVISIBLE);
                    btn_sure.setEnabled(false);
                    tv_money_big.setText("￥0.00");
                    tv_unit_money.setTextColor(getResources().getColor(R.color.first_font_color));
                    ed_money.setTextColor(getResources().getColor(R.color.first_font_color));
                    tv_money_title.setTextColor(getResources().getColor(R.color.first_font_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes the total whenever the count changes, reading the current amount and taking
        // an empty amount or a lone "." as 0.
        ed_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double money;
                if (!TextUtils.isEmpty(ed_money.getText().toString()) && !ed_money.getText().toString().equals(".")){
                    money = Double.parseDouble(ed_money.getText().toString());
                }else {
                    money = 0;
                }
                if (!TextUtils.isEmpty(s.toString())){
                    int num = Integer.parseInt(s.toString());
                    // A count over 100 is flagged whatever the amount is.
                    if (num > 100) {
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText(getString(R.string.red_packet_over_num));
                        ed_num.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_unit_num.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        tv_num_title.setTextColor(getResources().getColor(R.color.red_packet_bg_color));
                        btn_sure.setEnabled(false);
                } else if (Double.parseDouble(s.toString()) == 0) {
                    tv_tip.setVisibility(View.INVISIBLE);
                        ed_num.setTextColor(getResources().getColor(R.color.first_font_color));
                    tv_num_title.setTextColor(getResources().getColor(R.color.first_font_color));
                    tv_unit_num.setTextColor(getResources().getColor(R.color.first_font_color));
                    btn_sure.setEnabled(false);
                } else {

                        ed_num.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_num_title.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_unit_num.setTextColor(getResources().getColor(R.color.first_font_color));
                        tv_tip.setVisibility(View.INVISIBLE);
                        // In per-packet mode the total is the amount times the count, for example
                        // 3 with a count of 5 gives 15.00; in pin mode the amount is the total.
                        if (tv_pin.getVisibility() == View.GONE){
                            if (num == 0){
                                sum = money;
                            }else {
                                sum = money * num;
                            }
                        }else {
                            sum = money;
                        }

                        tv_money_big.setText("￥" + df.format(sum));

                        // When the total is over 20000 the count fields keep their normal colour,
                        // because the limit concerns the amount rather than the count.
                        if (sum > 20000) {
                            tv_tip.setVisibility(View.VISIBLE);
                            tv_tip.setText(getString(R.string.red_packet_over_sum_tip));
                            ed_num.setTextColor(getResources().getColor(R.color.first_font_color));
                            tv_num_title.setTextColor(getResources().getColor(R.color.first_font_color));
                            tv_unit_num.setTextColor(getResources().getColor(R.color.first_font_color));
                            btn_sure.setEnabled(false);
                        } else if (sum == 0) {
                            btn_sure.setEnabled(false);
                        }else {
                            btn_sure.setEnabled(true);
                        }
                    }
                }else {
                    // A cleared count leaves the total equal to the amount alone and disables the
                    // button until a count is entered.
                    tv_tip.setVisibility(View.INVISIBLE);
                    btn_sure.setEnabled(false);
                    tv_unit_num.setTextColor(getResources().getColor(R.color.first_font_color));
                    ed_num.setTextColor(getResources().getColor(R.color.first_font_color));
                    tv_num_title.setTextColor(getResources().getColor(R.color.first_font_color));
                    sum = money;
                    tv_money_big.setText("￥" + df.format(sum));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected int initLayoutId() {
        return R.layout.send_red_packet_layout;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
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
     * On API 19 and above, makes the status bar translucent and tints it with the red packet
     * colour through SystemBarTintManager; older versions keep the default status bar.
     */
    private void applyKitKatTranslucency() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_packet_bg_color);
        }

    }

    /**
     * Handles clicks on the confirm button and on the mode switch, telling them apart by view id.
     */
    public void execute(View view) {
        int id = view.getId();
        if (id == R.id.btn_sure){
            String money = ed_money.getText().toString().trim();
            String num = ed_num.getText().toString().trim();
            String msg = ed_msg.getText().toString().trim();
            // Converts yuan to whole cents, rounded to the nearest cent. For
            // example, "5.5" becomes "550".
            String totalFreeAmount = String.valueOf(Math.round(Double.parseDouble(money) * 100));
            // When the wish is left empty, the field's hint text is sent as the wish.
            if (TextUtils.isEmpty(msg)){
                msg = ed_msg.getHint().toString();
            }
            // Kept so that payBack can return the wish to the chat.
            wish = msg;
            if (chatType == 0){
                UserInfo userInfo = UserFriendEventHelper.getInstance().getUserByID(groupId);
                // A one-to-one packet goes to the peer's account with type "single" and a count of
                // "1".
                presenter.sendRedPacket(totalFreeAmount,"1","user",userInfo.getAccount(),"single",msg,"1");
            }else {
                GroupInfo groupInfo = GroupEventHelper.getInstance().getGroup(groupId);
                // In pin mode the amount entered is the total, and the packet is sent with type
                // "multi_multi".
                if (tv_pin.getVisibility() == View.VISIBLE){
                    presenter.sendRedPacket(totalFreeAmount,"1","group",groupInfo.getAccount(),"multi_multi",msg,num);
                }else {
                    // In per-packet mode the total comes from sum and the single amount from the
                    // field, for example 2.5 with a count of 4 sends "1000" and "250".
                    totalFreeAmount = String.valueOf(Math.round(sum * 100));
                    String singleFreeAmount = String.valueOf(Math.round(Double.valueOf(money) * 100));
                    presenter.sendRedPacket(totalFreeAmount,singleFreeAmount,"group",groupInfo.getAccount(),"multi_single",msg,num);
                }
            }

        }else if (id == R.id.tv_change_model){
            // Switching from pin mode to per-packet mode puts sum divided by the count into the
            // amount field, for example a total of 10 with a count of 4 becomes "2.50". An empty
            // count counts as 1. Setting the text fires the amount watcher, which computes sum =
            // 2.5 * 4 = 10 again.
            if (tv_pin.getVisibility() == View.VISIBLE){
                tv_pin.setVisibility(View.GONE);
                tv_money_title.setText(getString(R.string.red_packet_single_money));
                tv_money_tip.setText(getString(R.string.normal_red_packet_tip));
                tv_change.setText(getString(R.string.normal_red_packet));
                if (sum != 0){
                    int num;
                    if (TextUtils.isEmpty(ed_num.getText().toString())){
                        num = 1;
                    }else {
                        num = Integer.valueOf(ed_num.getText().toString());
                    }
                    if (num != 0){
                        ed_money.setText(df.format(sum/num));
                    }
                }

            }else {
                // Switching to pin mode copies sum into the amount field through String.valueOf,
                // so 10.0 shows as "10.0". The amount watcher then sets sum to that value.
                tv_pin.setVisibility(View.VISIBLE);

                tv_money_title.setText(getString(R.string.red_packet_sum_money));
                tv_money_tip.setText(getString(R.string.pin_red_packet_tip));
                tv_change.setText(getString(R.string.pin_red_packet));
                if (sum != 0){
                    ed_money.setText(String.valueOf(sum));
                }
            }
        }
    }

    @Override
    public void sendPacket(String code, String reply) {
        // Code "1" opens the returned url as a cashier web page. Any other code is passed to
        // resultCode.
        if (code.equals("1")){
            // The reply is JSON whose "result" object carries "packet_id" and the cashier "url".
            JSONObject result = JSON.parseObject(reply).getJSONObject("result");
            // Stored so that payBack can hand the packet id to the chat once the payment succeeds.
            packetId = result.getString("packet_id");
            // The cashier pays through WeChat Pay, whose result comes back to payBack.
            WXPayEntryActivity.back(this);
            ARouter.getInstance().build("/web/WebOpenNewActivity")
                    .withString("url",result.getString("url"))
                    .withString("title","收银台")
                    .navigation();

        }else {
            resultCode(code,reply);
        }
    }

    /**
     * WeChat Pay's result for the cashier page: on "1" the packet is paid and this screen closes,
     * answering the chat with the packet's id ("packet_id") and wish ("msg"); on "2" (failed or
     * cancelled) it stays, to pay again.
     */
    @Override
    public void payBack(String result) {
        if ("1".equals(result)) {
            setResult(RESULT_OK, new Intent().putExtra("packet_id", packetId).putExtra("msg", wish));
            finish();
        }
    }

    public void onTabClicked(View view) {

    }

    /**
     * Required by IRedPacketView; this screen only creates packets, so it ignores the receive,
     * query and validate results.
     */
    @Override
    public void receivePacket(String code, String result) {

    }

    @Override
    public void quaryPacket(String code, String result) {

    }

    @Override
    public void validatePacket(String code, String result) {

    }
}
