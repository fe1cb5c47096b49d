package com.lordefen.ohhongmu.chat.view.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.R;
import com.lordefen.ohhongmu.chat.presenter.ContactLabelImpl;
import com.lordefen.ohhongmu.chat.presenter.ContactLabelPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IContactLabel;

import app.util.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's contact labels, as ContactLabelPresenter delivers them.
 */
public class ContactLabelListActivity extends MyBaseActivity implements IContactLabel {
    private ListView listView;

    @Override
    protected int initLayoutId() {
        return R.layout.chat_contact_label_list;
    }

    @Override
    protected void initView() {
        getTitleName().setText(R.string.user_label);
        getRightImg().setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.none));
        ContactLabelPresenter presenter = new ContactLabelImpl(this);
        presenter.getContactLabel(null, null);
    }

    @Override
    public void getContactLabelResult(String resultCode, final Object object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> names = new ArrayList<>();
                if (object instanceof HttpResult.ResultBean && ((HttpResult.ResultBean) object).getLabels() != null) {
                    for (HttpResult.GroupLabel label : ((HttpResult.ResultBean) object).getLabels()) {
                        names.add(label.getName());
                    }
                }
                listView.setAdapter(new ArrayAdapter<>(ContactLabelListActivity.this, android.R.layout.simple_list_item_1, names));
            }
        });
    }

    @Override
    public void updateLabelResult(String result, String message) {
    }

    @Override
    public void deleteLabelResult(String result, String message) {
    }
}
