/*
 * Shows TIM messages through an ArrayAdapter and filters them by text. The list passed in is both
 * the one ArrayAdapter was given and the one getCount and getItem read, while copyMsgs keeps a
 * separate snapshot that serves as the search source. ContentFilter builds matches from copyMsgs
 * off the UI thread, then publishResults replaces the contents of the shared list and notifies.
 * notiyfyByFilter tells the notifyDataSetChanged override whether a change came from the filter,
 * which keeps the snapshot, or from the caller, which refreshes it.
 */
package com.lordefen.ohhongmu.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import com.lordefen.ohhongmu.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MessageSearchAdapter extends ArrayAdapter<TIMMessage> {

    private boolean notiyfyByFilter;
    private ContentFilter filter;

    private Context context;
    private List<TIMMessage> messages;
    /**
     * Volatile because performFiltering reads it on the filter's worker thread while
     * notifyDataSetChanged replaces it on the UI thread.
     */
    private volatile List<TIMMessage> copyMsgs;
    private LayoutInflater inflater;

    public MessageSearchAdapter(Context context, int textViewResourceId, List<TIMMessage> messages) {
        super(context, textViewResourceId, messages);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.messages = messages;
        // copyMsgs must be a different list from messages: publishResults clears messages, and a
        // shared list would empty the search source too.
        copyMsgs = new ArrayList<>();
        copyMsgs.addAll(this.messages);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The filter is built once and reads copyMsgs as its source.
            filter = new ContentFilter();
        }
        return filter;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public TIMMessage getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder h = null;
        if (view == null) {
            view = inflater.inflate(R.layout.chat_search_message_item, viewGroup, false);
            h = new Holder(view);
            view.setTag(h);
        } else {
            h = (Holder) view.getTag();
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // 使用源头调用notifyDataChanged引起的更新并不是由Filter触发的，所以这个时候数据源头已经更新，
        // copyMsgs也要更新为最新数据
        if (!notiyfyByFilter) {
            // Callers must call notifyDataSetChanged after changing their list, or new messages
            // are not searched; a new list is assigned so a filter pass already holding the old
            // snapshot is left untouched.
            copyMsgs = new ArrayList<>(messages);
        }
        // Cleared every time, so only the single notify issued by publishResults skips the
        // snapshot refresh.
        notiyfyByFilter = false;
    }

    /**
     * 自定义Filter
     */
    class ContentFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Read once into a local so the whole pass uses one snapshot even if copyMsgs is
            // replaced meanwhile.
            List<TIMMessage> source = copyMsgs;
            // 没有搜索条件情况下，把完整数据也就是copyMsgs作为结果
            if (constraint == null || constraint.length() == 0) {
                results.values = source;
                results.count = source.size();
            } else {
                // 好了，正式开始处理搜索条件
                String key = constraint.toString();
                ArrayList<TIMMessage> contents = new ArrayList<TIMMessage>();
                for (TIMMessage data : source) {
                    // Only messages whose element 0 is a TIMTextElem are matched. The match is
                    // case-sensitive, and only the message text is trimmed, not the key.
                    if (!(data.getElement(0) instanceof TIMTextElem)) {
                        continue;
                    }
                    // Example: key "lo" matches a text of "  hello ", since only contains is
                    // checked after trimming.
                    String content = ((TIMTextElem) data.getElement(0)).getText().trim();
                    if (content.contains(key)
                            && !contents.contains(content)) {
                        contents.add(data);
                    }
                }

                for (TIMMessage message : contents) {

                }

                results.values = contents;
                results.count = contents.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This clears and refills the caller's own list, so the caller sees the filtered
            // contents.
            messages.clear();
            if (results.values != null) {
                messages.addAll((Collection<? extends TIMMessage>) results.values);
            }
            if (results.count > 0) {
                notiyfyByFilter = true;
                notifyDataSetChanged();
            } else {
                // With no results the view is invalidated instead; this does not pass through the
                // override above, so the snapshot and flag stay as they were.
                notifyDataSetInvalidated();
            }
        }

    }

    class Holder {
        ImageView headImg;
        TextView nickName;
        TextView content;

        public Holder(View view) {
            headImg = view.findViewById(R.id.headImg);
            nickName = view.findViewById(R.id.nickName);
            content = view.findViewById(R.id.content);
        }
    }
}
