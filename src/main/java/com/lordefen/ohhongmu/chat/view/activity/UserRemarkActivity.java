/*
 * Edits a contact's display remark and shows the contact's labels. The remark field starts with
 * the existing remark or else the name. Saving sends it, together with the contact's account,
 * through the remark presenter, and remarkResult returns the new remark to the caller. Tapping the
 * label area opens UserLabelActivity, which saves labels itself. The comma-joined string it
 * returns only rebuilds the tags shown here, and a non-editable placeholder field stays visible
 * while there are no labels.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.widget.FlowLayout;
import com.lordefen.basemodule.widget.IconTextView;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.ohhongmu.chat.presenter.UserRemarkImpl;
import com.lordefen.ohhongmu.chat.presenter.UserRemarkPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IUserRemark;

import com.lordefen.ohhongmu.R;

import app.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 备注信息
 */
public class UserRemarkActivity extends MyBaseActivity implements IUserRemark {
    @BindView(R.id.ed_user_remark)
    public EditText edRemark;
    @BindView(R.id.fl_user_label)
    public FlowLayout flowLayout;
    @BindView(R.id.img_btn_clean)
    public ImageButton btn_clean;
    /**
     * Contact passed in under the "user" extra; its account identifies it in every request.
     */
    private UserInfo userBean;
    private String userName;
    private String userId;
    private UserRemarkPresenter presenter;
    /**
     * Request code for the label screen, checked in onActivityResult.
     */
    private static int ADD_LABEL = 1;
    private EditText edLabel;
    private LinearLayout.LayoutParams params;
    /**
     * Label names currently shown as tags; refilled from each result of the label screen.
     */
    List<String> labelsName = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserRemarkImpl(this);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        userBean = (UserInfo) getIntent().getSerializableExtra("user");
        userId = userBean.getAccount();
        // A non-empty remark wins over the name; the remark field starts with this value and the
        // cursor at its end.
        this.userName = !TextUtils.isEmpty(userBean.getRemark()) ? userBean.getRemark() : userBean.getName();
        getTitleBack().setVisibility(View.VISIBLE);
        getTitleName().setText(getString(R.string.user_remark_title));
        getBtnRight().setVisibility(View.VISIBLE);
        getBtnRight().setEnabled(true);
        String remark = !TextUtils.isEmpty(userName) ? userName : "";
        edRemark.setText(remark);
        edRemark.setSelection(remark.length());

        // initFlowLayout must run before initData, because it creates the placeholder and the
        // layout params that getTag uses.
        initListener();
        initFlowLayout();
        initData();
    }

    public void initListener() {
        edRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the remark field has text.
                btn_clean.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edRemark.getText().clear();
            }
        });

        getBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserRemark();
            }
        });

        flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the label screen for this contact; its answer arrives in onActivityResult
                // under ADD_LABEL.
                startActivityForResult(new Intent(UserRemarkActivity.this,
                        UserLabelActivity.class)
                        .putExtra("userId", userId), ADD_LABEL);
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.act_user_remarks;
    }

    private void saveUserRemark() {
        String mRemark = edRemark.getText().toString().isEmpty() ?
                "" : edRemark.getText().toString();
        // Without an account nothing is sent, and the screen shows an error and closes.
        if (!TextUtils.isEmpty(userId)) {
            LoadingDialog.show(this, getString(R.string.loading_message));
            presenter.saveUserRemark(userId, mRemark);
        } else {
            showToast(getString(R.string.error_friend_info));
            finish();
        }
    }

    @Override
    public void remarkResult(String code, String remark) {
        LoadingDialog.dismiss(this);
        // On code "1" the saved remark is returned under "remark"; other codes go to resultCode.
        if (code.equals("1")) {
            Intent intent = new Intent();
            intent.putExtra("remark", remark);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            resultCode(code, remark);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_LABEL && resultCode == Activity.RESULT_OK) {
            // A missing label extra counts as an empty string.
            String labelList = TextUtils.isEmpty(data.getStringExtra("label")) ?
                    "" : data.getStringExtra("label");
            String[] split = labelList.split(",");
            if (labelsName != null) {
                this.labelsName.clear();
            }
            Log.e("TAG", "split = " + split + " split.size = " + split.length);
            // Empty parts are skipped here. "a,,b" splits into "a", "", "b" and keeps two names.
            // An empty string gives one empty part and no names, so the placeholder stays.
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])) {
                    this.labelsName.add(split[i]);
                }
            }
            // initData appends tag views, so the flow layout is reset to the placeholder first.
            flowLayout.removeAllViews();
            flowLayout.addView(edLabel);
            initData();
        }
    }

    public void initFlowLayout() {
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 30, 0, 0);
        // Placeholder shown in the label area while there are no tags; it cannot take focus, so
        // nothing can be typed into it.
        edLabel = new EditText(getApplicationContext());
        edLabel.setHint(getString(R.string.add_user_label));
        edLabel.setMinEms(4);
        edLabel.setTextSize(14);
        edLabel.setHintTextColor(getResources().getColor(R.color.second_font_color));
        edLabel.setBackgroundResource(R.drawable.tag_label_edit);
        edLabel.setTextColor(getResources().getColor(R.color.first_font_color));
        edLabel.setLayoutParams(params);
        edLabel.setFocusable(false);
        flowLayout.addView(edLabel);
    }

    private void initData() {
        // Appends one tag per name, then removes the placeholder if at least one tag was added.
        for (final String s : labelsName) {
            final IconTextView tvLabel = getTag(s);
            flowLayout.addView(tvLabel);
        }
        if (labelsName != null && labelsName.size() != 0) {
            flowLayout.removeView(edLabel);
        }
    }

    // 标签
    private IconTextView getTag(String s) {
        // Tag in the normal style, sharing the margins set in initFlowLayout.
        IconTextView tvIconTextView = new IconTextView(getApplicationContext());
        tvIconTextView.setTextSize(14);
        tvIconTextView.setBackgroundResource(R.drawable.tag_label_normal);
        tvIconTextView.setTextColor(getResources().getColor(R.color.chat_send_normal));
        tvIconTextView.setText(s);
        tvIconTextView.setLayoutParams(params);
        return tvIconTextView;
    }

    /**
     * Labels are saved by the label screen, so this callback does nothing.
     */
    @Override
    public void labelResult(String code, String message) {

    }
}
