/*
 * Keeps a RelativeLayout square: onMeasure passes the width spec as the height spec too, so height
 * is measured under the width's constraint.
 */
package com.almefen.sound.show.ui.voicechange.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class SquareRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs:  AttributeSet? = null,
    defStyleAttr: Int = 0): RelativeLayout(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
