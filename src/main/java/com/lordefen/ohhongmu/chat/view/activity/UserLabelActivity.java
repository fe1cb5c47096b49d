/*
 * Lets the user choose labels for one contact and save them. The screen has two flow layouts. The
 * upper one holds the chosen tags, followed by a text field for typing new ones. The lower one
 * holds candidate labels loaded through the contact-label presenter. Chosen tags live in the
 * parallel lists tagView and tagViewState, and candidates live in labelsView and labelsViewState.
 * addLabel and comparedLabels keep both sides in step, so choosing a candidate adds a tag and
 * removing a tag restores the candidate. Saving joins the tag texts with commas, and labelResult
 * hands that string back to the caller.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.widget.FlowLayout;
import com.lordefen.basemodule.widget.IconTextView;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.ohhongmu.chat.presenter.ContactLabelImpl;
import com.lordefen.ohhongmu.chat.presenter.ContactLabelPresenter;
import com.lordefen.ohhongmu.chat.presenter.UserRemarkImpl;
import com.lordefen.ohhongmu.chat.presenter.UserRemarkPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IContactLabel;
import com.lordefen.ohhongmu.chat.view.iview.IUserRemark;

import com.lordefen.ohhongmu.R;

import app.user.UserInfo;

import app.util.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class UserLabelActivity extends MyBaseActivity implements IContactLabel, IUserRemark {
    @BindView(R.id.ll_add_label)
    public FlowLayout layout;
    @BindView(R.id.ll_labels)
    public FlowLayout labelsLayout;
    @BindView(R.id.tv_all_labels)
    public TextView tvAllLable;
    private EditText editText;
    private EditText labelEditText;
    private String userId;
    private LinearLayout.LayoutParams params;
    /**
     * Chosen tags in display order. The entry at the same index in tagViewState is true while that
     * tag is marked for deletion, which shows it white on the selected background with the close
     * icon appended to its text.
     */
    List<IconTextView> tagView = new ArrayList<>();
    List<Boolean> tagViewState = new ArrayList<>();
    /**
     * Candidate label views, parallel to labelsViewState, whose entry is true while the
     * candidate's name is also among the chosen tags.
     */
    List<IconTextView> labelsView = new ArrayList<>();
    List<Boolean> labelsViewState = new ArrayList<>();
    private UserRemarkPresenter presenter;
    private ContactLabelPresenter contactLabelPresenter;
    /**
     * Label groups from the last successful getContactLabelResult; it starts empty, so the
     * initData call in initView builds no candidates.
     */
    private List<HttpResult.GroupLabel> labels;
    /**
     * Names copied out of labels by initData, each used to build one candidate view.
     */
    private List<String> labelsName = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.act_user_label;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        presenter = new UserRemarkImpl(this);
        contactLabelPresenter = new ContactLabelImpl(this);
        // Account of the contact being edited; it is sent with the save request and matched
        // against each label's members to preselect tags.
        userId = getIntent().getStringExtra("userId");

        getTitleBack().setVisibility(View.VISIBLE);
        getTitleName().setText(getString(R.string.add_user_label));
        getBtnRight().setVisibility(View.VISIBLE);
        getBtnRight().setEnabled(true);
        labels = new ArrayList<>();

        // Requests every label; the reply reaches getContactLabelResult, which fills labels and
        // builds the candidate views.
        contactLabelPresenter.getContactLabel("", "");

        // Shared by the input field and every tag built by getTag and getUnSelectTag, giving each
        // a 30 pixel top and left margin; it must exist before any tag is built.
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 30, 0, 0);
        editText = new EditText(getApplicationContext());
        editText.setHint(getString(R.string.add_user_label));
        editText.setMinEms(4);
        editText.setTextSize(14);
        editText.setHintTextColor(getResources().getColor(R.color.second_font_color));
        editText.setBackgroundResource(R.drawable.tag_label_edit);
        editText.setTextColor(getResources().getColor(R.color.first_font_color));
        editText.setLayoutParams(params);
        layout.addView(editText);
        labelEditText = new EditText(getApplicationContext());
        labelEditText.setMinEms(4);
        labelEditText.setTextSize(14);
        // Borderless field kept as the last child of the candidate layout.
        labelEditText.setBackground(null);
        labelsLayout.addView(labelEditText);

        initData();
        initListener();
    }

    // 标签
    private IconTextView getTag(String s) {
        // Builds a chosen tag in the normal style; addLabel attaches its click behaviour.
        IconTextView tvIconTextView = new IconTextView(getApplicationContext());
        tvIconTextView.setTextSize(14);
        tvIconTextView.setBackgroundResource(R.drawable.tag_label_normal);
        tvIconTextView.setTextColor(getResources().getColor(R.color.chat_send_normal));
        tvIconTextView.setText(s);
        tvIconTextView.setLayoutParams(params);
        return tvIconTextView;
    }

    // 未选择标签
    private IconTextView getUnSelectTag(String s) {
        // Builds a candidate in the unselected style; comparedLabels later switches it between
        // this style and the selected one.
        IconTextView tvIconTextView = new IconTextView(getApplicationContext());
        tvIconTextView.setTextSize(14);
        tvIconTextView.setBackgroundResource(R.drawable.tag_label_unselect);
        tvIconTextView.setTextColor(getResources().getColor(R.color.second_font_color));
        tvIconTextView.setText(s);
        tvIconTextView.setLayoutParams(params);
        return tvIconTextView;
    }

    private void initData() {
        // Flattens the loaded groups into names before any view is built.
        for (HttpResult.GroupLabel label : labels) {
            labelsName.add(label.getName());
        }
        for (final String s : labelsName) {
            final IconTextView tvLabel = getUnSelectTag(s);
            labelsView.add(tvLabel);
            labelsViewState.add(false);
            tvLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time because removals shift positions in the
                    // parallel lists.
                    int i = labelsView.indexOf(tvLabel);
                    if (!labelsViewState.get(i)) {
                        // An unchosen candidate becomes a tag, and addLabel then marks this
                        // candidate as chosen through comparedLabels.
                        addLabel(s, editText, layout, tagView, tagViewState);
                    } else {
                        labelsViewState.set(i, false);
                        tvLabel.setBackgroundResource(R.drawable.tag_label_unselect);
                        tvLabel.setTextColor(getResources().getColor(R.color.second_font_color));
                        // Unchoosing a candidate also removes the tag with the same name from the
                        // upper layout and from both tag lists.
                        comparedLabels(s, tagView, tagViewState, layout, true);
                    }
                }
            });
            labelsLayout.addView(tvLabel);
            // Moves the field back to the end of the children so every candidate appears before
            // it.
            labelEditText.bringToFront();
        }
    }

    private void initListener() {

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key presses are handled; key releases fall through to return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:

                            String s = editText.getText().toString();
                           // Enter turns the typed text into a tag and consumes the key, even when
                           // the field is empty.
                           return addLabel(s, editText, layout, tagView, tagViewState);
                        case KeyEvent.KEYCODE_DEL:
                            // Delete acts on the last tag in two steps: the first press, with an
                            // empty field, marks it by appending the close icon, and the next
                            // press removes it. With no tags the key is left to the field.
                            int lastIndex = tagView.size() - 1;
                            if (lastIndex < 0) {
                                return false;
                            }
                            IconTextView tagTextView = tagView.get(lastIndex);
                            boolean selectState = tagViewState.get(lastIndex);
                            if (selectState) {
                                String content = tagView.get(lastIndex).getText().toString();
                                /**
                                 * 删除标签时，同时判断[未选择的标签]中是否存在，如果存在，则改变样式
                                 */
                                final String mContent = content.substring(0, content.length() - 1);
                                // mContent is the tag text without its last character, where the
                                // close icon sits. The matching candidate is marked as chosen
                                // while the tag exists, so the toggle in comparedLabels sets it
                                // back to unselected.
                                comparedLabels(mContent, labelsView, labelsViewState, labelsLayout, false);
                                tagView.remove(tagTextView);
                                tagViewState.remove(lastIndex);
                                layout.removeView(tagTextView);
                            } else {
                                // A tag is only marked when nothing is typed, so Delete while
                                // typing just edits the text.
                                if (editText.getText().toString().equals("")) {
                                    tagTextView.setText(tagTextView.getText() +
                                            getString(R.string.icon_dialog_close));
                                    tagTextView.setBackgroundResource(R.drawable.tag_label_selected);
                                    tagTextView.setTextColor(getResources().getColor(R.color.white));
                                    tagViewState.set(lastIndex, true);
                                }
                            }
                    }
                }
                // Returning false lets the field also process the key, including its normal
                // character deletion.
                return false;

            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the typed text cancels every pending deletion mark, stripping the
                // close icon and restoring the normal tag style.
                for (int i = 0; i < tagViewState.size(); i++) {

                    if (tagViewState.get(i)) {
                        IconTextView tv = tagView.get(i);
                        tv.setText(tv.getText().toString().replace(getString(R.string.icon_dialog_close), ""));
                        tagViewState.set(i, false);
                        tv.setBackgroundResource(R.drawable.tag_label_normal);
                        tv.setTextColor(getResources().getColor(R.color.chat_send_normal));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        getBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the tag texts without close icons, then any text left in the field, each
                // followed by a comma. Tags "a" and "b" with "c" typed give "a,b,c," and the cut
                // below makes it "a,b,c". With nothing chosen or typed the string stays empty.
                String mLabel = "";
                for (IconTextView mTextView : tagView) {
                    mLabel += mTextView.getText().toString()
                            .replace(getString(R.string.icon_dialog_close), "") + ",";
                }
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    mLabel += editText.getText().toString() + ",";
                }
                if (!TextUtils.isEmpty(mLabel)) {
                    mLabel = mLabel.substring(0, mLabel.length() - 1);
                }
                UserLabelActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(UserLabelActivity.this, getString(R.string.user_label)
                                + getString(R.string.save));
                    }
                });
                // The outcome of the save comes back in labelResult.
                presenter.saveUserLabel(userId, mLabel);
            }
        });
    }

    @Override
    public void labelResult(String code, String labels) {
        LoadingDialog.dismiss(this);
        // On code "1" the saved comma string is returned to the caller under "label"; any other
        // code goes to resultCode.
        if (code.equals("1")) {
            Intent intent = new Intent();
            intent.putExtra("label", labels);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            resultCode(code, labels);
        }
    }

    /**
     * Appends label as an unmarked tag to the given layout and clears the input; an empty label or
     * one whose text exactly matches an existing tag adds nothing. It always returns true, which
     * the Enter handler passes on to consume the key.
     */
    public boolean addLabel(String label, EditText editText, FlowLayout layout, List<IconTextView> tagView,
                            List<Boolean> tagViewState) {
        if (label.equals("")) {
            return true;
        }
        /**
         * 添加之前，循环判断集合中是否存在标签，如果存在则清空editText，且not add；
         */
        for (IconTextView textView : tagView) {
            if (textView.getText().toString().equals(label)) {
                editText.setText("");
                editText.requestFocus();
                return true;
            }
        }
        final IconTextView temp = getTag(label);
        tagView.add(temp);
        tagViewState.add(false);
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index taken at click time, since earlier removals shift the lists.
                int c = tagView.indexOf(temp);
                //选中
                if (!tagViewState.get(c)) {
                    // The first click marks the tag for deletion; a second click removes it.
                    temp.setText(temp.getText() + getString(R.string.icon_dialog_close));
                    temp.setBackgroundResource(R.drawable.tag_label_selected);
                    temp.setTextColor(getResources().getColor(R.color.white));
                    tagViewState.set(c, true);
                } else {
                    /**
                     * 点击删除时，刷新[未选择的标签]样式
                     */
                    String text = tagView.get(c).getText().toString();
                    // Cuts off the last character, the close icon added by the first click, so the
                    // name matches the candidate text.
                    String content = text.substring(0, text.length() - 1);
                    /**
                     * 判断labels集合中是否存在此值，需要判断，如果存在，则改变相应的view的背景色及字体色
                     */
                    comparedLabels(content, labelsView, labelsViewState, labelsLayout, false);

                    // Removes the view first, then its entries at the same index in both lists,
                    // keeping the lists aligned.
                    layout.removeView(temp);
                    tagView.remove(c);
                    tagViewState.remove(c);
                }
            }
        });

        /**
         * 添加之后，判断labels【未选择的标签】集合中是否存在此标签，如果存在，则改变其样式
         */
        comparedLabels(label, labelsView, labelsViewState, labelsLayout, false);
        layout.addView(temp);
        // Moves the field behind the new tag so it stays last in the chosen layout.
        editText.bringToFront();
        editText.setText("");
        editText.requestFocus();
        return true;
    }

    /**
     * 查找与label相同的标签：isDel为true时删除，否则切换其选中样式
     */
    public void comparedLabels(String label, List<IconTextView> labelsView, List<Boolean> labelsViewState, FlowLayout labelsLayout, boolean isDel) {
        // Finds the first view whose text, with the close icon removed and trimmed, equals label;
        // when nothing matches, nothing changes.
        int i = -1;
        for (int j = 0; j < labelsView.size(); j++) {
            if (label.equals(labelsView.get(j).getText().toString()
                    .replace(getString(R.string.icon_dialog_close), "").trim())) {
                i = j;
                break;
            }
        }
        if (i != -1) {
            if (isDel) {
                labelsLayout.removeView(labelsView.get(i));
                labelsView.remove(i);
                labelsViewState.remove(i);
            } else {
                // Without isDel the matching state flips: a candidate at false becomes true with
                // the selected style, and a later call with the same name turns it back.
                if (labelsViewState.get(i)) {
                    labelsViewState.set(i, false);
                    labelsView.get(i).setBackgroundResource(R.drawable.tag_label_unselect);
                    labelsView.get(i).setTextColor(getResources().getColor(R.color.second_font_color));
                } else {
                    labelsViewState.set(i, true);
                    labelsView.get(i).setBackgroundResource(R.drawable.tag_label_select_unbg);
                    labelsView.get(i).setTextColor(getResources().getColor(R.color.chat_send_normal));
                }
            }
        }
    }

    /**
     * 获取所有标签
     */
    @Override
    public void getContactLabelResult(String code, Object labels) {
        // On success labels is a ResultBean; otherwise it is the error message passed to
        // resultCode.
        if (code.equals("1")) {
            HttpResult.ResultBean result = (HttpResult.ResultBean) labels;
            // Replaces the previous contents instead of adding to them.
            if (this.labels != null) {
                this.labels.clear();
            }
            if (result.getLabels() != null) {
                this.labels.addAll(result.getLabels());
            }
            // The "all labels" heading is hidden when there is nothing to choose from.
            if (this.labels == null || this.labels.size() == 0) {
                tvAllLable.setVisibility(View.GONE);
            } else {
                tvAllLable.setVisibility(View.VISIBLE);
                initData();
                // The labels the friend is in start chosen.
                for (HttpResult.GroupLabel label : this.labels) {
                    for (UserInfo member : label.getMembers()) {
                        if (member.getAccount().equals(userId)) {
                            // Every group listing userId as a member becomes a chosen tag, which
                            // also marks its candidate.
                            addLabel(label.getName(), editText, layout, tagView, tagViewState);
                        }
                    }
                }
            }
        } else {
            resultCode(code, (String) labels);
        }
    }

    /**
     * The remark, delete and update callbacks do nothing on this screen.
     */
    @Override
    public void remarkResult(String code, String remark) {

    }

    @Override
    public void deleteLabelResult(String code, String message) {

    }

    @Override
    public void updateLabelResult(String code, String message) {

    }
}
