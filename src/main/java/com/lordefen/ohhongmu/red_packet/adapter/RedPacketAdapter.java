/*
 * Feeds an AdapterView one row per red packet receiver, taken from a list of HttpResult.Receiver.
 * getView reuses rows: a new row is inflated once, its ViewHolder binds the row's views and rides
 * in the row's tag, and each call then fills those views from the receiver at that position.
 */
package com.lordefen.ohhongmu.red_packet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordefen.ohhongmu.R;

import app.util.HttpResult;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {
    /**
     * Kept as given, not copied, so later changes the caller makes to the list are what getCount
     * and getView read.
     */
    List<HttpResult.Receiver> receivers;
    Context                   context;

    public RedPacketAdapter(List<HttpResult.Receiver> receivers, Context context) {
        this.receivers = receivers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return receivers.size();
    }

    @Override
    public Object getItem(int position) {
        return receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own; the position serves, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.red_packet_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HttpResult.Receiver receiver = receivers.get(position);

        viewHolder.it_name.setText(receiver.getUsername());
        viewHolder.it_money.setText("￥" + receiver.getAmount());
        viewHolder.it_king.setText(context.getString(R.string.icon_king) + " 手气王");
        // Visibility is set on every call, both ways, because a reused row may still show the tag
        // from the receiver it held before; is_lucky 1 shows it, any other value hides it.
        viewHolder.it_king.setVisibility(receiver.getIs_lucky() == 1 ? View.VISIBLE : View.GONE);
        Glide.with(context).load(receiver.getAvatar()).placeholder(R.drawable.default_img).into(viewHolder.it_avatar);
        viewHolder.it_time.setText(receiver.getDateline());

        return convertView;
    }

    class ViewHolder {

        @BindView(R.id.red_packet_item_avatar)
        ImageView it_avatar;
        @BindView(R.id.red_packet_item_name)
        TextView it_name;
        @BindView(R.id.red_packet_item_king)
        TextView it_king;
        @BindView(R.id.red_packet_item_money)
        TextView it_money;
        @BindView(R.id.red_packet_item_time)
        TextView it_time;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
