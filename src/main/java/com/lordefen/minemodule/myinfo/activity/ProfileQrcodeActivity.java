/*
 * Shows a QR code card for either the current user or a group, chosen by the "groupid" intent
 * extra. A value of "0" asks QrCodePresenter for the personal code, and any other non-empty value
 * asks for that group's code. The presenter answers in getQrCode, which draws the returned text
 * into a bitmap, fills in the name and avatar, and keeps the bitmap in qrBitmap. The long-press
 * save sheet and onTabClicked later read that bitmap. A loading dialog opens only when no cached
 * user info exists, and the first answer closes it.
 */
package com.lordefen.minemodule.myinfo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.ohhongmu.share.activity.ShareActivity;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import app.mine.presenter.QrCodePresenter;
import app.user.GroupInfo;
import app.user.UserInfo;

import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.PreferenceHelper;
import app.util.QrCodeUtil;

import com.baoyz.actionsheet.ActionSheet;

import com.lordefen.ohhongmu.R;

@Route(path = "/mine/ProfileQrcodeActivity")
public class ProfileQrcodeActivity extends MyBaseActivity implements QrCodeView {

    private static final String LOG_TAG = "PerQRCodeActivity";

    /**
     * Its answers arrive in getQrCode through the QrCodeView callback.
     */
    private app.mine.presenter.QrCodeView qrcodePresenter = new QrCodePresenter(this);

    ImageView qrImageView;
    ImageView avatarView;
    TextView nameView;
    TextView regionView;
    TextView hintView;


