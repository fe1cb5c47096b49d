/*
 * Shows and edits the signed-in user's profile. initView binds the views, reads the login status
 * and asks ProfileEditPresenter for the profile. The answer arrives in getUserProfile, which fills
 * the nickname, account, signature, gender and avatar views and the userInfo field. Every tap on a
 * bound row goes through execute: it first routes users who are not logged in, or who lack a bound
 * phone, away from this screen, then opens a text editor, the QR card, the photo picker or the
 * gender dialog. Text edits come back through onActivityResult. An avatar change runs picker
 * callback, upload, getServerId, presenter.updateAvatar and then updateAvatar, and gender choices
 * return in updateGender.
 */
package com.lordefen.minemodule.myinfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.common.ViewStyles;
import com.lordefen.basemodule.widget.IconTextView;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.minemodule.improve.view.IImproveView;
import com.lordefen.minemodule.setting.view.AccountSettingActivity;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import app.user.UserInfo;

import app.mine.presenter.ProfileEditPresenter;
import app.mine.presenter.ProfileEditView;

import app.util.ImageLoader;
import app.util.PreferenceHelper;

import com.lordefen.ohhongmu.R;

import presenter.ImproveImpl;
import presenter.ImprovePresenter;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.List;

public class ProfileActivity extends MyBaseActivity implements IImproveView, ProfileView {


    /**
     * Request codes for the three ProfileTextActivity editors; onActivityResult matches on them to
     * pick which TextView receives the returned "content" extra.
     */
    private static final int REQUEST_NICKNAME = 1001;
    private static final int REQUEST_SIGNATURE = 1002;
    private static final int REQUEST_ACCOUNT = 1003;

    /**
     * Handles profile reads and the gender and avatar updates, answering through this activity's
     * ProfileView callbacks.
     */
    ProfileEditView presenter = new ProfileEditPresenter(this);
    /**
     * Uploads the picked avatar file; its answer arrives in getServerId through the IImproveView
     * interface.
     */
    ImprovePresenter avatarPresenter = new ImproveImpl(this);

    @BindView(R.id.tv_profile_nickname)
    TextView tv_nick;
    @BindView(R.id.tv_profile_account)
    TextView tv_account;
    @BindView(R.id.tv_profile_signature)
    TextView tv_sign;
    @BindView(R.id.tv_profile_gender)
    TextView tv_gender;
    @BindView(R.id.img_profile_avatar)
    ImageView img_avatar;
    @BindView(R.id.tv_share)
    ImageView tv_share;


    /**
     * Assigned only in loadUserProfile, while onResume dereferences it, so loadUserProfile must
     * have run before the first onResume.
     */
    PreferenceHelper preferenceManager;
    /**
     * Null until getUserProfile succeeds, and while it is null execute refuses every edit and
     * opens login instead.
     */
    UserInfo userInfo;
    LoadingDialog loadingDialog;
    /**
     * URL of the last uploaded avatar, stored by getServerId and pushed to the chat user cache
     * when updateAvatar succeeds.
     */
    String avatarUrl;
    /**
     * Kept so updateGender can dismiss the dialog once the server answers.
     */
    Dialog genderDialog;

