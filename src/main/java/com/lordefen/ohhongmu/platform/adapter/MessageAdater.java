/*
 * Shows system message entries as list rows, each with an icon, a title, an unread badge and a
 * hint line. getView reuses row views through a ViewHolder stored in the view's tag, then fills
 * the holder's widgets from the message at that position. Tapping a row sends the message's URL
 * and title to the web page route through ARouter. The adapter reads the list it was given on
 * every call, so the list must stay non-null.
 */
package com.lordefen.ohhongmu.platform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordefen.basemodule.widget.IconTextView;

import app.util.HttpResult;
import app.util.IconUtils;

import com.lordefen.ohhongmu.R;

import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

public class MessageAdater extends BaseAdapter {

    private Context context;
    /**
     * Stored by reference, so getCount, getItem and getView all read the caller's list as it is at
     * call time.
     */
    private List<HttpResult.SystemMessage> msgs;

    public MessageAdater(Context context, List<HttpResult.SystemMessage> msgs) {
        this.context = context;
        this.msgs = msgs;
        // Logs the item count at error level under the tag "aaa"; this already calls msgs.size(),
        // so a null list throws here.
        Log.e("aaa", "count = " + getCount());
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int i) {
        return msgs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than particular messages.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so a new row is inflated and its holder
        // attached; otherwise the holder cached in the tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_system_msg, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Declared final so the click listener below can capture the message bound to this row.
        final HttpResult.SystemMessage sys_msg = msgs.get(i);
        viewHolder.icon_sys.setText(IconUtils.toUnicode(sys_msg.getIcon()));
        // Color.parseColor expects a colour string such as "#RRGGBB"; an empty colour leaves the
        // background as it is.
        if (!TextUtils.isEmpty(sys_msg.getColor()))
            viewHolder.icon_sys.setBackgroundColor(Color.parseColor(sys_msg.getColor()));
        viewHolder.tv_sys.setText(sys_msg.getTitle());
        // The badge caps at 99 while the hint adds "+": a count of "150" gives badge "99" and hint
        // "99+" followed by the string resource, and "5" gives "5" and "5" followed by it. A
        // non-empty count must parse as an integer.
        if (!TextUtils.isEmpty(sys_msg.getNum())) {
            if (Integer.parseInt(sys_msg.getNum()) > 99) {
                viewHolder.unread_num.setText("99");
                viewHolder.tv_hint.setText("99+"+context.getString(R.string.some_new_messages));
            } else {
                viewHolder.unread_num.setText(sys_msg.getNum());
                viewHolder.tv_hint.setText(sys_msg.getNum()+context.getString(R.string.some_new_messages));
            }
            viewHolder.unread_num.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unread_num.setVisibility(View.GONE);
            viewHolder.tv_hint.setText(context.getString(R.string.no_new_messages));
        }
        // The listener is set again on each bind so that a recycled row opens the message now at
        // this position.
        viewHolder.rl_sys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/web/WebActivity")
                        .withString("url", sys_msg.getUrl())
                        .withString("titleName", sys_msg.getTitle())
                        .withInt("showAppTitle", 1)
                        .navigation();
            }
        });

        return view;
    }

    /**
     * Holds the row's widgets, found once at inflation, so rebinding skips the findViewById
     * lookups.
     */
    class ViewHolder {
        IconTextView icon_sys;
        TextView unread_num;
        TextView tv_sys;
        TextView tv_hint;
        RelativeLayout rl_sys;

        public ViewHolder(View view) {
            icon_sys = (IconTextView) view.findViewById(R.id.icon_sys);
            unread_num = (TextView) view.findViewById(R.id.unread_sys_number);
            tv_sys = (TextView) view.findViewById(R.id.tv_sys);
            tv_hint = (TextView) view.findViewById(R.id.tv_sys_hint);
            rl_sys = (RelativeLayout) view.findViewById(R.id.rl_sys);
        }
    }
}
