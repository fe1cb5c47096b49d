/*
 * Shows a list of MBCConversation objects as rows, each inflated through ItemConversationBinding
 * and filled by setting the conversation on that binding. The adapter reads the caller's list
 * directly for its count and items, and a lazily built ConversationFilter rewrites that same list
 * when filter results are published. Recycled rows carry their ConversationHolder in the view tag,
 * so getView inflates a new binding only when no convertView is passed in.
 */
package com.lordefen.ohhongmu.ease.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.lordefen.ohhongmu.ease.widget.EaseConversationList;
import com.hyphenate.easeui.bean.MBCConversation;

import com.lordefen.ohhongmu.databinding.ItemConversationBinding;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationAdapter extends ArrayAdapter<MBCConversation> {

    private static final String TAG = "ChatAllHistoryAdapter";
    protected int primaryColor;
    protected int secondaryColor;
    protected int timeColor;
    protected int primarySize;
    protected int secondarySize;
    protected float timeSize;
    /**
     * Same list object handed to the ArrayAdapter constructor; getCount and getItem read it
     * directly, and publishResults clears and refills it in place.
     */
    private List<MBCConversation> conversationList;
    private EaseConversationList.EaseConversationListHelper cvsListHelper;
    /**
     * Built on the first getFilter call and reused afterwards, so it keeps the list reference it
     * captured then.
     */
    private ConversationFilter conversationFilter;

    public EaseConversationAdapter(Context context, int resource, List<MBCConversation> conversationList) {
        super(context, resource, conversationList);
        this.conversationList = conversationList;
    }

    @Override
    public int getCount() {
        return conversationList.size();
    }

    @Override
    public MBCConversation getItem(int position) {
        return conversationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows are inserted, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationHolder holder = null;
        // A recycled row already holds its ConversationHolder in the tag, which was stored there
        // the first time the row was created.
        if (convertView != null) {
            holder = (ConversationHolder) convertView.getTag();
        } else {
            holder = ConversationHolder.create(LayoutInflater.from(getContext()), parent);
        }
        MBCConversation cvs = getItem(position);
        if (convertView == null) {
            convertView = holder.mBinding.getRoot();
        }
        // Setting the tag on both paths keeps the holder reachable when this view is recycled
        // later.
        convertView.setTag(holder);
        holder.bindTo(cvs);
        // Applies the bound values now instead of on the next frame, so a reused row doesn't
        // briefly show its previous conversation.
        holder.mBinding.executePendingBindings();
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (conversationFilter == null) {
            conversationFilter = new ConversationFilter(conversationList);
        }
        return conversationFilter;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public void setPrimarySize(int primarySize) {
        this.primarySize = primarySize;
    }

    public void setSecondarySize(int secondarySize) {
        this.secondarySize = secondarySize;
    }

    public void setTimeSize(float timeSize) {
        this.timeSize = timeSize;
    }

    public void setCvsListHelper(EaseConversationList.EaseConversationListHelper cvsListHelper) {
        this.cvsListHelper = cvsListHelper;
    }

    private class ConversationFilter extends Filter {
        /**
         * Starts out as the adapter's own conversationList, passed in from getFilter.
         */
        List<MBCConversation> mOriginalValues = null;

        public ConversationFilter(List<MBCConversation> mList) {
            mOriginalValues = mList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Guards against a null list so the size call below can't throw.
            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<MBCConversation>();
            }
            // A null or empty prefix leaves results.values null and results.count at zero.
            if (prefix == null || prefix.length() == 0) {
            } else {
                String prefixString = prefix.toString();
                final int count = mOriginalValues.size();
                final ArrayList<MBCConversation> newValues = new ArrayList<MBCConversation>();

                // No matching is done, so a non-empty prefix always yields an empty result
                for (int i = 0; i < count; i++) {
                    final MBCConversation value = mOriginalValues.get(i);
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After the clear, only a non-null values list is copied back in, so the adapter shows
            // exactly the filtered items.
            conversationList.clear();
            if (results.values != null) {
                conversationList.addAll((List<MBCConversation>) results.values);
            }
            // A positive count refreshes the rows, while zero marks the data set invalid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Used here only as a tag-held wrapper around the row's binding; the RecyclerView base simply
     * keeps the root view.
     */
    static class ConversationHolder extends RecyclerView.ViewHolder {

        private ItemConversationBinding mBinding;

        private ConversationHolder(ItemConversationBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        static ConversationHolder create(LayoutInflater inf, ViewGroup parent) {
            // attachToRoot is false because the list view attaches the returned row itself, while
            // parent still supplies the layout params.
            ItemConversationBinding binding = ItemConversationBinding.inflate(inf, parent, false);
            return new ConversationHolder(binding);

        }

        public void bindTo(MBCConversation conversation) {
            // Sets the layout's conversation variable, and the layout's binding expressions then
            // fill the row's views from it.
            mBinding.setConversation(conversation);
        }
    }

}
