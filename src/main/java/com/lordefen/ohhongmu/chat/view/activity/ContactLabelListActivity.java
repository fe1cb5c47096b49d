/*
 * Lists the user's contact labels by name and member count and opens a label's details on tap.
 * onResume asks the presenter for the labels, and the presenter answers through
 * getContactLabelResult. That method refills the labels field and the shown names in the same
 * order, so a tapped row's position indexes labels directly. The update and delete callbacks do
 * nothing on this screen.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Intent;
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
 * The user's contact labels with their member counts, as ContactLabelPresenter delivers them; a
 * row opens the label, the add button makes one.
 */
public class ContactLabelListActivity extends MyBaseActivity implements IContactLabel {
    private ListView listView;
    /**
     * The presenter is created with this activity as its view, so its results come back through
     * the IContactLabel methods below.
     */
    private final ContactLabelPresenter presenter = new ContactLabelImpl(this);
    /**
     * Runs parallel to the adapter's rows: entry i is the label shown at row i, and the click
     * listener reads it.
     */
    private final List<HttpResult.GroupLabel> labels = new ArrayList<>();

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
        // A new label starts from the contacts to put in it.
        getTitleAdd().setVisibility(View.VISIBLE);
        getTitleAdd().setOnClickListener(v -> startActivity(new Intent(this, GroupPickContactsActivity.class).putExtra("type", "addLabel")));
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, LabelDetailActivity.class)
                .putExtra("labelId", labels.get(position).getId())));
    }

    /**
     * Loaded again on every return, so labels made, edited or deleted show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The labels come back through getContactLabelResult, not as a return value.
        presenter.getContactLabel(null, null);
    }

    @Override
    public void getContactLabelResult(String resultCode, final Object object) {
        // The list is cleared before the type check, so a failed or empty result shows an empty
        // list and the none view instead of stale rows. resultCode is not read; only the type of
        // object decides.
        labels.clear();
        List<String> names = new ArrayList<>();
        if (object instanceof HttpResult.ResultBean && ((HttpResult.ResultBean) object).getLabels() != null) {
            for (HttpResult.GroupLabel label : ((HttpResult.ResultBean) object).getLabels()) {
                labels.add(label);
                // The row text is the name followed by the member count in brackets. For example,
                // a label "Family" with 3 members shows "Family(3)".
                names.add(label.getName() + "(" + label.getMembers().size() + ")");
            }
        }
        // A fresh adapter over names is built on each result.
        listView.setAdapter(new ArrayAdapter<>(ContactLabelListActivity.this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void updateLabelResult(String result, String message) {
    }

    @Override
    public void deleteLabelResult(String result, String message) {
    }
}
