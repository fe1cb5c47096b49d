/*
 * Shows one chat user's profile and offers actions that depend on how the viewer relates to that
 * user. initView binds the views and calls initData, which reads the intent extras, asks
 * UserPersenter for the user by account or QR code, and runs initListener once. When getUserInfo
 * delivers the record, it stores userBean, recomputes status from the local friend cache and runs
 * initListener again to fill the fields. The action button's label, chosen by initListener,
 * decides what onClick does. A bottom dialog deletes or stars the friend, and remark edits come
 * back through onActivityResult.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.common.ViewStyles;
import com.lordefen.basemodule.widget.IconTextView;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.ohhongmu.chat.presenter.ContactImpl;
import com.lordefen.ohhongmu.chat.presenter.ContactPresenter;
import com.lordefen.ohhongmu.chat.presenter.NewFriendMagPresenter;
import com.lordefen.ohhongmu.chat.presenter.NewFriendMsgImpl;
import com.lordefen.ohhongmu.chat.presenter.UserImpl;
import com.lordefen.ohhongmu.chat.presenter.UserPersenter;
import com.lordefen.ohhongmu.chat.view.iview.IContactView;
import com.lordefen.ohhongmu.chat.view.iview.INewFriendMsg;
import com.lordefen.ohhongmu.chat.view.iview.IUserInfoView;
import com.lordefen.ohhongmu.utils.LogIM;
import com.hyphenate.easeui.utils.IMHelper;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import com.lordefen.ohhongmu.R;

import app.user.UserInfo;

import app.util.ApiConfig;
import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path so other modules can open the screen by path instead of
 * by class.
 */
@Route(path = "/chat/UserInfoActivity")
public class UserInfoActivity extends MyBaseActivity implements View.OnClickListener, IContactView, INewFriendMsg, IUserInfoView {
    private static final String TAG = "UserProfileActivity";
    private static final int REQUESTCODE_PICK = 1;
    private static final int REQUESTCODE_CUTTING = 2;
    /**
     * Request code matched in onActivityResult for the UserRemarkActivity launched from onClick.
     */
    private static final int REQUESTCODE_REMARK = 3;
    private ImageView headAvatar;
    private IconTextView iconStar;
    private TextView tvUsername;
    private IconTextView userGender;
    private TextView user_signature;
    private TextView user_account;
    private TextView user_region;
    private TextView user_more;
    private ImageView tv_share;
    private LinearLayout ll_remark;
    private TextView tvNickName;
    private RelativeLayout rlNickName;
    private TextView setRemark;
    private TextView tvNick;
    private TextView tv_reason;
    private Button btnFriend;
    private boolean isAddFriend;
    /**
     * Null until getUserInfo receives a record, so initListener, onClick and the dialog's star
     * item check it before use.
     */
    UserInfo userBean;
    /**
     * Only set when type is addFriend; sent with the accept request in onClick.
     */
    String msgId;
    /**
     * Read from the position extra, -1 when absent, and sent with msgId when the request is
     * accepted.
     */
    int invitePosition;

    /**
     * user's id
     */
    String userId;
    String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * type, scene and status start as intent extras. status is then rewritten by initData,
     * initListener and getUserInfo, and its final value selects the button mode in initListener.
     */
    String type;
    String scene;
    String status;
    /**
     * Mirrors the viewed user's star flag. It is set from userBean.getStar() == 1 in initListener,
     * flipped in favoriteResult, and selects the star label in showDialog.
     */
    boolean isStar;
    /**
     * Each presenter gets this activity as its view and reports back through the IUserInfoView,
     * IContactView and INewFriendMsg callbacks implemented below.
     */
    UserPersenter presenter = new UserImpl(this);
    ContactPresenter contactPresenter = new ContactImpl(this);
    private NewFriendMagPresenter newFriendMagPresenter = new NewFriendMsgImpl(this);


