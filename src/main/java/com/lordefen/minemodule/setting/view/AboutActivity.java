package com.lordefen.minemodule.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.common.ViewStyles;
import com.lordefen.ohhongmu.share.activity.IShareView;
import com.lordefen.ohhongmu.share.activity.ShareActivity;
import com.lordefen.ohhongmu.share.presenter.ShareImpl;
import com.lordefen.ohhongmu.share.presenter.SharePresenter;

import com.lordefen.ohhongmu.R;

import app.util.ApiConfig;
import app.util.HttpResult;
import app.util.PreferenceHelper;

public class AboutActivity extends MyBaseActivity implements IShareView {

    /**
     * These four are filled by getShareContent on success and read by execute; they stay null
     * until the share request answers.
     */
    String shareUrl;
    String shareTitle;
    String shareImage;
    String shareDescription;
    String themeKeyWord;

    TextView rightText;
    TextView copyrightText;
    TextView phoneText;
    TextView editionText;
    ImageView qrImage;

    /**
     * Created with this activity as its IShareView; the result is handled in getShareContent.
     */
    SharePresenter sharePresenter = new ShareImpl(this);

    @Override
    protected int initLayoutId() {
        return R.layout.setting_about_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Must come before loadAboutInfo, which calls contains on themeKeyWord and would throw on
        // null.
        themeKeyWord = ThemeHolder.getLordefenTheme().getThemeKeyWord();
        getTitleName().setText("关于示例应用");
        getTitleBack().setVisibility(View.VISIBLE);
        // Sent before the views are bound; this order works because the success callback only
        // stores strings and touches no views.
        sharePresenter.getShareContent(ApiConfig.appType, null);
        editionText = (TextView) findViewById(R.id.edition);
        Button btnShareFriend = (Button) findViewById(R.id.btn_share_friend);
        ImageView aboutFire = (ImageView) findViewById(R.id.about_fire);
        rightText = (TextView) findViewById(R.id.tv_right);
        copyrightText = (TextView) findViewById(R.id.about_copyright);
        phoneText = (TextView) findViewById(R.id.about_phone);
        aboutFire.setImageResource(ThemeHolder.getLordefenTheme().getAboutFireDrawble());
        ViewStyles.btnBigStates(btnShareFriend);
        qrImage = (ImageView) findViewById(R.id.about_qr);
        loadAboutInfo();
    }

    private void loadAboutInfo() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.getValueFromPreferences("about_title", "");
        String copyright = preferenceHelper.getValueFromPreferences("about_copyright", "");
        String contactPhone = preferenceHelper.getValueFromPreferences("about_phone", "");
        String qrCodeUrl = preferenceHelper.getValueFromPreferences("about_qrcode", "");
        String phone;
        // A stored about_phone is used first. Otherwise the theme keyword picks the gs or hm
        // contact string: a keyword containing "guoshi" picks gs.
        if (!TextUtils.isEmpty(contactPhone)) {
            phone = contactPhone;
        } else {
            phone = themeKeyWord.contains("guoshi") ? getString(R.string.gs_contact_way) : getString(R.string.hm_contact_way);
        }
        String contactText = String.format(getString(R.string.contact_information), phone);
        rightText.setVisibility(TextUtils.isEmpty(copyright) ? View.GONE : View.VISIBLE);
        copyrightText.setVisibility(TextUtils.isEmpty(copyright) ? View.GONE : View.VISIBLE);
        copyrightText.setText(TextUtils.isEmpty(copyright) ? getString(themeKeyWord.contains("guoshi") ? R.string.gs_copyright_company : R.string.hm_copyright_company) : copyright);
        // Visibility depends on the stored phone alone, not on the fallback number used in
        // contactText.
        this.phoneText.setVisibility(TextUtils.isEmpty(contactPhone) ? View.GONE : View.VISIBLE);
        this.phoneText.setText(contactText);
        // The qrcode drawable shows while the stored URL loads.
        Glide.with(getApplicationContext()).load(qrCodeUrl).placeholder(R.drawable.qrcode).into(qrImage);
        editionText.setText("示例应用 V1.7");
    }

    public void back(View view) {
        finish();
    }

    /**
     * Both title and URL must be non-empty, while image and description are passed as they are and
     * may be null. Example: a tap before the share request answers finds shareTitle null and shows
     * share_content_wrong.
     */
    public void execute(View view) {
        if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl)) {
            Intent intent = ShareActivity.getIntence(this);
            intent.putExtra("share_url", shareUrl);
            intent.putExtra("share_title", shareTitle);
            intent.putExtra("share_img", shareImage);
            intent.putExtra("share_description", shareDescription);
            intent.putExtra("type", "app");
            startActivity(intent);
        } else {
            showToast(getString(R.string.share_content_wrong));
        }

    }

    @Override
    public void getShareContent(String key, Object obj) {
        // Success only stores fields, so it is not posted to the UI thread. Failure passes key and
        // message to resultCode on the UI thread, so obj must then be a String.
        if (key.equals("1")) {
            HttpResult.ResultBean resultBean = (HttpResult.ResultBean) obj;
            shareTitle = resultBean.getTitle();
            shareUrl = resultBean.getUrl();
            shareDescription = resultBean.getDescription();
            shareImage = resultBean.getImage();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultCode(key, (String) obj);
                }
            });
        }
    }
}