    private int loginStatus; //登录状态：0 未登录，2 需先绑定手机号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        getTitleName().setText(getString(R.string.self_info));
        getTitleBack().setVisibility(View.VISIBLE);
        getTitleBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Read once here, and execute checks this stored value on every tap, so a login change
        // made while the screen is open is not seen here.
        loginStatus = PreferenceHelper.getInstance().getValueFromInt("is_logining", 0);
        ViewStyles.roundShareView(tv_share);
        loadUserProfile();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.profile_layout;
    }

    private void loadUserProfile() {
        preferenceManager = PreferenceHelper.getInstance();
        presenter.getUserProfile();
    }



    @Override
    public void getUserProfile(String code, Object obj) {
        // Any code other than "1" means obj carries an error message, which is cast to String and
        // shown through resultCode.
        if (code.equals("1")) {
            UserInfo user = (UserInfo) obj;
            if (user != null) {
                userInfo = user;
                tv_nick.setText(user.getName());
                if (user.getSignature() != null)
                    tv_sign.setText(user.getSignature());
                else
                    tv_sign.setText("");
                // A missing account leaves the row clickable so one can be set, and once an
                // account is set the row is locked; onResume applies the same rule from the stored
                // "user_account" preference.
                if (user.getYm_account() == null) {
                    tv_account.setText(getString(R.string.no_setting));
                    findViewById(R.id.rl_profile_account).setClickable(true);
                } else {
                    tv_account.setText(user.getYm_account());
                    findViewById(R.id.rl_profile_account).setClickable(false);
                }
                // An empty gender, or any code outside "0" to "2", also shows the "other" label.
                if (!TextUtils.isEmpty(user.getGender())) {
                    //0: 其他 1：男 2：女
                    if (user.getGender().equals("0"))
                        tv_gender.setText(getString(R.string.other));
                    else if (user.getGender().equals("1"))
                        tv_gender.setText(getString(R.string.man));
                    else if (user.getGender().equals("2")) {
                        tv_gender.setText(getString(R.string.women));
                    } else {
                        tv_gender.setText(getString(R.string.other));
                    }
                } else {
                    tv_gender.setText(getString(R.string.other));
                }

                //显示头像
                Glide.with(this).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_avatar);
            } else {
                // Success without a user still sets userInfo, so execute passes its null check and
                // the editors open with empty content.
                userInfo = new UserInfo();
            }

        } else {
            resultCode(code, (String) obj);
        }
    }


    /**
     * Required by the interface; results reported here are ignored.
     */
    @Override
    public void getResult(String resultCode, String str) {
    }

    @Override
    public void getUpdateResult(String resultCode, String str) {
        // Success needs no action here; only failure codes are passed to resultCode.
        if (!resultCode.equals("1")) resultCode(resultCode, str);
    }

    @Override
    public void updateAvatar(String resultCode, String errorMsg) {
        // Closes the loading dialog opened in photoSelectCallback, on success and failure alike.
        if (loadingDialog != null) {
            LoadingDialog.dismiss(this);
        }
        if (resultCode.equals("1")) {
            // Pushes the avatarUrl stored earlier by getServerId to the chat layer's record of the
            // current user.
            UserFriendEventHelper.getInstance().updateUserInfo(PreferenceHelper.getInstance().getCurrentUserAccount(), "avatar", avatarUrl);
            // UI work is posted with runOnUiThread so the callback can be delivered on any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.upload_avatar_success));
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultCode(resultCode, errorMsg);
                }
            });
        }
    }


    @Override
    public void updateGender(String resultCode, final String gender) {
        // The dialog is closed before the result is handled, whether the update succeeded or not.
        if (genderDialog != null && genderDialog.isShowing()) {
            genderDialog.dismiss();
        }
        if (resultCode.equals("1")) {
            // Posting to the main looper keeps the TextView update on the UI thread whatever
            // thread delivered the result.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only "0", "1" and "2" change the label; any other value leaves the previous
                    // text in place.
                    switch (gender) {
                        //0: 其他 1：男 2：女
                        case "0":
                            tv_gender.setText(getString(R.string.other));
                            break;
                        case "1":
                            tv_gender.setText(getString(R.string.man));
                            break;
                        case "2":
                            tv_gender.setText(getString(R.string.women));
                            break;
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure the gender argument is what gets passed to resultCode as the
                    // message.
                    resultCode(resultCode, gender);
                }
            });
        }

    }

    /**
     * Single click handler for all the bound views; ProfileActivity_ViewBinding attaches the
     * listeners that call it.
     */
    @OnClick({R.id.rl_profile_nickname,
            R.id.rl_profile_account,
            R.id.rl_profile_signature,
            R.id.rl_profile_qrcode,
            R.id.img_profile_avatar,
            R.id.tv_share,
            R.id.tv_profile_gender})
    public void execute(View view) {
        int id = view.getId();
        // Guards run in order: phone binding, then login, then a loaded profile. The first two
        // also close this screen, while the third only opens login.
        if (loginStatus == 2) {
            startActivity(new Intent(this, AccountSettingActivity.class));
            Toast.makeText(this, "请先绑定手机号", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (loginStatus == 0) {
            ARouter.getInstance().build("/login/LoginActivity").navigation();
            Toast.makeText(this, "您还未登录,请先登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (userInfo == null) {
            Toast.makeText(this, "登录状态出错,请重新登录", Toast.LENGTH_SHORT).show();
            ARouter.getInstance().build("/login/LoginActivity").navigation();
            return;
        }

        // Each text field opens ProfileTextActivity with a "type" key and the current value as
        // "content"; the request code decides which view onActivityResult updates.
        if (R.id.rl_profile_nickname == id) {
            startActivityForResult(ProfileTextActivity.getIntent(this)
                    .putExtra("type", "name")
                    .putExtra("content", userInfo.getName()), REQUEST_NICKNAME);
        } else if (R.id.rl_profile_account == id) {
            startActivityForResult(ProfileTextActivity.getIntent(this)
                    .putExtra("type", "artLeagueAccount")
                    .putExtra("content", userInfo.getYm_account()), REQUEST_ACCOUNT);
        } else if (R.id.rl_profile_signature == id) {
            startActivityForResult(ProfileTextActivity.getIntent(this)
                    .putExtra("type", "signature")
                    .putExtra("content", userInfo.getSignature()), REQUEST_SIGNATURE);
        } else if (R.id.rl_profile_qrcode == id) {
            // ProfileQrcodeActivity treats group id "0" as the personal card and any other
            // non-empty id as a group.
            startActivity(new Intent(this, ProfileQrcodeActivity.class)
                    .putExtra("groupid", "0"));//自己本身二维码
        } else if (R.id.img_profile_avatar == id) {

            // Opens the gallery picker; the chosen photo comes back in photoSelectCallback.
            ImageLoader.getInstance(this).configGall(photoSelectCallback);
        } else if (R.id.tv_share == id) {
            ARouter.getInstance().build("/chat/AddFriendActivity").navigation();
        } else if (R.id.tv_profile_gender == id) {
            showGenderDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String content;
        // Only RESULT_OK with non-null data updates a view, and the text shown is taken straight
        // from the returned "content" extra without reloading the profile.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NICKNAME:
                    if (null != data) {
                        content = data.getStringExtra("content");
                        tv_nick.setText(content);
                    }
                    break;
                case REQUEST_SIGNATURE:
                    if (null != data) {
                        content = data.getStringExtra("content");
                        tv_sign.setText(content);
                    }
                    break;
                case REQUEST_ACCOUNT:
                    if (null != data) {
                        content = data.getStringExtra("content");
                        tv_account.setText(content);
                    }
                default:
                    break;
            }
        } else if (resultCode == 1002) {
            setResult(1002);
            finish();
        }

    }

    //选取图片后的回调
    private cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback photoSelectCallback =
            new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {
                // On a pick, the photo is shown at once as a local preview, a loading dialog opens
                // and the file is uploaded; the server round trip then continues in getServerId
                // and updateAvatar.
                @Override
                public void onHandleSuccess(int i, List<PhotoInfo> list) {
                    if (list != null) {
                        // Only the first selected photo is used.
                        String path = list.get(0).getPhotoPath();
                        Bitmap bitmap = ImageLoader.pathToBitmap(path);
                        img_avatar.setImageBitmap(bitmap);
                        img_avatar.postInvalidate();

                        // loadingDialog
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stored so that updateAvatar and getServerId see a dialog is open
                                // and dismiss it.
                                loadingDialog = LoadingDialog.show(ProfileActivity.this,
                                        getString(R.string.upload_message));
                            }
                        });
                        // 上传
                        File file = new File(path);
                        avatarPresenter.upLoadAvatar(file);
                    } else {
                        showToast(getString(R.string.avatar_size_not_confirm));
                    }

                }

                // Picker failures are ignored, leaving the current avatar on screen.
                @Override
                public void onHandleFailure(int i, String s) {

                }
            };

    @Override
    protected void onResume() {
        super.onResume();
        // Locks the account row once an account is stored in preferences, matching the rule
        // getUserProfile applies, for example after returning from the account editor.
        if (TextUtils.isEmpty(preferenceManager.getValueFromPreferences("user_account", null))) {
            findViewById(R.id.rl_profile_account).setClickable(true);
        } else {
            findViewById(R.id.rl_profile_account).setClickable(false);
        }
    }

    @Override
    public void getServerId(String resultCode, String errorMsg, String url) {

        //获取失败，取消加载对话框
        if (resultCode.equals("1")) { //成功Code
            // On success the second argument, despite its name, is what is sent to
            // presenter.updateAvatar, and url is kept for updateAvatar's chat-cache update. The
            // loading dialog stays open until updateAvatar answers.
            presenter.updateAvatar(errorMsg);
            setAvatarUrl(url);
        } else {
            if (loadingDialog != null) {
                LoadingDialog.dismiss(this);
            }
            resultCode(resultCode, errorMsg);
        }

    }



    /**
     * 显示选择性别的对话框
     */
    private void showGenderDialog() {
        // A new dialog is built on each call and kept in genderDialog so updateGender can close
        // it.
        genderDialog = new Dialog(this, R.style.gender_dialog);
        genderDialog.setContentView(R.layout.improver_gender_dialog);
        genderDialog.setCanceledOnTouchOutside(true);
        genderDialog.setCancelable(true);
        IconTextView sex_male = (IconTextView) genderDialog.findViewById(R.id.sex_male);
        IconTextView sex_female = (IconTextView) genderDialog.findViewById(R.id.sex_female);
        // The current label decides which icon gets the theme colour: woman highlights female, man
        // highlights male, and "other" or "not chosen" leave both grey.
        final String gender = tv_gender.getText().toString();
        if (gender.equals(getString(R.string.women))) {
            sex_female.setTextColor(ThemeHolder.getLordefenTheme().getThemeColor());
            sex_male.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
        } else if (gender.equals(getString(R.string.man))) {
            sex_male.setTextColor(ThemeHolder.getLordefenTheme().getThemeColor());
            sex_female.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
        } else if (gender.equals(getString(R.string.other))) {
            sex_male.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
            sex_female.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
        } else if (gender.equals(getString(R.string.no_choose))) {
            sex_male.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
            sex_female.setTextColor(ContextCompat.getColor(this, R.color.icon_uncheck_color));
        }
        // Only male ("1") and female ("2") can be picked here, and the dialog stays open until
        // updateGender answers.
        sex_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.updateGender("1");
            }
        });
        sex_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.updateGender("2");
            }
        });
        genderDialog.show();
    }

    private void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatar_url() {
        return avatarUrl;
    }


}
