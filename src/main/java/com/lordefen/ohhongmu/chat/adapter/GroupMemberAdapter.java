/*
 * Supplies group members to an adapter view, showing at most 45 entries unless the all flag is
 * set. When capped at 45 or more members, it replaces the last one or two visible slots with minus
 * and plus buttons, chosen by the add and minus flags. Callers set the flags, click listeners and
 * more_view through the setters before the list is drawn. typeAt decides each position's kind and
 * is shared by getItemViewType and getView, so view recycling and drawing agree. Below the cap,
 * each kind comes from the UserInfo's own type.
 */
package com.lordefen.ohhongmu.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lordefen.basemodule.common.ThemeHolder;

import com.lordefen.ohhongmu.R;

import app.user.UserInfo;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    /**
     * Read directly by getView on every bind, so a change shows only once rows are bound again.
     */
    public boolean isInDeleteMode;
    /**
     * When true, getCount returns the full list size and typeAt never swaps in buttons, so every
     * member is drawn.
     */
    private boolean all = false;
    private Context context;
    private List<UserInfo> groupMembers;
    /**
     * Layout resource inflated for each new row; it must contain iv_avatar, tv_name and
     * img_delete, which getView looks up.
     */
    private int res;
    // type为0是正常成员，type为1是减号，type为2是加号
    private int type = 0;
    public static final int BODY = 0;
    /**
     * add and minus decide whether the plus and minus buttons take the final visible slots; they
     * matter only once the cap applies.
     */
    private boolean add;
    private boolean minus;
    private boolean friend;
    private View more_view;
    private View.OnClickListener addClickListener;
    private View.OnClickListener minusClickListener;
    // 最多显示的条目数，加号和减号也算在内
    private static final int MAX_SIZE = 45;
    // 减号
    public static final int MINUS = 1;
    // 加号
    public static final int ADDITION = 2;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GroupMemberAdapter(Context context, int res, List<UserInfo> groupMembers) {
        this.groupMembers = groupMembers;
        this.res = res;
        this.context = context;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setMinus(boolean minus) {
        this.minus = minus;
    }

    public boolean isAdd() {
        return add;
    }

    public boolean isMinus() {
        return minus;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setMore_view(View more_view) {
        this.more_view = more_view;
    }

    public View getMore_view() {
        return more_view;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public boolean isAll() {
        return all;
    }

    public void setInDeleteMode(boolean isInDeleteMode) {
        this.isInDeleteMode = isInDeleteMode;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover BODY, MINUS and ADDITION, so every value typeAt returns, including UserInfo
        // types below the cap, has to be 0, 1 or 2.
        return 3;
    }

    @Override
    public int getCount() {
        // Example: with 60 members this returns 60 when all is set and 45 otherwise; with 30
        // members it returns 30 either way.
        if (isAll()) {
            return groupMembers.size();
        }
        if (groupMembers.size() > MAX_SIZE) {
            return MAX_SIZE;
        }
        return groupMembers.size();
    }

    @Override
    public Object getItem(int i) {
        return groupMembers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // 这里判断用来显示的数据属于哪一种view类型（三种类型的判断依据是：数据bean的type属性）
        return typeAt(position);
    }

    // With both buttons, index 44 shows minus and index 43 shows plus. With only one button, it
    // goes to index 44. The UserInfo objects in the caller's list are not changed.
    private int typeAt(int position) {
        // Example: 50 members with only add set gives ADDITION at 44 and member types elsewhere,
        // so the member at index 44 is not drawn; with 44 members no slot is swapped whatever the
        // flags.
        if (!isAll() && groupMembers.size() >= MAX_SIZE) {
            // 有加减号时，把最后显示的一个（或两个）位置换成减号、加号
            if (isMinus()) {
                if (position == MAX_SIZE - 1) {
                    return MINUS;
                }
                if (isAdd() && position == MAX_SIZE - 2) {
                    return ADDITION;
                }
            } else if (isAdd() && position == MAX_SIZE - 1) {
                return ADDITION;
            }
        }
        // Below the cap, or at positions no button takes, the kind comes from the member itself,
        // so a UserInfo with type 1 or 2 is drawn as a button too.
        return groupMembers.get(position).getType();
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public View.OnClickListener getAddClickListener() {
        return addClickListener;
    }

    public void setMinusClickListener(View.OnClickListener minusClickListener) {
        this.minusClickListener = minusClickListener;
    }

    public View.OnClickListener getMinusClickListener() {
        return minusClickListener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row is inflated only when none can be recycled; the holder caches the three child
        // views so later binds skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(res, null);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.textView = (TextView) view.findViewById(R.id.tv_name);
            holder.imgDetele = (ImageView) view.findViewById(R.id.img_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (!isAll()) {
            // The swap in typeAt only happens once the list holds 45 or more entries, and
            // more_view must already be set by then.
            if (groupMembers.size() >= MAX_SIZE) {
                // The adapter only ever sets more_view to VISIBLE here.
                getMore_view().setVisibility(View.VISIBLE);
            }
        }

        // Reads the type through typeAt, so a swapped slot is drawn as a button rather than
        // a member.
        final UserInfo one = (UserInfo) getItem(i);
        switch (typeAt(i)) {
            case BODY:
                if (!TextUtils.isEmpty(one.getAvatar())) {
                    // The avatar URL is stored under the iv_avatar key; an empty avatar stores
                    // null, and the button cases store their drawable id instead.
                    holder.imageView.setTag(R.id.iv_avatar, one.getAvatar());
                    Glide.with(context).load(one.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble())
                            .into(holder.imageView);
                } else {
                    holder.imageView.setTag(R.id.iv_avatar, null);
                    Glide.with(context).load(ThemeHolder.getLordefenTheme().getDefauleImageDrawble()).into(holder.imageView);
                }
                if (!TextUtils.isEmpty(one.getName())) {
                    holder.textView.setText(one.getName());
                } else {
                    holder.textView.setText("");
                }
                // A non-empty remark overrides the name set just above: name "Ann" with remark
                // "Boss" shows "Boss", and with an empty remark it shows "Ann".
                if (!TextUtils.isEmpty(one.getRemark())) {
                    holder.textView.setText(one.getRemark());
                }

                // Only member rows get the delete icon; in delete mode, button rows are hidden as
                // a whole instead.
                if (isInDeleteMode) { // 如果是删除模式下，显示减人图标
                    holder.imgDetele.setVisibility(View.VISIBLE);
                } else {
                    holder.imgDetele.setVisibility(View.GONE);
                }
                break;
            case MINUS:
                holder.textView.setText("");
                holder.imageView.setTag(R.id.iv_avatar, R.drawable.chat_smiley_minus_btn);
                holder.imageView.setImageResource(R.drawable.chat_smiley_minus_btn);
                if (isInDeleteMode) {
                    // 正在删除模式下，隐藏图标
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                // The listener is the one held at bind time; a listener set later reaches this row
                // only on its next bind.
                view.setOnClickListener(getMinusClickListener());
                break;
            case ADDITION:
                holder.textView.setText("");
                holder.imageView.setTag(R.id.iv_avatar, R.drawable.chat_smiley_add_btn);
                holder.imageView.setImageResource(R.drawable.chat_smiley_add_btn);

                if (isInDeleteMode) {
                    // 正在删除模式下，隐藏图标
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(getAddClickListener());
                break;
        }
        return view;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView imgDetele;
    }
}
