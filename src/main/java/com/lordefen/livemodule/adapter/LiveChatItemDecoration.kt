/*
 * Sets only the bottom offset of each chat line to space pixels, so lines sit apart by that much.
 */
package com.lordefen.livemodule.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Puts space pixels below every chat line.
 */
class LiveChatItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
    }
}
