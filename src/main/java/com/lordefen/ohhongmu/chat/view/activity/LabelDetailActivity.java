/*
 * Edits a contact label: its name and a grid of member tiles. The screen works in one of two
 * modes. With type "label", the default, it loads the label given by labelId through the
 * presenter. With any other type, it starts from the users passed in "newmembers". The `members`
 * list holds member (BODY) entries followed by an ADDITION tile and a MINUS tile, which addData
 * appends. onActivityResult strips those two tiles before appending picked users. The save button
 * and the back prompt's save both join member accounts with commas and call updateContactLabel.
 * Each presenter callback dismisses the loading dialog, finishes on code "1", and otherwise hands
 * the code to resultCode.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.common.ConfirmDialog2;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.ohhongmu.chat.adapter.GroupMemberAdapter;
import com.lordefen.ohhongmu.chat.presenter.ContactLabelImpl;
import com.lordefen.ohhongmu.chat.presenter.ContactLabelPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IContactLabel;
import com.hyphenate.easeui.widget.EaseExpandGridView;

import com.lordefen.ohhongmu.R;

import app.user.UserInfo;

import app.util.HttpResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LabelDetailActivity extends MyBaseActivity implements IContactLabel {

    /**
     * "label" edits an existing label by labelId; "addLabel" creates one with a null id. Other
     * values show the screen, but saving sends no request.
     */
    private String type;
    /**
     * Users passed in for a new label; stays an empty list in "label" mode, so the first addData
     * call adds nothing.
     */
    private List<UserInfo> users;
    /**
     * Collects members removed in delete mode; the save paths build their id list from members
     * alone.
     */
    private List<UserInfo> deleteUsers;
    ContactLabelPresenter presenter;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private static final int ADD_TO_LABEL = 1001;
    /**
     * Set by the minus tile; while true, tapping a member removes it instead of opening its
     * profile.
     */
    private boolean isDelete = false;
    /**
     * Filled by ButterKnife.bind in initView through LabelDetailActivity_ViewBinding, so it is
     * null before that call.
     */
    @BindView(2131493116)
    EaseExpandGridView gv_member;
    @BindView(2131493038)
    EditText ed_label;
    /**
     * Adapter's backing list: members first, then an ADDITION tile, then a MINUS tile when there
     * is at least one member.
     */
    private List<UserInfo> members;
    @BindView(2131492945)
    Button btnDelete;
    private GroupMemberAdapter adapter;
    private HttpResult.GroupLabel label;
    private String labelId;
    private String strLabelName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Must run before any use of gv_member, ed_label or btnDelete below.
        ButterKnife.bind(this);

        String type = getIntent().getStringExtra("type");
        // A missing or empty type falls back to "label" mode.
        this.type = TextUtils.isEmpty(type) ? "label" : type;

        presenter = new ContactLabelImpl(this);
        members = new ArrayList<>();
        users = new ArrayList<>();


        if (this.type.equals("label")) {
            labelId = getIntent().getStringExtra("labelId");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(LabelDetailActivity.this, getString(R.string.loading_message));
                }
            });
            // The label's members and name arrive later in getContactLabelResult, which also
            // dismisses this dialog.
            presenter.getContactLabel("1", labelId);

            getTitleName().setText(getString(R.string.edit_contact_label));
            // An existing label may be saved at once; in the new-label branch, save stays disabled
            // until the TextWatcher sees a name.
            getBtnRight().setEnabled(true);
            btnDelete.setVisibility(View.VISIBLE);

        }else {
            // May be null; addData ignores a null list.
            users =(List<UserInfo>) getIntent().getSerializableExtra("newmembers");

            getTitleName().setText(getString(R.string.save_label));
            getBtnRight().setEnabled(false);
            btnDelete.setVisibility(View.GONE);

        }

        deleteUsers = new ArrayList<>();
        getBtnRight().setVisibility(View.VISIBLE);
        getBtnRight().setText(getString(R.string.save));
        getTitleBack().setVisibility(View.VISIBLE);

        adapter = new GroupMemberAdapter(this, R.layout.chat_group_member_grid, members);
        gv_member.setAdapter(adapter);
        // Appends the starting users with their tiles and refreshes the grid even when nothing was
        // added.
        addData(users);

        adapter.setAddClickListener(addListener);
        adapter.setMinusClickListener(minusClickListener);
        adapter.setType(1);

        listeners();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.act_label_detail;
    }

    public void listeners() {
        gv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only member tiles react; the add and minus tiles are handled by the adapter's
                // click listeners.
                if (members.get(position).getType() == GroupMemberAdapter.BODY) {
                    if (isDelete) {
                        deleteUsers.add(members.get(position));
                        members.remove(members.get(position));
                        adapter.notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent(LabelDetailActivity.this, UserInfoActivity.class);
                        intent.putExtra("userId", members.get(position).getAccount());
                        intent.putExtra("scene", "hxid");
                        startActivity(intent);
                    }
                }
                // Two entries means only the add and minus tiles remain. Example: [A, ADD, MINUS]
                // becomes [ADD, MINUS] after A is deleted, so delete mode ends and the trailing
                // minus tile is dropped, leaving [ADD].
                if (members.size() == 2) {
                    isDelete = false;
                    adapter.setInDeleteMode(false);
                    members.remove(members.size() - 1);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //点击返回键出现提示框
        getTitleBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save runs dialogUser's save path; unsave finishes without saving.
                showConfirmDialog(getString(R.string.edit_contact_label_tip),
                        getString(R.string.save), getString(R.string.unsave), dialogUser);
            }
        });

        //删除一个标签
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No neutral button; confirming runs deleteAlert.
                showConfirmDialog(getString(R.string.delete_contact_label_tip),getString(R.string.delete),null,deleteAlert);
            }
        });

        //点击保存按钮
        getBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = ed_label.getText().toString();
                //拼接删除的加入的联系人id
                String strMembersId = "";
                // Joins the accounts, skipping entries whose account is null; for example,
                // accounts A and B give "A,B," and the trimming step gives "A,B".
                for (UserInfo member : members) {
                    if (member != null) {
                        if (member.getAccount() != null)
                            strMembersId += member.getAccount() + ",";
                    }
                }
                // With no accounts the string stays empty, so there is no trailing comma to trim.
                if (!TextUtils.isEmpty(strMembersId)) {
                    strMembersId = strMembersId.substring(0, strMembersId.length() - 1);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(LabelDetailActivity.this, getString(R.string.user_label) + getString(R.string.save_message));
                    }
                });


                //添加标签接口和修改标签接口调用
                if (type.equals("addLabel")) {
                    // A null id creates a new label; the result comes back in updateLabelResult.
                    presenter.updateContactLabel(null, strMembersId, label);
                } else if (type.equals("label")) {
                    presenter.updateContactLabel(labelId, strMembersId, label);
                }
            }
        });

        // 标签名输入框监听
        ed_label.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The save button is enabled only while the name field is non-empty.
                if (!TextUtils.isEmpty(s.toString())) {
                    getBtnRight().setEnabled(true);
                } else {
                    getBtnRight().setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    //监听点击添加标签联系人
    public View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only real members are passed as "userLabel" so the picker knows who is already in
            // the label; the picked users come back under ADD_TO_LABEL.
            List<UserInfo> userLists = new ArrayList<>();
            for (UserInfo user : members) {
                if (user.getType() == GroupMemberAdapter.BODY) {
                    userLists.add(user);
                }
            }
            startActivityForResult(new Intent(LabelDetailActivity.this,GroupPickContactsActivity.class)
                    .putExtra("type", "label").putExtra("userLabel", (Serializable) userLists), ADD_TO_LABEL);
        }
    };


    public View.OnClickListener minusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only switches on delete mode and redraws; removal happens on the next member tap.
            isDelete = true;
            adapter.setInDeleteMode(true);
            adapter.notifyDataSetChanged();
        }
    };

    //点击提示框监听（保存，不保存）
    ConfirmDialog2.ResultListener dialogUser = new ConfirmDialog2.ResultListener() {
        @Override
        public void onResult(boolean confirm, Bundle data) {
            // Confirm saves exactly as the save button does; the other choice closes the screen
            // without saving.
            if (confirm) {
                String label = ed_label.getText().toString();
                //拼接删除的加入的联系人id
                String strMembersId = "";
                // Like the save button, this join skips entries whose account is null.
                for (UserInfo member : members) {
                    if (member != null) {
                        if (member.getAccount() != null)
                            strMembersId += member.getAccount() + ",";
                    }
                }
                if (!TextUtils.isEmpty(strMembersId)) {
                    strMembersId = strMembersId.substring(0, strMembersId.length() - 1);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(LabelDetailActivity.this, getString(R.string.user_label) + getString(R.string.save_message));
                    }
                });
                //添加标签接口和修改标签接口调用
                if (type.equals("addLabel")) {
                    presenter.updateContactLabel(null, strMembersId, label);
                } else if (type.equals("label")) {
                    presenter.updateContactLabel(labelId, strMembersId, label);
                }
            } else {
                LabelDetailActivity.this.finish();
            }
        }
    };

    //删除提示框的确认监听
    ConfirmDialog2.ResultListener deleteAlert = new ConfirmDialog2.ResultListener() {
        @Override
        public void onResult(boolean confirm, Bundle data) {
            if (confirm) {
                // deleteLabelResult dismisses this dialog and finishes on code "1".
                LoadingDialog.show(LabelDetailActivity.this, getString(R.string.user_label) + getString(R.string.deleting));
                presenter.deleteContactLabel(labelId);
            }
        }
    };
    
    //封装一个显示提示框方法
    public void showConfirmDialog(String msg, String sure, String neutral, ConfirmDialog2.ResultListener listener) {
        ConfirmDialog2 dialog = new ConfirmDialog2(this, null, msg, null, listener, true,
                sure, neutral);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The prompt saves or finishes; finishing first would leave it on a closed screen.
        showConfirmDialog(getString(R.string.edit_contact_label_tip), getString(R.string.save), getString(R.string.unsave), dialogUser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker leaves the grid as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_TO_LABEL:
                    // Removes the add tile and then the minus tile before new members are
                    // appended. Example: [A, ADD, MINUS] becomes [A, MINUS] and then [A]. A lone
                    // [ADD] has only its last entry removed.
                    if (members.size() != 1) {
                        members.remove(members.size() - 2);
                    }
                    members.remove(members.size() - 1);
                    // addData appends fresh add and minus tiles after the picked users.
                    addData((List<UserInfo>) data.getSerializableExtra("newmembers"));
                    break;
            }
        }
    }

    /**
     * Tags each given user as a member and appends it, then adds one add tile. Once there is a
     * member plus the add tile, the size exceeds 1, so a minus tile follows. A null or empty list
     * appends nothing but still refreshes the grid.
     */
    public void addData(List<UserInfo> list) {
        if (list != null && list.size() != 0) {
            for (UserInfo userBean : list) {
                Log.e("TAG", "userBean");
                // Changes the type on the caller's own objects, not on copies made here.
                userBean.setType(GroupMemberAdapter.BODY);
                members.add(userBean);
            }

            UserInfo userBean = new UserInfo();
            userBean.setType(GroupMemberAdapter.ADDITION);
            members.add(userBean);
            if (members.size() > 1) {
                UserInfo userBean1 = new UserInfo();
                userBean1.setType(GroupMemberAdapter.MINUS);
                members.add(userBean1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteLabelResult(String code, String msg) {
        LoadingDialog.dismiss(LabelDetailActivity.this);
        // Only code "1" closes the screen; any other code and message go to resultCode.
        if (code.equals("1")) {
            finish();
        }else {
            resultCode(code,msg);
        }
    }

    @Override
    public void getContactLabelResult(String code, Object obj) {
        LoadingDialog.dismiss(LabelDetailActivity.this);
        // On "1", obj is the label, whose name and members fill the screen.
        if (code.equals("1")) {
            // Fills the name field, then appends the members with their add and minus tiles.
            label = (HttpResult.GroupLabel) obj;
            ed_label.setText(label.getName());
            addData(label.getMembers());
        } else {
            resultCode(code, (String) obj);
        }
    }

    @Override
    public void updateLabelResult(String code, String msg) {
        LoadingDialog.dismiss(LabelDetailActivity.this);
        // On success the screen closes; otherwise the code and message go to resultCode.
        if (code.equals("1")){
            finish();
        }else {
            resultCode(code,msg);
        }
    }
}
