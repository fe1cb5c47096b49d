/*
 * Feeds a flat list of SearchItem rows to a list view, drawing each row as a section header, a
 * result entry or a section footer according to the item's layout type. getView inflates a layout
 * and stores a matching holder in the view's tag the first time, reuses that tag when a recycled
 * view comes back, and then fills the holder from the item. Tapping an entry navigates through
 * ARouter to a profile page or a chat screen, decided by the item's type and chat type. Tapping a
 * footer opens SearchIntentActivity to list more results of that section. The list passed to the
 * constructor is read directly, so changes to it show up on the next redraw.
 */
package app.chat.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.searchmodule.search.activity.SearchIntentActivity;

import com.lordefen.ohhongmu.R;

import app.search.model.SearchItem;

import app.util.LogUtils;

import java.util.List;

/**
 *
 * 搜索结果adapter
 */

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Layout types are used straight as view types, so they must stay within 0 to
     * getViewTypeCount()-1; the switches in getView know only these three.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    Context context;
    /**
     * Held by reference, not copied; getCount, getItem, getView and the footer click all read this
     * same list.
     */
    List<SearchItem> items;

    //查找内容
    String content;
    //联系人
    public static final int TYPE_USER = 1001;
    //群组
    public static final int TYPE_GROUP = 1002;
    //消息
    public static final int TYPE_MESSAGE = 1003;
    //单聊
    public static final int CHAT_TYPE_PRIVATE = 1004;
    //群聊
    public static final int CHAT_TYPE_GROUP = 1005;
    /**
     * Chat type that sends an entry's click to a profile page instead of a chat screen.
     */
    public static final int CHAT_TYPE_SEARCH = 1006;


    public void setContent(String content) {
        this.content = content;
    }

    public SearchResultAdapter(Context context, List<SearchItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list is reordered or filtered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type each for TYPE_ITEM, TYPE_HEADER and TYPE_FOOTER.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView recycles views per type, so a convertView handed back for this position was
        // built for the same layout type.
        return items.get(position).getLayout_type();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final SearchItem item = items.get(position);
        ItemHolder itemHolder = null;
        HeaderHolder headerHolder = null;
        FooterHolder footerHolder = null;
        // First use: inflate the layout for this row type and keep its holder in the tag so later
        // binds skip findViewById.
        if (convertView == null) {
            switch (item.getLayout_type()) {
                case TYPE_ITEM:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
                    itemHolder = new ItemHolder(convertView);
                    convertView.setTag(itemHolder);
                    break;
                case TYPE_HEADER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_header, null);
                    headerHolder = new HeaderHolder(convertView);
                    convertView.setTag(headerHolder);
                    break;
                case TYPE_FOOTER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_foot, null);
                    footerHolder = new FooterHolder(convertView);
                    convertView.setTag(footerHolder);
                    break;
            }
        } else {
            // Recycled view: its tag already holds the holder for this layout type, so the cast
            // matches.
            switch (item.getLayout_type()) {
                case TYPE_ITEM:
                    itemHolder = (ItemHolder) convertView.getTag();
                    break;
                case TYPE_HEADER:
                    headerHolder = (HeaderHolder) convertView.getTag();
                    break;
                case TYPE_FOOTER:
                    footerHolder = (FooterHolder) convertView.getTag();
                    break;
            }
        }

        switch (item.getLayout_type()) {
            case TYPE_ITEM:
                LogUtils.defaultLog("searchItem userId : ", item.getId());
                // Loads the avatar with full disk caching; the theme's default image shows while
                // it loads.
                Glide.with(context).load(item.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble()).into(itemHolder.image);
                itemHolder.textFirst.setText(item.getName());
                // A null or empty second line hides the view; the else branch sets VISIBLE again
                // because a recycled row may have been hidden.
                if (TextUtils.isEmpty(item.getText_second()))
                    itemHolder.textSecond.setVisibility(View.GONE);
                else {
                    itemHolder.textSecond.setVisibility(View.VISIBLE);
                    itemHolder.textSecond.setText(item.getText_second());
                }
                // The listener is set on every bind so it captures this row's item, not the item a
                // recycled view showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 添加页面的搜索结果：打开用户或群组资料页
                        if (item.getChat_type() ==CHAT_TYPE_SEARCH) {
                            if (item.getType() == TYPE_USER) {
                                ARouter.getInstance().build("/chat/UserInfoActivity")
                                        .withString("userId", item.getId())
                                        .withString("status", item.getStatus())
                                        .navigation();
                            } else if (item.getType() == TYPE_GROUP) {
                                ARouter.getInstance().build("/chat/GroupSimpleDetailActivity")
                                        .withString("groupId", item.getGroup_account())
                                        .withString("type", "addGroup")
                                        .navigation();
                            }
                        } else {
                            // Any other entry opens the chat screen: chatType 0 with the user id,
                            // or chatType 1 with the group account under the same userId key. For
                            // example, a message result with type 1003 and chat type 1005 fails
                            // the user test and takes the group branch. If neither test holds, the
                            // chat screen opens without these extras.
                            Postcard postcard = ARouter.getInstance().build("/chat/ChatActivity");
                            if (item.getType() == TYPE_USER || item.getChat_type() == CHAT_TYPE_PRIVATE) {
                                postcard.withInt("chatType", 0);
                                postcard.withString("userId", item.getId());
                            } else if (item.getType() == TYPE_GROUP || item.getChat_type() == CHAT_TYPE_GROUP) {
                                postcard.withInt("chatType", 1);
                                postcard.withString("userId", item.getGroup_account());
                            }
                            postcard.navigation();
                        }
                    }
                });
                break;
            case TYPE_HEADER:
                // The header text follows the section type; a type outside these three leaves the
                // text as it was.
                if (item.getType() == TYPE_USER) {
                    headerHolder.headerText.setText(MBCApplication.getInstance().getString(R.string.contacts));
                } else if (item.getType() == TYPE_GROUP) {
                    headerHolder.headerText.setText(MBCApplication.getInstance().getString(R.string.groups));
                } else if (item.getType() == TYPE_MESSAGE) {
                    headerHolder.headerText.setText(MBCApplication.getInstance().getString(R.string.chat_message));
                }
                break;
            case TYPE_FOOTER:
                if (item.getType() == TYPE_USER) {
                    footerHolder.footerText.setText(MBCApplication.getInstance().getString(R.string.more_contacts));
                } else if (item.getType() == TYPE_GROUP) {
                    footerHolder.footerText.setText(MBCApplication.getInstance().getString(R.string.more_groups));
                } else if (item.getType() == TYPE_MESSAGE) {
                    footerHolder.footerText.setText(MBCApplication.getInstance().getString(R.string.more_chat_message));
                }
                // Opens the full result list for this footer's section.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, SearchIntentActivity.class);
                        // The query comes from the row just above, the last entry of the section:
                        // a footer at position 5 reads items.get(4), so a footer needs at least
                        // one row before it.
                        i.putExtra("search_content", items.get(position - 1).getSearch());
                        i.putExtra("type", item.getType());
                        context.startActivity(i);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Holders cache the views of one layout each, one class per layout type.
     */
    class ItemHolder {
        ImageView image;
        TextView textFirst;
        TextView textSecond;

        ItemHolder(View view) {
            image = view.findViewById(R.id.search_img);
            textFirst = view.findViewById(R.id.search_text_frist);
            textSecond = view.findViewById(R.id.search_text_second);
        }
    }

    class HeaderHolder {
        TextView headerText;

        HeaderHolder(View view) {
            headerText = view.findViewById(R.id.search_header_text);
        }
    }

    class FooterHolder {
        TextView footerText;

        FooterHolder(View view) {
            footerText = view.findViewById(R.id.search_foot_text);
        }
    }

}
