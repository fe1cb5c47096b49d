/*
 * Pages through a fixed list of ImageViews made by the caller, one per page. Each view is added to
 * the pager when its page is created and removed when the page is destroyed.
 */
package com.lordefen.loginmodule.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One guide picture a page.
 */
public class GuideAdapter extends PagerAdapter {
    private final List<ImageView> views;

    public GuideAdapter(Context context, List<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, since instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view on destroy lets it be added again later without already having a
        // parent.
        container.removeView((View) object);
    }
}
