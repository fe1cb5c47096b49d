/*
 * Shows a paged list of public or recommended groups and lets the user load more pages, search, or
 * open a group's details. The launch intent's "type" extra picks the title, with 0 or 1. initView
 * sets up the list over groupBeens and requests page "1" from GroupsPresenter. The presenter
 * answers through recommendGroups, which appends results and advances the page string. The
 * add-more button repeats the request with the stored page, and each request shows a LoadingDialog
 * that the callback dismisses.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.ohhongmu.chat.presenter.GroupsImpl;
import com.lordefen.ohhongmu.chat.presenter.GroupsPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IGroupsView;
import com.lordefen.searchmodule.search.activity.SearchIntentActivity;

import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索公共群组界面
 */

public class PublicGroupsActivity extends MyBaseActivity implements View.OnClickListener , IGroupsView{

    private static final String TAG = "PublicGroupsSeachActivity";

    private RelativeLayout idET;

    private ListView gListView;
    private List<GroupInfo> groupBeens;
    private ListGroupAdapter adapter;

    private TextView nameText;
    private RelativeLayout containerLayout;
    /**
     * Created when the activity object is built, with this activity as its view, so it exists
     * before initView sends the first request.
     */
    GroupsPresenter presenter = new GroupsImpl(this);
    /**
     * Next page to request, kept as a decimal string; it starts at "1" and advances only after a
     * successful, non-empty page.
     */
    String page;

    private TextView add_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Read from the intent with default 0; it picks the title and is passed unchanged to every
     * recommendGroups request.
     */
    int type;
    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type",0);
        if(type == 0){
            getTitleName().setText(getString(R.string.search_public_group));
        }else if(type == 1){
            //推荐热门群组
            getTitleName().setText(getString(R.string.contact_hot_group));
        }


        getTitleBack().setVisibility(View.VISIBLE);


        add_more = (TextView) findViewById(R.id.addmore);

        add_more.setOnClickListener(this);

        idET = (RelativeLayout) findViewById(R.id.ed_search_id);
        idET.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.name);

        gListView = (ListView) findViewById(R.id.group_list);

        groupBeens = new ArrayList<>();
        adapter = new ListGroupAdapter(PublicGroupsActivity.this,groupBeens);
        gListView.setAdapter(adapter);

        page = "1";
        // The dialog goes up before the request is sent, and recommendGroups dismisses it whatever
        // the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(PublicGroupsActivity.this,getString(R.string.loading_message));
            }
        });
        presenter.recommendGroups(type,page);

    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_public_groups_layout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The search box opens SearchIntentActivity with type 1; add more requests the page stored
        // after the last successful load.
        if (id == R.id.ed_search_id) {
            //搜索ID or 名称

            startActivity(new Intent(PublicGroupsActivity.this,SearchIntentActivity.class).putExtra("type",1));

        } else if (id == R.id.addmore) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(PublicGroupsActivity.this,getString(R.string.loading_message));
                }
            });
            presenter.recommendGroups(type,page);
        }

    }

    @Override
    public void recommendGroups(String result, String page, Object data) {
        LoadingDialog.dismiss(PublicGroupsActivity.this);
        // A result of "1" means success and data is cast to a group list; any other code goes to
        // resultCode together with the page.
        if (result.equals("1")) {
            List<GroupInfo> groupBeans = (List<GroupInfo>) data;
            // Null or empty data hides the hint and shows the no-groups message; groups already in
            // groupBeens are not removed.
            if (groupBeans == null || groupBeans.size() == 0) {
                findViewById(R.id.search_group_hint).setVisibility(View.GONE);
                findViewById(R.id.none).setVisibility(View.VISIBLE);
                TextView t = (TextView) findViewById(R.id.none_text);

                t.setText(getString(R.string.recommed_no_groups));
            } else {
                findViewById(R.id.search_group_hint).setVisibility(View.VISIBLE);
                findViewById(R.id.none).setVisibility(View.GONE);
                // Appending rather than replacing is what lets add-more build up pages in one
                // list.
                groupBeens.addAll(groupBeans);
                // A non-null page moves the counter on: for example, "2" becomes "3" for the next
                // add-more request and the button stays visible. A null page hides the button. A
                // non-numeric page makes Integer.valueOf throw NumberFormatException.
                if (page != null) {
                    PublicGroupsActivity.this.page = String.valueOf(Integer.valueOf(page) + 1);
                    add_more.setVisibility(View.VISIBLE);
                } else {
                    add_more.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }
        } else {
            PublicGroupsActivity.this.resultCode(result, page);
        }
    }

    /**
     * Holds the activity's own list reference rather than a copy, so appends show after
     * notifyDataSetChanged.
     */
    public class ListGroupAdapter extends BaseAdapter {
        Context context;
        List<GroupInfo> list;

        class Holder {
            ImageView img_avatar;
            TextView name_text;

            Holder(View view) {
                img_avatar = (ImageView) view.findViewById(R.id.search_img);
                name_text = (TextView) view.findViewById(R.id.search_text_frist);
            }
        }

        public ListGroupAdapter(Context context, List<GroupInfo> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // The row count follows the list's current size, so it must be refreshed after each
            // append.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // Rows are recycled: a view is inflated only when none is offered, and its Holder is
            // kept in the view tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The avatar URL is stored on the image view under the search_img key. A non-empty URL
            // is loaded with the theme's default drawable as placeholder. A null or empty URL
            // loads null, so only the placeholder shows and a recycled row loses its old image.
            holder.img_avatar.setTag(R.id.search_img, list.get(position).getGroup_avatar());

            if (!TextUtils.isEmpty((CharSequence) holder.img_avatar.getTag(R.id.search_img))
                    && list.get(position).getGroup_avatar().equals(holder.img_avatar.getTag(R.id.search_img))) {
                Glide.with(context).load(list.get(position).getGroup_avatar())
                        .placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble())
                        .into(holder.img_avatar);

            } else {
                Glide.with(context).load((String) null)
                        .placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble())
                        .into(holder.img_avatar);
            }
            holder.name_text.setText(list.get(position).getGroup_name());
            // A new listener is set on every bind, so a recycled row opens the group at its
            // current position. It passes that group's account as "groupId" and "addGroup" as
            // "type".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //群组详情
                    PublicGroupsActivity.this.startActivity(new Intent(PublicGroupsActivity.this, GroupSimpleDetailActivity.class).putExtra("groupId",list.get(position).getGroup_account()).putExtra("type", "addGroup"));
                }
            });
            return convertView;
        }
    }
}
