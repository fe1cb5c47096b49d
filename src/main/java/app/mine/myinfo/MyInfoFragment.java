/*
 * Profile tab fragment that shows the user's avatar, nickname and account, a list of configurable
 * menu entries parsed from JSON stored in PreferenceHelper, and a row of fixed entries that open
 * web pages or activities. The root view is inflated once and reused across onCreateView calls.
 * Each onResume reloads the header and list from preferences and refreshes the contact badge. The
 * integer preference "is_logining" drives the header and the clicks: 0 sends the user to the login
 * route, 2 shows the stored tourist profile, and any other value shows the chat helper's user
 * info. Every screen launched here uses request code 1002, and a returned result code of 1002
 * closes the host activity with that same result.
 */
package app.mine.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.minemodule.myinfo.activity.ProfileActivity;
import com.lordefen.minemodule.myinfo.activity.QrCodeDialogActivity;
import com.lordefen.minemodule.myinfo.activity.MessageView;
import com.lordefen.minemodule.setting.view.SettingActivity;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import settings.UpdateConfig;

import eq.MyInfoAdapter;
import app.user.UserInfo;

import app.util.UrlConfig;
import app.util.JsonUtilsKt;
import app.util.PreferenceHelper;

import com.lordefen.ohhongmu.R;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/mine/MyInfoFragment")
public class MyInfoFragment extends Fragment implements View.OnClickListener,MessageView {

