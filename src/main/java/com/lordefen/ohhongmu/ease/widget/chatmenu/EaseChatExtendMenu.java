/*
 * Shows the registered chat actions in a four-column grid. registerMenuItem appends a
 * ChatMenuItemModel to itemModels, the list read by the ArrayAdapter built in init, so items can
 * be registered before or after init. A click on a cell calls that item's listener with its id.
 */
package com.lordefen.ohhongmu.ease.widget.chatmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lordefen.ohhongmu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of extra chat actions (picture, camera, video, location...) under the input bar. Each
 * cell shows an icon-font glyph on a coloured background above its name.
 */
public class EaseChatExtendMenu extends GridView {
    /**
     * The adapter's backing list; adding to it is what makes a cell appear.
     */
    private final List<ChatMenuItemModel> itemModels = new ArrayList<>();
    private ArrayAdapter<ChatMenuItemModel> adapter;

    public EaseChatExtendMenu(Context context) {
        super(context);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Six registered items fill one row of four and a second row of two.
        setNumColumns(4);
        // Resource 0 is never inflated, since getView is overridden.
        adapter = new ArrayAdapter<ChatMenuItemModel>(getContext(), 0, itemModels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_chat_menu_item, parent, false);
                }
                final ChatMenuItemModel item = getItem(position);
                TextView icon = (TextView) convertView.findViewById(R.id.image);
                icon.setText(item.title);
                icon.setBackgroundResource(item.image);
                ((TextView) convertView.findViewById(R.id.text)).setText(item.name);
                // Set on every bind, because recycled cells reach getView still carrying the
                // listener of the item they last showed.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.clickListener != null) {
                            item.clickListener.onClick(item.id, v);
                        }
                    }
                });
                return convertView;
            }
        };
        setAdapter(adapter);
    }

    /**
     * @param name      the label under the cell
     * @param drawableRes the cell's background
     * @param title     the icon-font glyph shown in the cell
     * @param itemId    passed back to the listener
     */
    public void registerMenuItem(String name, int drawableRes, String title, int itemId, EaseChatExtendMenuItemClickListener listener) {
        ChatMenuItemModel item = new ChatMenuItemModel();
        item.name = name;
        item.image = drawableRes;
        item.title = title;
        // The same listener can serve several items and tell them apart by this id.
        item.id = itemId;
        item.clickListener = listener;
        itemModels.add(item);
        // Null until init runs; the grid then reads the list as it stands.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void registerMenuItem(int nameRes, int drawableRes, String title, int itemId, EaseChatExtendMenuItemClickListener listener) {
        // Resolves the string resource and registers it like the String overload.
        registerMenuItem(getContext().getString(nameRes), drawableRes, title, itemId, listener);
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    /**
     * One grid cell: image is the background drawable resource and title the glyph text drawn on
     * it.
     */
    static class ChatMenuItemModel {
        String name;
        int image;
        String title;
        int id;
        EaseChatExtendMenuItemClickListener clickListener;
    }
}
