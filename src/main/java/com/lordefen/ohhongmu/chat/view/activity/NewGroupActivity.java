/*
 * Form for creating a group chat from a name, a description, an optional avatar, three on/off
 * settings and the member list from the "userId" extra. The description is edited on
 * LimitTextActivity and comes back through onActivityResult; the avatar is picked from the
 * gallery, compressed, uploaded, and its server id kept in serverId. execute sends all of this to
 * createNewGroup, then addResult fetches the new group's details, and getGroupDetail registers the
 * group and opens the share screen. The toggles share one listener that keeps each setting as the
 * string "0" or "1".
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.widget.CircleImageView;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.ohhongmu.chat.presenter.GroupsImpl;
import com.lordefen.ohhongmu.chat.presenter.GroupsPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IGroupDetailView;
import com.hyphenate.easeui.utils.GroupEventHelper;

import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;

import app.util.EmojiUtil;
import app.util.ImageLoader;

import java.io.File;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class NewGroupActivity extends MyBaseActivity implements CompoundButton.OnCheckedChangeListener, IGroupDetailView {
    private static final String TAG = "NewGroupActivity";
    private ToggleButton tog_public, tog_invite, tog_addfriend;
    private EditText groupNameEditText, introductionEditText;
    private CircleImageView avatar_group;
    private TextView desc_num;
    private RelativeLayout rl_desc;

    /**
     * Request code for the description editor, which answers with its text under the "text" extra.
     */
    private final static int GROUP_DESC = 0;

    /**
     * Sent to createNewGroup as the strings "0" or "1", not as booleans; onCheckedChanged keeps
     * them in step with the toggles.
     */
    private String publicInt = "0";
    private String invite = "0";
    private String addFriend = "0";

    /**
     * Member list from the "userId" extra, passed unchanged to createNewGroup.
     */
    String members;
    /**
     * Null until an avatar upload succeeds in getServerId; execute sends whatever value it holds
     * at click time.
     */
    String serverId = null;
    /**
     * Null until the description editor returns; execute sends this field, not the contents of
     * introductionEditText.
     */
    String text = null;
    /**
     * Created in the field initializer with this activity as its view, so it exists before
     * initView runs.
     */
    GroupsPresenter groupsPresenter = new GroupsImpl(this);

    @Override
    protected int initLayoutId() {
        return R.layout.chat_group_new_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
        introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
        desc_num = (TextView) findViewById(R.id.new_group_desc_num);
        avatar_group = (CircleImageView) findViewById(R.id.new_group_avatar);
        avatar_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery; the picked photo is handled by the callback field below.
                ImageLoader.getInstance(NewGroupActivity.this).configGall(callback);
            }
        });


        tog_public = (ToggleButton) findViewById(R.id.tog_public_new_group);
        tog_invite = (ToggleButton) findViewById(R.id.tog_invite_new_group);
        rl_desc = (RelativeLayout) findViewById(R.id.rl_new_group_desc);
        rl_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor in group_desc mode; its text returns in onActivityResult under
                // GROUP_DESC.
                startActivityForResult(
                        new Intent(NewGroupActivity.this, LimitTextActivity.class)
                                .putExtra("type", "group_desc"), GROUP_DESC

                );

            }
        });

        getTitleName().setText(getString(R.string.new_group));
        getTitleBack().setVisibility(View.VISIBLE);

        tog_addfriend = (ToggleButton) findViewById(R.id.tog_addfriend_new_group);
        getBtnRight().setVisibility(View.VISIBLE);
        getBtnRight().setVisibility(View.VISIBLE);
        getBtnRight().setEnabled(true);

        tog_addfriend = (ToggleButton) findViewById(R.id.tog_addfriend_new_group);
        // All three toggles share this listener; onCheckedChanged tells them apart by view id.
        tog_addfriend.setOnCheckedChangeListener(this);
        tog_invite.setOnCheckedChangeListener(this);
        tog_public.setOnCheckedChangeListener(this);

        members = getIntent().getStringExtra("userId");


        groupNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //过滤输入的emoji字符
            @Override
            public void afterTextChanged(Editable s) {
                // Checks the character just before the cursor, including index 0. A delete
                // here fires afterTextChanged again for the shortened text.
                int index = groupNameEditText.getSelectionStart() - 1;
                if (index >= 0 && !EmojiUtil.isEmojiCharacter(s.charAt(index))) {
                    groupNameEditText.getText().delete(index, index + 1);
                }
            }
        });



    }

    /**
     * Click handler for the title-bar button; the loading dialog shown here is dismissed in
     * addResult.
     */
    public void execute(View view) {
        String name = groupNameEditText.getText().toString();
        String desc = text;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(NewGroupActivity.this, getString(R.string.upload_message));
            }
        });
        groupsPresenter.createNewGroup(name, desc, serverId, publicInt, invite, addFriend, members);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GROUP_DESC://群简介
                    // The length is shown as a count used: a 12-character description sets
                    // desc_num to 12.
                    text = data.getStringExtra("text");
                    int num = text.length();
                    desc_num.setText(String.valueOf(num));
                    introductionEditText.setText(text);
                    break;
            }
        }
    }

    @Override
    public void getServerId(String code, String serverIdOrMsg, String url) {
        // The dialog shown when the upload started is closed on both outcomes; on "1"
        // serverIdOrMsg holds the avatar's server id, otherwise an error message.
        LoadingDialog.dismiss(NewGroupActivity.this);
        if (code.equals("1")) {
            showToast(getString(R.string.upload_avatar_success));
            serverId = serverIdOrMsg;
        } else {
            resultCode(code, serverIdOrMsg);
        }
    }

    /**
     * Only the first selected photo is used. compressImage writes its output to a file in the cache
     * directory; if the returned path does not exist, the uncompressed file is uploaded.
     */
    private GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHandleSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                String filePath = resultList.get(0).getPhotoPath();
                // The preview is drawn from the original file before compression and upload begin.
                avatar_group.setImageBitmap(ImageLoader.pathToBitmap(filePath));
                avatar_group.postInvalidate();
                // A fixed file name in the cache directory, so each new pick overwrites the
                // previous compressed file.
                String compressTarget = new File(getCacheDir(), "new_group_avatar.jpg").getAbsolutePath();
                String compressPath = ImageLoader.compressImage(filePath, compressTarget, 30);
                File resultFile = new File(compressPath);
                if (!resultFile.exists()) {
                    resultFile = new File(filePath);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(NewGroupActivity.this, getString(R.string.upload_message));
                    }
                });
                // The upload outcome arrives in getServerId.
                groupsPresenter.upLoadAvatarWithServiceID(resultFile);
            }


        }

        @Override
        public void onHandleFailure(int requestCode, String errorMsg) {

        }
    };

    @Override
    public void addResult(String code, String result) {
        LoadingDialog.dismiss(NewGroupActivity.this);
        if (code.equals("1")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.new_group_success));

                }
            });
            // On success the result string is used as the key to fetch the new group's details.
            groupsPresenter.getGroupDetail(result);
        } else {
            resultCode(code, result);
        }
    }

    @Override
    public void exitResult(String s, String s1) {

    }

    @Override
    public void dismissResult(String s, String s1) {

    }

    @Override
    public void changeResult(String s, String s1) {

    }

    @Override
    public void getMemberSettingResult(String s, String s1, int i) {

    }

    //    团队信息
    @Override
    public void getGroupDetail(String code, Object obj) {
        if (code.equals("1")) {
            GroupInfo groupBean = null;
            // The instanceof check means a code of "1" with a null or non-GroupInfo payload does
            // nothing and leaves the form open.
            if (obj instanceof GroupInfo) {
                groupBean = (GroupInfo) obj;
            }
            if (groupBean != null) {
                GroupEventHelper.getInstance().addGroup(groupBean);

                // Opens the share screen in "new" mode with the group's account, QR code and name,
                // then finishes this form.
                startActivity( new Intent(NewGroupActivity.this, ShareGroupActivity.class).putExtra("groupId", groupBean.getGroup_account())
                        .putExtra("groupQRCode", groupBean.getGroup_QRCode())
                        .putExtra("groupName", groupBean.getGroup_name())
                        .putExtra("type", "new"));
                finish();
            }
        } else {
            String msg = (String) obj;
            resultCode(code, msg);
        }
    }

    @Override
    public void getGroupMembers(String s, GroupInfo groupInfo, String s1) {

    }

    @Override
    public void deleteMember(String s, String s1) {

    }

    @Override
    public void addGroupResult(String s, String s1) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Each toggle maps checked to "1" and unchecked to "0" in its own field.
        if (id == R.id.tog_public_new_group) {
            if (isChecked) {
                publicInt = "1";
            } else {
                publicInt = "0";
            }
        } else if (id == R.id.tog_addfriend_new_group) {
            if (isChecked) {
                addFriend = "1";
            } else {
                addFriend = "0";
            }
        } else if (id == R.id.tog_invite_new_group) {
            if (isChecked) {
                invite = "1";
            } else {
                invite = "0";
            }
        }

    }
}
