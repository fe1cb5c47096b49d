/*
 * A ViewPager creates its pages on demand: each page is a new ImageView that Glide fills, and it
 * is removed from the container when the pager discards it. A page-change listener keeps the
 * counter in step with the selected page. The start page is clamped to the list and set without
 * animation.
 */
package com.lordefen.ohhongmu.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.ohhongmu.R;

import java.util.ArrayList;

/**
 * Shows the images in "urls" (web addresses or local paths) one at a time, swiping between them,
 * starting at "index"; a tap closes it.
 */
@Route(path = "/web/WebImgActivity")
public class WebImgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_img_activity);
        ArrayList<String> extra = getIntent().getStringArrayListExtra("urls");
        // A missing extra becomes an empty list, so the pager has no pages and the counter stays
        // blank instead of failing on null.
        final ArrayList<String> urls = extra == null ? new ArrayList<String>() : extra;
        final TextView indexView = findViewById(R.id.img_index);
        ViewPager pager = findViewById(R.id.img_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own ImageView, which instantiateItem returns and
                // destroyItem removes.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(WebImgActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // A failed load shows the default image in the picture's place.
                Glide.with(WebImgActivity.this).load(urls.get(position)).error(R.drawable.default_img).into(image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexView.setText((position + 1) + "/" + urls.size());
            }
        });
        // Clamps the requested index to the list: 7 with 3 urls gives 2, and a negative index
        // gives 0; with no urls min gives -1 and max brings it back to 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), urls.size() - 1));
        pager.setCurrentItem(index, false);
        // Set directly so the counter is right at the start without relying on the listener; with
        // no urls it stays empty rather than showing "1/0".
        indexView.setText(urls.isEmpty() ? "" : (index + 1) + "/" + urls.size());
    }
}
