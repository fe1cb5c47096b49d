/*
 * Draws the letters A to Z and "#" in equal horizontal bands down the view. On a touch or drag it
 * maps the finger's height to one band and selects the first row of the matching section in the
 * ListView set by setListView. Sections are found through the list adapter's SectionIndexer,
 * unwrapped from a HeaderViewListAdapter when headers exist.
 */
package com.lordefen.ohhongmu.ease.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The A-Z index beside a contact list: touching a letter scrolls the list to its section.
 */
public class EaseSidebar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private String[] sections;

    public EaseSidebar(Context context) {
        this(context, null);
    }

    public EaseSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        sections = new String[27];
        for (int i = 0; i < 26; i++) {
            sections[i] = String.valueOf((char) ('A' + i));
        }
        sections[26] = "#";
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets one band of getHeight()/27 pixels and sits on the band's bottom minus
        // the font descent, so descenders stay inside the band; at 540 px high the bands are 20
        // px.
        float height = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(sections[i], getWidth() / 2f, height * (i + 1) - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Uses the same band height as onDraw: at 540 px, y = 45 gives index 2, which is "C".
            // A finger dragged above or below the view is clamped to "A" or "#".
            int index = (int) (event.getY() / ((float) getHeight() / sections.length));
            scrollTo(sections[Math.max(0, Math.min(sections.length - 1, index))]);
            return true;
        }
        // ACTION_UP is consumed too, so the whole gesture stays with the sidebar.
        return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
    }

    private void scrollTo(String letter) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        int headers = 0;
        if (adapter instanceof HeaderViewListAdapter) {
            headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        Object[] adapterSections = ((SectionIndexer) adapter).getSections();
        // A letter the adapter has no section for leaves the list where it is.
        for (int i = 0; i < adapterSections.length; i++) {
            if (letter.equals(adapterSections[i])) {
                // getPositionForSection counts in the wrapped adapter, so the header count is
                // added back for the ListView.
                listView.setSelection(((SectionIndexer) adapter).getPositionForSection(i) + headers);
                return;
            }
        }
    }
}