    String groupName;
    boolean isQrReady;
    /**
     * Null until getQrCode draws a code; the save sheet checks it before writing, and sharing
     * passes along whatever value it holds.
     */
    Bitmap qrBitmap;
    String groupId, userNickName;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the ActionSheet theme that showSaveDialog relies on.
        setTheme(R.style.ActionSheetStyleiOS7);
        applyDecorFlags();
    }

    @Override
    protected void initView() {
        groupId = getIntent().getStringExtra("groupid");
        getTitleBack().setVisibility(View.VISIBLE);
        qrImageView = (ImageView) this.findViewById(R.id.per_qr_img);
        avatarView = (ImageView) this.findViewById(R.id.per_qr_avatar);
        nameView = (TextView) this.findViewById(R.id.per_qr_name);
        regionView = (TextView) this.findViewById(R.id.per_qr_region);
        hintView = (TextView) this.findViewById(R.id.qr_hint);


        // Used only in the share description built by onTabClicked.
        userNickName = PreferenceHelper.getInstance().getValueFromPreferences("nickName", null);

        qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                // Returning false leaves the long press unconsumed, so other long-click handling
                // for the view may still run.
                return false;
            }
        });


        // Cached user info lets the name and avatar show before the network answer arrives; when
        // it is missing, a loading dialog covers the wait.
        UserInfo info = UserFriendEventHelper.getInstance().getMyInfo();

        if (info == null) {
            loadingDialog = LoadingDialog.show(this, getString(R.string.qr_code_generating));
        }


        // A null or empty id requests nothing, leaving the card blank.
        if (!TextUtils.isEmpty(groupId)) {
            if (groupId.equals("0")) { //个人二维码
                qrcodePresenter.getProfileQrcode();
                getTitleName().setText(getString(R.string.qr_code_card));
                if (info != null) {
                    nameView.setText(info.getName());
                    if (!TextUtils.isEmpty(info.getAvatar())) {
                        Glide.with(this).
                                load(info.getAvatar()).
                                placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble()).
                                into(avatarView);
                    }
                }
            } else {

                // Only group cards show the share action in the title bar.
                getTitleAdd().setVisibility(View.VISIBLE);
                getTitleAdd().setText(getString(R.string.icon_share_to_more));

                qrcodePresenter.getGroupQrcode(groupId);
                bindGroupId(groupId);
                getTitleName().setText(getString(R.string.group_qr_code_card));
                hintView.setText(getString(R.string.group_qr_code_tip));
            }
        }

    }

    @Override
    protected int initLayoutId() {
        return R.layout.profile_qrcode_layout;
    }

    private void showSaveDialog() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.abrogate))
                .setOtherButtonTitles(getString(R.string.save_picture))
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (index == 0) {
                    // Each save writes a new file at the root of external storage, named by the
                    // current time in milliseconds.
                    String path = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";

                    if (qrBitmap == null) {
                        showToast(getString(R.string.loading_failure));
                        return;
                    }

                    if (ImageLoader.saveImageToLocal(path, qrBitmap)) {
                        showToast(getString(R.string.save_success));
                    } else {
                        showToast(getString(R.string.save_failure));
                    }
                }
            }
        }).show();
    }


    /**
     * Sends the QR bitmap to ShareActivity, with a title and description built from groupName,
     * which getQrCode sets for group cards, and the stored nickname.
     */
    public void onTabClicked(View v) {

        startActivity(new Intent(this, ShareActivity.class)
                        .putExtra("type", "qrcode")
                        .putExtra("share_bmp", qrBitmap)
                        .putExtra("share_title", getString(R.string.share_group_title) + groupName)
                        .putExtra("share_description", getString(R.string.share_group_desp) + userNickName + "," + getString(R.string.share_group_title) + groupName)
        );

    }

    public void back(View v) {
        finish();
    }

    @Override
    public void getQrCode(String code, Object obj) {
        // The dialog is dismissed on both success and failure.
        if (loadingDialog != null) {
            LoadingDialog.dismiss(this);
        }
        if (code.equals("1")) {
            // A null or "0" id marks a personal result, so obj is cast to UserInfo; any other id
            // means obj is a GroupInfo.
            if (groupId == null || groupId.equals("0")) {
                UserInfo userInfo = ((UserInfo) obj);
                // An empty code shows the qrcode_cry image and leaves qrBitmap unset. Otherwise
                // the code text is drawn into a bitmap 140 dp square, converted to pixels for this
                // screen's density.
                if (TextUtils.isEmpty(userInfo.getQrcode())) {
                    qrImageView.setImageResource(R.drawable.qrcode_cry);

                } else {

                    // 去生成二维码
                    Bitmap bitmap = QrCodeUtil.createQRImage(userInfo.getQrcode(), DensityUtils.dp2px(this, 140), DensityUtils.dp2px(this, 140), 0);
                    qrImageView.setImageBitmap(bitmap);
                    qrBitmap = bitmap;
                }

                nameView.setText(userInfo.getName());
                Glide.with(this).
                        load(userInfo.getAvatar()).
                        into(avatarView);
            } else {
                GroupInfo groupInfo = ((GroupInfo) obj);
                if (TextUtils.isEmpty(groupInfo.getGroup_QRCode())) {
                    qrImageView.setImageResource(R.drawable.qrcode_cry);
                } else {

                    // 生成二维码去
                    Bitmap bitmap = QrCodeUtil.createQRImage(groupInfo.getGroup_QRCode(), DensityUtils.dp2px(this, 140), DensityUtils.dp2px(this, 140), 1);
                    qrImageView.setImageBitmap(bitmap);
                    qrBitmap = bitmap;

                }

                nameView.setText(groupInfo.getGroup_name());
                // Kept for the share title and description in onTabClicked.
                groupName = groupInfo.getGroup_name();


                Glide.with(this).
                        load(groupInfo.getGroup_avatar()).
                        into(avatarView);
            }
        } else {
            // Every failure code is reported with the same fixed not-logged-in message.
            resultCode(code, "您还未登录,请先去登录");
        }

    }

    protected void applyDecorFlags() {

        // From Honeycomb up to before KitKat the navigation bar is only hidden. From KitKat on,
        // sticky immersive mode lets a swipe show the bar briefly before it hides again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void bindGroupId(String groupId) {
    }
}