    @Override
    protected void initView() {
        headAvatar = (ImageView) findViewById(R.id.user_head_avatar);
        tvUsername = (TextView) findViewById(R.id.user_username);
        getTitleBack().setVisibility(View.VISIBLE);
        getTitleName().setText(getString(R.string.self_info));

        // 加号换成分享
        getTitleAdd().setText(getString(R.string.icon_share_to_more));
        getTitleAdd().setVisibility(View.VISIBLE);

        iconStar = (IconTextView) findViewById(R.id.icon_star);

        btnFriend = (Button) findViewById(R.id.user_friend);
        ViewStyles.btnBigStates(btnFriend);
        userGender = (IconTextView) findViewById(R.id.user_gender);
        btnFriend.setOnClickListener(this);
        user_account = (TextView) findViewById(R.id.user_account);
        user_region = (TextView) findViewById(R.id.user_region);
        user_more = (TextView) findViewById(R.id.user_more);
        user_signature = (TextView) findViewById(R.id.user_signature);
        tv_share = (ImageView) findViewById(R.id.tv_share);
        tv_reason = (TextView) findViewById(R.id.tv_reason_application);
        ViewStyles.roundShareView(tv_share);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        setRemark = (TextView) findViewById(R.id.tv_set_remark);
        tvNick = (TextView) findViewById(R.id.user_nick);
        setRemark.setOnClickListener(this);
        // Must run after every findViewById above, because initData calls initListener, which
        // writes to tv_reason, btnFriend, setRemark and the other views.
        initData();

        // 若是星标好友,显示星标图标
        if (isStar) {
            iconStar.setVisibility(View.VISIBLE);
        } else {
            iconStar.setVisibility(View.GONE);

        }

    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_user_profile_layout;
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
//        上个页面传来的使用者的account
        userId = getIntent().getStringExtra("userId");
        scene = getIntent().getStringExtra("scene");
        status = getIntent().getStringExtra("status");
        // When the signed-in account stored in preferences equals the requested id, the viewer is
        // looking at their own profile.
        if (PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.accountName, "").equals(userId)) {
            status = "self";
        }
        // A missing scene extra becomes empty so the equals check below cannot throw on null.
        if (scene == null) {
            scene = "";
        }
        // In the qrcode scene userId holds the scanned content and is resolved by the QR lookup;
        // otherwise it is looked up as an account. With an empty userId no request is made, and
        // only the button setup from initListener applies.
        if (scene.equals("qrcode")) {
            if (!TextUtils.isEmpty(userId)) {
                //根据二维码调用后台接口，获取用户信息
                presenter.getUserInfoByQRCode(userId);
            }
        } else {
            if (!TextUtils.isEmpty(userId)) {
                presenter.getUserInfo("account", userId);

            }
        }
        // Runs before any reply arrives so the button and visibility follow the status known from
        // the intent; getUserInfo runs it again once userBean is set.
        initListener();
    }

    /**
     * Opens AddFriendActivity; the public method with a single View parameter matches the
     * signature Android layouts use for onClick handlers.
     */
    public void execute(View view){
        Intent intent = new Intent(UserInfoActivity.this, AddFriendActivity.class);
        startActivity(intent);
    }
    private void initListener() {

        // A non-empty type overrides status. For type addFriend, a status extra of 0 means a
        // pending request, shown as "A : hello" for name A and reason hello, with the button set
        // to pass_application; any other number means the users are already friends. Any other
        // type gives nofriend, which falls into the final else branch below.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("addFriend")) {
                tv_reason.setVisibility(View.VISIBLE);
                message = getIntent().getStringExtra("reason");
                String name = getIntent().getStringExtra("name");
                // This local int shadows the String field, which is why the assignments below use
                // this.status.
                int status = getIntent().getIntExtra("status", 0);
                msgId = getIntent().getStringExtra("msgId");
                invitePosition = getIntent().getIntExtra("position", -1);
                if (status == 0) {
                    this.status = "addFriend";
                    tv_reason.setText(name + " : " + message);
                } else {
                    this.status = "friend";
                    tv_reason.setVisibility(View.GONE);
                }
            } else {
                tv_reason.setVisibility(View.GONE);
                this.status = "nofriend";
            }
        }
        // Default label. If status is still null, the method returns here, so the button keeps
        // this text and no profile fields are filled even when userBean exists.
        btnFriend.setText(getString(R.string.add_friend));
        if (status == null) {
            return;
        }
        Log.e("msgId", "state = " + status);
        // Maps status to visible actions: self hides remark, title share and button and shows
        // tv_share; friend offers chat and remark; stranger offers add; addFriend offers accepting
        // the request.
        if (status.equals("self")) {
            setRemark.setVisibility(View.GONE);
            getTitleAdd().setVisibility(View.GONE);
            btnFriend.setVisibility(View.GONE);
            tv_share.setVisibility(View.VISIBLE);
        } else if (status.equals("friend")) {
            btnFriend.setVisibility(View.VISIBLE);
            btnFriend.setText(getString(R.string.post_messages));
            tv_share.setVisibility(View.GONE);
            setRemark.setVisibility(View.VISIBLE);
        } else if (status.equals("stranger")) {
            setRemark.setVisibility(View.GONE);
            getTitleAdd().setVisibility(View.GONE);
            btnFriend.setVisibility(View.VISIBLE);
            btnFriend.setText(getString(R.string.add_friend));
            tv_share.setVisibility(View.GONE);
        } else if (status.equals("addFriend")) {
            setRemark.setVisibility(View.GONE);
            getTitleAdd().setVisibility(View.GONE);
            btnFriend.setVisibility(View.VISIBLE);
            btnFriend.setText(getString(R.string.pass_application));
            tv_share.setVisibility(View.GONE);
        } else {
            setRemark.setVisibility(View.GONE);
            btnFriend.setVisibility(View.VISIBLE);
            btnFriend.setBackgroundColor(getResources().getColor(R.color.reuse_layout_bg));
            btnFriend.setText(getString(R.string.group_no_members_info));
            btnFriend.setTextSize(14);
            btnFriend.setTextColor(getResources().getColor(R.color.second_font_color));
            if (userBean != null) {
                userBean.setAccount(getString(R.string.invisible));
            }
            btnFriend.setClickable(false);
            tv_share.setVisibility(View.GONE);
        }

        // Fields are filled only once userBean exists, which in practice is the second call, made
        // from getUserInfo.
        if (userBean != null) {
            initRemarkLL(userBean.getName(), userBean.getRemark());
            if (!TextUtils.isEmpty(userBean.getAvatar())) {

                Glide.with(getApplicationContext())
                        .load(userBean.getAvatar())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble())
                        .into(headAvatar);
            }
            // An empty or missing gender counts as 0 (girl icon), and 1 gives the boy icon. Any
            // other number leaves the icon unchanged, and a non-numeric string makes
            // Integer.parseInt throw NumberFormatException.
            int gender = 0;
            if (userBean.getGender() != null && !userBean.getGender().isEmpty()) {
                gender = Integer.parseInt(userBean.getGender());
            }
            if (gender == 0) {
                userGender.setText(getString(R.string.icon_girl));
                this.userGender.setTextColor(getResources().getColor(R.color.icon_girl_color));
            } else if (gender == 1) {
                userGender.setText(getString(R.string.icon_boy));
                this.userGender.setTextColor(getResources().getColor(R.color.icon_boy_color));
            }

            // A star value of 1 both sets isStar and shows the icon; every other value hides it.
            isStar = userBean.getStar() == 1;
            iconStar.setVisibility(userBean.getStar() == 1 ? View.VISIBLE : View.GONE);

            // Empty signature or account falls back to the no_fill text.
            user_signature.setText(TextUtils.isEmpty(userBean.getSignature()) ? getString(R.string.no_fill) : userBean.getSignature());
            user_account.setText(TextUtils.isEmpty(userBean.getYm_account()) ? getString(R.string.no_fill) : userBean.getYm_account());
        }
    }

    //初始化备注是否显示
    public void initRemarkLL(String name, String remark) {
        // With a remark, the title shows the remark and the real name moves to the nick row.
        // Without one, the title shows the name and the row is hidden.
        if (!TextUtils.isEmpty(remark)) {
            tvUsername.setText(remark);
            ll_remark.setVisibility(View.VISIBLE);
            tvNick.setText(name);
        } else {
            tvUsername.setText(name);
            ll_remark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen by the button's current text, so the labels here must match those
        // set in initListener. For example, status friend sets post_messages, which opens
        // ChatActivity. The grey notice text matches no branch.
        int id = v.getId();
        if (id == R.id.user_friend) {
            String text = btnFriend.getText().toString();
            if (text.equals(getString(R.string.add_friend))) {
                if (userBean == null) {
                    return;
                }

                // Sends the user's id, not the account, to LimitTextActivity in add_friend mode,
                // then closes this screen.
                startActivity(new Intent(this, LimitTextActivity.class)
                        .putExtra("type", "add_friend")
                        .putExtra("userId", userBean.getId())
                );
                finish();
            } else if (text.equals(getString(R.string.post_messages))) {
                startActivity(new Intent(this, ChatActivity.class).putExtra("userId", userId));
            } else if (text.equals(getString(R.string.pass_application))) {
                // The outcome arrives in inviteResult.
                newFriendMagPresenter.inviteResult(msgId, invitePosition);
            }
        } else if (id == R.id.tv_set_remark && userBean != null) {
            startActivityForResult(new Intent(UserInfoActivity.this, UserRemarkActivity.class)
                    .putExtra("user", userBean), REQUESTCODE_REMARK);
        }
    }


    @Override
    public void getUserInfo(final String code, final Object object) {
        // The callback updates views, so its work is posted to the UI thread. Code "1" means
        // success.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code.equals("1")) {
                    // A success without a record means the user was not found; the toast is shown
                    // and the screen stays in its intent-based state.
                    if (object == null) {
                        showToast(getString(R.string.user_no_exist));
                        return;
                    }
                    userBean = (UserInfo) object;
                    // The server's status is replaced immediately below in both branches by the
                    // local friend lookup.
                    if (userBean.getStatus() != null) {
                        status = userBean.getStatus();
                    }
                    // Looks the account up in the local friend cache. No entry gives stranger; an
                    // entry whose account equals the current user's gives self; any other entry
                    // gives friend.
                    UserInfo userInfo = UserFriendEventHelper.getInstance().getUserByID(userBean.getAccount());

                    if (userInfo == null) {
                        status = "stranger";
                    } else {
                        if (userInfo.getAccount().equals(PreferenceHelper.getInstance().getCurrentUserAccount())) {
                            status = "self";
                        } else {
                            status = "friend";
                        }
                    }
                    // userId switches to the server account. In the qrcode scene it held scanned
                    // content, and chat, delete, star and remark calls below need the account.
                    userId = userBean.getAccount();
                    Log.e("mbc_default", "info name" + userBean.getName());
                    initListener();
                } else {
                    // On failure the payload is expected to be the error message String handed to
                    // resultCode.
                    resultCode(code, (String) object);
                }
            }
        });
    }

    /**
     * Kept as a field so favoriteResult and the blacklist methods can dismiss the bottom sheet
     * that showDialog creates.
     */
    Dialog dialog;


    @Override
    public void favoriteResult(final String code, final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes both the bottom sheet and the LoadingDialog opened when the star item was
                // tapped.
                dialog.dismiss();
                LoadingDialog.dismiss(UserInfoActivity.this);
                if (code.equals("1")) {
                    // The flag is flipped locally rather than re-read from the server, then
                    // written to the friend cache as "1" or "0" under userId.
                    isStar = !isStar;
                    if (isStar) {
                        iconStar.setVisibility(View.VISIBLE);
                        UserFriendEventHelper.getInstance().updateUserInfo(userId, "star", "1");
                        showToast("已标记为星标好友");
                    } else {
                        iconStar.setVisibility(View.GONE);
                        UserFriendEventHelper.getInstance().updateUserInfo(userId, "star", "0");
                        showToast("已取消为星标好友");
                    }

                    ContactsListActivity contactsListActivity = new ContactsListActivity();
                    contactsListActivity.refresh();
                } else {
                    resultCode(code, result);
                }
            }
        });
    }

    /**
     * Public with a View parameter, matching the signature of layout onClick handlers; opens the
     * bottom action sheet.
     */
    public void onTabClicked(View view) {
        showDialog();
    }

    private void showDialog() {
        // Labels and icons are parallel lists indexed by row. ArrayAdapter takes its row count
        // from the labels, so only the first two icon strings are read.
        List<String> stringList = new ArrayList<>();
        List<String> imgStr = new ArrayList<>();
        imgStr.add(getString(R.string.icon_user_delete));
        imgStr.add(getString(R.string.icon_user_black));
        imgStr.add(getString(R.string.icon_user_star));
        stringList.add(getString(R.string.delete_friend));

        // The second label reflects the current star state, so the same row either sets or clears
        // the star.
        if (isStar) {
            stringList.add("取消星标好友");
        } else {
            stringList.add("标为星标好友");
        }

        dialog = new Dialog(this, R.style.share_dialog);
        dialog.setContentView(R.layout.chat_user_profile_dialog_list);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        this.setFinishOnTouchOutside(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) dialog.findViewById(R.id.list_chat_profile_dialog);
        DialogAdapter dialogAdapter = new DialogAdapter(this,
                R.layout.chat_user_profile_dialog_item,
                stringList,
                imgStr);
        listView.setAdapter(dialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 deletes the friend, with the result in deleteUser. Row 1 shows a loading
                // dialog and toggles the star through editFavorite, with the result in
                // favoriteResult. Row 1 is ignored while userBean is null.
                if (position == 0) {
                    contactPresenter.deleteUser(userId);
                    ContactsListActivity contactsList = new ContactsListActivity();
                    contactsList.refresh();

                } else if (position == 1 && userBean != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.show(UserInfoActivity.this, getString(R.string.loading_message));
                        }
                    });
                    presenter.editFavorite(userBean.getAccount());
                }
            }
        });
        // Showing a dialog on a finishing activity can throw WindowManager.BadTokenException,
        // hence the check.
        if (!isFinishing())
            dialog.show();
    }

    @Override
    public void deleteUser(final String code, String result) {
        // On success the toast and finish are posted to the UI thread. Failures go straight to
        // resultCode on the calling thread.
        if (code.equals("1")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.delete_success));
                    finish();
                }
            });
        } else {
            resultCode(code, result);
        }
    }

    /**
     * Caches the icon and label views of one row so a recycled row skips findViewById.
     */
    class ViewHolder {
        private IconTextView tv_img;
        private TextView tv_item;

        public ViewHolder(View view) {
            tv_img = (IconTextView) view.findViewById(R.id.img_dialog_item);
            tv_item = (TextView) view.findViewById(R.id.tv_dialog_item);
        }
    }

    /**
     * Binds labels through ArrayAdapter and draws each row's icon from the icon list at the same
     * position.
     */
    public class DialogAdapter extends ArrayAdapter<String> {
        int res;
        Context contexts;
        List<String> imgStrs;

        public DialogAdapter(Context context, int resource, List<String> objects, List<String> objectStr) {
            super(context, resource, objects);
            this.res = resource;
            this.contexts = context;
            this.imgStrs = objectStr;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Inflates a row only when there is no recycled view. A recycled view carries its
            // ViewHolder in its tag.
            if (convertView == null) {
                view = LayoutInflater.from(contexts).inflate(res, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_item.setText(getItem(position));
            // The icon list must have at least as many entries as there are labels, or get throws
            // IndexOutOfBoundsException.
            holder.tv_img.setText(imgStrs.get(position));
            return view;
        }
    }


    /**
     * Shows a progress dialog that a touch outside cannot close, then posts the outcome from a
     * worker thread back to the UI thread. That work dismisses the progress dialog and, if
     * present, the bottom sheet.
     */
    protected void moveToBlacklist(final String account) {
        final ProgressDialog pd = new ProgressDialog(this);
        String st1 = getResources().getString(R.string.Is_moved_into_blacklist);
        final String st2 = getResources().getString(R.string.Move_into_blacklist_success);
        final String st3 = getResources().getString(R.string.Move_into_blacklist_failure);
        pd.setMessage(st1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 仅提示结果，未调用黑名单接口
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showToast("添加黑名单");
                            pd.dismiss();
                            Toast.makeText(UserInfoActivity.this, st2, Toast.LENGTH_SHORT).show();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(UserInfoActivity.this, st3, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }).start();

    }

    /**
     * Same flow as moveToBlacklist, using the move-out texts.
     */
    protected void removeFromBlacklist(final String account) {
        final ProgressDialog pd = new ProgressDialog(this);
        String st1 = getResources().getString(R.string.move_out_backlist);
        final String st2 = getResources().getString(R.string.move_out_backlist_success);
        final String st3 = getResources().getString(R.string.move_out_backlist_failed);

        pd.setMessage(st1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 仅提示结果，未调用黑名单接口
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(UserInfoActivity.this, st2, Toast.LENGTH_SHORT).show();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(UserInfoActivity.this, st3, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }).start();

    }

    /**
     * Reason text from the addFriend intent, shown after the sender's name in tv_reason.
     */
    String message;

    @Override
    public void getUnAcceptApply(final String code, final Object object) {

    }

    @Override
    public void inviteResult(String code, final String result, String account, int position) {
        // On success, asks the presenter for the new friend's record and forwards the position.
        // Failures show the server's message on the UI thread.
        if (code.equals("1")) {
            newFriendMagPresenter.getUserFriend(account, position);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UserInfoActivity.this, result, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void userInfoResult(String code, UserInfo userBean, int position) {
        // Adds the accepted user to the friend cache and marks the conversation valid. The
        // position then returns with RESULT_OK before the screen closes.
        if (code.equals("1")) {
            UserFriendEventHelper.getInstance().addUserFriend(userBean);
            IMHelper.getInstance().markConversationVaild(userBean.getAccount());
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Any non-"1" code is logged and shown with the generic ApiConfig.busyMessage.
            LogIM.INSTANCE.e("添加好友失败", "网络出错");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UserInfoActivity.this, ApiConfig.busyMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing or empty remark is stored as empty in the friend cache and conversation name.
        // The header is redrawn only for a non-empty remark, so a cleared remark shows after the
        // next load.
        if (requestCode == REQUESTCODE_REMARK && resultCode == RESULT_OK) {
            String remark;
            if (TextUtils.isEmpty(data.getStringExtra("remark"))) {
                remark = "";
            } else {
                remark = data.getStringExtra("remark");
            }
            UserFriendEventHelper.getInstance().updateUserInfo(userId, "remark", remark);
            IMHelper.getInstance().updateConversationName(userId, remark);
            if (!TextUtils.isEmpty(remark)) {
                initRemarkLL(userBean.getName(), remark);
            }
        }
    }

    private boolean isFavorite(String target) {
        return false;
    }

}
