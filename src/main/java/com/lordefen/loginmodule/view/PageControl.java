/*
 * Marks which page is current by selecting exactly one child view: after inflation the first child
 * is selected, and each onPageChange call selects only the child at the given index.
 */
package com.lordefen.loginmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The guide's page dots: one child view a page, the current one selected.
 */
public class PageControl extends LinearLayout {

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onPageChange(0);
    }

    /**
     * A position outside 0 to childCount-1 leaves every child unselected.
     */
    public void onPageChange(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public int getPageSize() {
        return getChildCount();
    }
}
