/*
 * Shows the user's QR code, avatar and nickname in a dialog-styled activity that closes on an
 * outside touch. onCreate binds the views, shows a loading dialog and asks the presenter for the
 * profile QR code, and the answer comes back through getQrCode. Key "1" fills the views from a
 * UserInfo. Key "403" signs the user out of IM, push, the stored session and analytics, then
 * routes to the login screen. Any other key only dismisses the loading dialog.
 */
package com.lordefen.minemodule.myinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import cn.jpush.android.api.JPushInterface;

import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.hyphenate.easeui.utils.IMHelper;
import com.tencent.imsdk.TIMCallBack;

import app.mine.presenter.QrCodePresenter;
import app.user.UserInfo;
import app.util.DensityUtils;
import app.util.PreferenceHelper;
import app.util.QrCodeUtil;

import com.lordefen.ohhongmu.R;

public class QrCodeDialogActivity extends FragmentActivity implements QrCodeView {
    private ImageView qrImage;
    public static final String TAG = "QrCodeDialogActivity";

    @Override
    public void getQrCode(String key, Object o) {
        if (loadingDialog != null) {
            LoadingDialog.dismiss(this);
        }
        if (key.equals("1")) {
            // On key "1" the payload must be a UserInfo, or the cast throws ClassCastException.
            UserInfo userInfo = (UserInfo) o;
            String avatarSrc = userInfo.getAvatar();
            String qrImageSrc = userInfo.getQrcode();
            String nickName = userInfo.getName();
            if (TextUtils.isEmpty(qrImageSrc)) {
                // An empty qrcode value shows the qrcode_cry drawable instead of a code.
                qrImage.setImageResource(R.drawable.qrcode_cry);
            } else {
                // The qrcode string is encoded on the device into a square bitmap 140dp wide and
                // high.
                Bitmap code = QrCodeUtil.createQRImage(qrImageSrc, DensityUtils.dp2px(this, 140), DensityUtils.dp2px(this, 140), 0);
                qrImage.setImageBitmap(code);
            }
            if (!TextUtils.isEmpty(avatarSrc)) {
                // DiskCacheStrategy.ALL keeps both the source and the resized image on disk; the
                // theme's default image shows while loading.
                Glide.with(QrCodeDialogActivity.this)
                        .load(avatarSrc)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble())
                        .into(avatarImage);
            }
            if (!TextUtils.isEmpty(nickName)) {
                nicknameText.setText(nickName);
            }
        } else if (key.equals("403")) {
            Toast.makeText(QrCodeDialogActivity.this, "您还未登录,请先去登录", Toast.LENGTH_SHORT).show();
            // Both callbacks are empty, so the rest of the sign-out goes ahead without waiting for
            // the IM logout to finish.
            IMHelper.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                }
            });
            JPushInterface.clearAllNotifications(getApplicationContext());
            //停止极光推送
            JPushInterface.stopPush(getApplicationContext());
            //设置全局极光推送为关闭状态
            PreferenceHelper.getInstance().setValueToBoolean("Jpush_alisa", false);
            //设置为未登录状态
            PreferenceHelper.getInstance().setValueToInt("is_logining", 0);
            // Clearing the stored auth token ends the local session before the login screen opens.
            PreferenceHelper.getInstance().setValueToPreferences("mbcore-auth-token", "");
            com.umeng.analytics.MobclickAgent.onProfileSignOff();
            // Opens the login screen by its ARouter path, then closes this dialog.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/LoginActivity").navigation();
            finish();
        }
    }

    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView titleText;

    /**
     * Carries no extras; onCreate fetches everything itself.
     */
    public static Intent newInstance(Activity activity) {
        return new Intent(activity, QrCodeDialogActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.qrcode_dialog);
        qrImage = (ImageView) findViewById(R.id.qr_image);
        avatarImage = (ImageView) findViewById(R.id.qrcode_avatar);
        nicknameText = (TextView) findViewById(R.id.qrcode_nickname);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onCreate is on the UI thread, so runOnUiThread runs this at once and the dialog
                // is up before the request starts.
                loadingDialog = LoadingDialog.show(QrCodeDialogActivity.this, getString(R.string.loading_message));
            }
        });
        // The reply reaches getQrCode, which touches views without posting, so it must be
        // delivered on the UI thread.
        presenter.getProfileQrcode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1002 from a started activity is passed on to this activity's caller, and the
        // dialog closes.
        if (resultCode == 1002) {
            setResult(1002);
            finish();
        }
    }

    /**
     * Fully qualified because this package declares its own QrCodeView. Field initialisers run
     * before onCreate, so the presenter is ready when getProfileQrcode is called.
     */
    app.mine.presenter.QrCodeView presenter = new QrCodePresenter(this);

    Bitmap qrBitmap;
    LoadingDialog loadingDialog;

}
