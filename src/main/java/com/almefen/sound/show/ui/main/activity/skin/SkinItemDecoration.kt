/*
 * Sets each skin grid cell's margins by column. The column is picked from the parity of the cell's
 * layout position, so the decoration assumes a grid of two spans filled row by row.
 */
package com.almefen.sound.show.ui.main.activity.skin

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.almefen.sound.show.utils.MediaUtils

/**
 * Spacing for the two-column skin grid of SkinActivity. The left column gets 10 dp outside and
 * 5 dp inside, the right column 5 and 10, so both outer edges and the gap between columns are
 * 10 dp. Every item gets 10 dp above it.
 */
class SkinItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Example: positions 0, 2 and 4 go left, and 1, 3 and 5 go right.
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            //left column
            outRect.left = MediaUtils.dpToPx(10F)
            outRect.right = MediaUtils.dpToPx(5F)
        } else {
            //right column
            outRect.left = MediaUtils.dpToPx(5F)
            outRect.right = MediaUtils.dpToPx(10F)
        }
        outRect.top = MediaUtils.dpToPx(10F)
    }
}