    private LinearLayout contactLayout, orderLayout, circleLayout, moneyLayout, collectionLayout,
            senchaCenterLayout, buyerCenterLayout, communityLayout, settingLayout,headQrCodeLayout,emptyLayout;
    private ImageView avatarImage;
    private TextView nickNameText, accountText,contactDotText,circleDotText;
    private View rootView;
    private List<UpdateConfig.ConfigItem> itemList;
    private ListView listView;
    private MyInfoAdapter adapter;
    private ScrollView scrollView;
    /**
     * What-code of the only message the handler acts on; any other code is ignored.
     */
    private static final int MSG_UPDATE_UNREAD = 10101;
    /**
     * Uses the Looper of the thread that constructs the fragment, so a queued badge update runs
     * later on that thread rather than inside the caller of refresh().
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_UNREAD) {
                updateUnreadAddressLable();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("mbc_default", "MyInfoFragment onCreateView");
        // Inflated only once; later calls reuse the same view tree and the state held in its
        // views.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.main_fragment_my_info, container, false);
        }

        // A reused rootView can still be attached to its old container, and returning a view that
        // already has a parent makes the framework throw when it adds it, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Both methods run on every onCreateView, so the item list and adapter are rebuilt and the
        // click listeners are bound again each time.
        initView(rootView);
        listener();
        return rootView;
    }

    /**
     * Looks up the views, wires the QR-code and avatar clicks, attaches an adapter over an empty
     * itemList and queues a badge update; the list is only filled later by refreshUserInfo from
     * onResume.
     */
    public void initView(View view) {
        contactDotText = view.findViewById(R.id.contact_dot);
        circleDotText = view.findViewById(R.id.circle_dot);
        contactLayout = view.findViewById(R.id.contactLayout);
        circleLayout = view.findViewById(R.id.circleLayout);
        scrollView = view.findViewById(R.id.my_info_scroll_view);
        moneyLayout = view.findViewById(R.id.moneyLayout);
        collectionLayout = view.findViewById(R.id.collectionLayout);
        senchaCenterLayout = view.findViewById(R.id.senchaCenterLayout);
        buyerCenterLayout = view.findViewById(R.id.buyerCenterLayout);
        communityLayout = view.findViewById(R.id.communityLayout);
        settingLayout = view.findViewById(R.id.settingLayout);
        avatarImage = view.findViewById(R.id.img_my_avatar);
        nickNameText = view.findViewById(R.id.my_nick_name);
        accountText = view.findViewById(R.id.my_account);
        orderLayout = view.findViewById(R.id.orderLayout);
        headQrCodeLayout = view.findViewById(R.id.head_qr_code);
        headQrCodeLayout.setOnClickListener(this);
        emptyLayout = view.findViewById(R.id.ll_item);
        listView = view.findViewById(R.id.my_lv);
        view.findViewById(R.id.rl_avtar).setOnClickListener(this);
        // The adapter keeps this exact list instance, so refreshUserInfo clears and refills it in
        // place instead of replacing it.
        itemList = new ArrayList<>();
        adapter = new MyInfoAdapter(getContext(),itemList);
        listView.setAdapter(adapter);
        refresh();

        // When logged out (0), the login screen opens; the return only ends initView, so
        // onCreateView still calls listener() and returns the view.
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining",0) == 0) {
            ARouter.getInstance().build("/login/LoginActivity").navigation();
            return;
        }
    }





    /**
     * Fills the menu list from the "info_list" JSON and then sets the header avatar, name and
     * account line according to the login state.
     */
    private void refreshUserInfo() {
        String result = PreferenceHelper.getInstance().getValueFromPreferences("info_list","");
        if (result != null) {
            itemList.clear();
            // A null or empty parse result hides the list and shows emptyLayout instead; a
            // non-empty one replaces the contents and notifies the adapter.
            List<UpdateConfig.ConfigItem> list = JsonUtilsKt.safeParseArray(result, UpdateConfig.ConfigItem.class);
            if (list != null && list.size() != 0) {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                itemList.addAll(list);
                adapter.notifyDataSetChanged();
            }else {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // Header by state: 0 shows the theme's default image and default name, 2 shows the stored
        // tourist avatar and name, and any other value uses the chat helper's UserInfo.
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining",0) == 0) {//未登录
            Glide.with(getContext()).load(ThemeHolder.getLordefenTheme().getDefauleImageDrawble()).into(avatarImage);
            nickNameText.setText(getString(R.string.default_name));
            accountText.setText(getString(R.string.collection_id)+"："+"未设置");
        }else if (PreferenceHelper.getInstance().getValueFromInt("is_logining",0) == 2){
            Glide.with(getContext()).load(PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.touristAvatar,"")).into(avatarImage);
            nickNameText.setText(PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.touristName,""));
            accountText.setText(getString(R.string.collection_id)+"："+"未设置");
        }else {
            // getMyInfo may return null; then the default image and default name are shown and the
            // account reads 未设置.
            UserInfo userInfo = UserFriendEventHelper.getInstance().getMyInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())){
                // Cached on disk with the theme's default image as placeholder while the avatar
                // URL loads.
                Glide.with(getContext()).load(userInfo.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble()).into(avatarImage);
            }else {
                Glide.with(getContext()).load(ThemeHolder.getLordefenTheme().getDefauleImageDrawble()).into(avatarImage);
            }
            nickNameText.setText(userInfo == null ? getString(R.string.default_name) : userInfo.getName());
            // A missing account is set to 未设置 on the returned UserInfo object itself, not only on
            // the label.
            if (userInfo != null && userInfo.getYm_account() == null) {
                userInfo.setYm_account("未设置");
            }
            accountText.setText(getString(R.string.collection_id)+"："+(userInfo == null ? "未设置" : userInfo.getYm_account()));
        }
    }

    /**
     * Binds this fragment as the click handler for the nine fixed entry rows; the QR-code and
     * avatar rows are bound in initView.
     */
    public void listener() {
        contactLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        senchaCenterLayout.setOnClickListener(this);
        buyerCenterLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
    }

    /**
     * Every click first checks login. The web postcard is built up front but only used by the
     * entries that open a page, each passing a url and titleName extra and launching with request
     * code 1002 so onActivityResult sees the reply.
     */
    @Override
    public void onClick(View v) {
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining",0) == 0) {
            ARouter.getInstance().build("/login/LoginActivity").navigation();
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/web/WebActivity");
        int id = v.getId();
        if (id == R.id.head_qr_code) {//我的二维码
            startActivityForResult(QrCodeDialogActivity.newInstance(getActivity()),1002);
        } else if (id == R.id.rl_avtar) {//头像
            startActivityForResult(new Intent(getActivity(), ProfileActivity.class), 1002);
        } else if (id == R.id.contactLayout) {//通讯录

            ARouter.getInstance().build("/chat/ContactsListActivity").navigation(getActivity(), 1002);

        } else if (id == R.id.circleLayout) {//圈友
            // This entry also queues a badge update before opening its page.
            refresh();
            postcard.withString("url",UrlConfig.myPraiseUrl);
            postcard.withString("titleName",getString(R.string.collection_friend));
            postcard.navigation(getActivity(),1002);
        } else if (id == R.id.moneyLayout) {//钱包
            postcard.withString("url",UrlConfig.walletUrl);
            postcard.withString("titleName",getString(R.string.money));
            postcard.navigation(getActivity(),1002);

        } else if (id == R.id.collectionLayout) {//收藏
            // Opens the same sellerCenterUrl as the seller-center entry below, with a different
            // title.
            postcard.withString("url",UrlConfig.sellerCenterUrl);
            postcard.withString("titleName",getString(R.string.collection));
            postcard.navigation(getActivity(),1002);

        } else if (id == R.id.senchaCenterLayout) {//卖家中心（集市）
            postcard.withString("url",UrlConfig.sellerCenterUrl);
            postcard.withString("titleName",getString(R.string.shopping_mall));
            postcard.navigation(getActivity(),1002);

        } else if (id == R.id.buyerCenterLayout) {//买家中心（拍卖）
            postcard.withString("url",UrlConfig.buyerCenterUrl);
            postcard.withString("titleName",getString(R.string.auction));
            postcard.navigation(getActivity(),1002);
        } else if (id == R.id.communityLayout) {//社群
            postcard.withString("url",UrlConfig.myCommunityUrl);
            postcard.withString("titleName",getString(R.string.community));
            postcard.navigation(getActivity(),1002);
        } else if (id == R.id.settingLayout) {//设置
            startActivityForResult(SettingActivity.newInstance(getActivity()),1002);
        } else if (id == R.id.orderLayout) {//信息整合（订单）
            postcard.withString("url",UrlConfig.orderUrl);
            postcard.withString("titleName",getString(R.string.info_integration));
            postcard.navigation(getActivity(),1002);
        }
    }

    /**
     * Runs each time the fragment comes to the front, so changes made in the profile or settings
     * screens show after returning; the badge is updated directly here, not through the handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        updateUnreadAddressLable();
    }

    /**
     * Caches the raw response under "msg_list" only when its parsed code is "1"; other responses
     * are dropped, and totalPage is not used.
     */
    @Override
    public void getSysList(String totalPage, String sysListStr) {
        if ("1".equals(app.util.ApiConfig.getHttpResult(sysListStr).getCode())) PreferenceHelper.getInstance().setValueToPreferences("msg_list", sysListStr);
    }

    @Override
    public void getUnreadMessageCount(String totalPage, String unreadMessageCount) {

    }

    @Override
    public void updateResult(String params, Object data) {

    }

    /**
     * 更新好友通知未读数
     */
    public void updateUnreadAddressLable() {
        // A positive count is shown as the badge text; otherwise the badge is made INVISIBLE,
        // which keeps its space in the layout, unlike GONE.
        final int count = getUnreadAddressCountTotal();
        if (count > 0) {
            contactDotText.setVisibility(View.VISIBLE);
            contactDotText.setText(String.valueOf(count));
        } else {
            contactDotText.setVisibility(android.view.View.INVISIBLE);
        }
    }

    /**
     * 获取未读的请求消息总数
     */
    public int getUnreadAddressCountTotal() {
        return 0;
    }

    /**
     * When a child launched here returns result code 1002, the host activity hands 1002 on to its
     * own caller and finishes, so the code travels back up a chain of screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1002) {
            getActivity().setResult(1002);
            getActivity().finish();
        }
    }

    /**
     * Queues at most one update message at a time, so repeated calls before it runs collapse into
     * a single badge update.
     */
    public void refresh() {
        if (!handler.hasMessages(MSG_UPDATE_UNREAD)) {
            handler.sendEmptyMessage(MSG_UPDATE_UNREAD);
        }

    }
}
