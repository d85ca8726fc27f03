/*
 * Draws a row of three text tabs and marks one of them as selected with a larger size, the
 * selected color and a bottom indicator drawable. Sizes, the starting text color and the indicator
 * drawable come from styled attributes in init, where the first tab is also sized as selected.
 * Clicks go to onClick, which restyles every tab through updateTabs and passes the clicked
 * position to the listener; selectTab restyles without notifying it. On a skin change, applySkin
 * repaints the text and calls initTabs, which finds the selection again from the tab that still
 * carries the indicator.
 */
package com.almefen.sound.show.ui.audiolist.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.old.voice.show.R
import com.almefen.sound.show.utils.LogUtils
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatFrameLayout
import skin.support.widget.SkinCompatTextHelper
import skin.support.widget.SkinCompatSupportable

class AudioListTab @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatFrameLayout(context, attrs, defStyleAttr), View.OnClickListener, SkinCompatSupportable {

    private var unselectedTextSize = 18f
    private var selectedTextSize = 20f
    /**
     * Drawn under the selected tab; init replaces it with the altIndicatorSrc attribute when that
     * is set.
     */
    private var indicatorDrawableRes = R.drawable.line_audio_list_tab_indicator_new

    /**
     * Tab view ids in display order; the array index is the position given to the listener and
     * taken by selectTab.
     */
    private val tabArray =
        arrayOf(
            R.id.text_change_save_item,
            R.id.text_favorite_voice_item,
            R.id.text_local_voice_item
        )

    /**
     * Does nothing until setOnTabSelectedListener replaces it, so clicks before then only restyle
     * the tabs.
     */
    private var tabSelectedListener: (Int) -> Unit = object : (Int) -> Unit {
        override fun invoke(position: Int) {

        }
    }

    private var tabTextColor = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_audio_list_tab, this, true)
        context.obtainStyledAttributes(attrs, R.styleable.AudioListTab, defStyleAttr, 0).apply {

            // If an attribute is missing, the defaults are 18 sp, 20 sp and white.
            unselectedTextSize = getFloat(R.styleable.AudioListTab_altTextSizeUnselected, 18f)
            selectedTextSize = getFloat(R.styleable.AudioListTab_altTextSizeSelected, 20f)
            tabTextColor = getColor(R.styleable.AudioListTab_altTextColor, Color.WHITE)

            getBoolean(R.styleable.AudioListTab_altIndicatorEnabled, true)
            indicatorDrawableRes =
                getResourceId(
                    R.styleable.AudioListTab_altIndicatorSrc,
                    R.drawable.line_audio_list_tab_indicator_new
                )

            // Only sizes and colors the tabs and draws no indicator, so initTabs falls back to the
            // first tab unless a tab already has a bottom drawable.
            tabArray.forEachIndexed { index, tabId ->
                findViewById<TextView>(tabId).apply {
                    setOnClickListener(this@AudioListTab)
                    if (index == 0) {
                        textSize = selectedTextSize
                    } else {
                        textSize = unselectedTextSize
                    }
                    setTextColor(tabTextColor)
                }
            }
            recycle()
            backgroundTintHelper = SkinCompatBackgroundHelper(this@AudioListTab).apply {
                loadFromAttributes(attrs, defStyleAttr)
            }
            // The skin text helper is bound to the first tab only; applySkin covers the other tabs
            // by repainting them itself.
            textHelper = SkinCompatTextHelper.create(findViewById(tabArray[0])).apply {
                loadFromAttributes(attrs, defStyleAttr)
            }
        }

    }

    /**
     * Sets the tabs up as selected and unselected: the tab that shows the indicator keeps the
     * selection, or the first tab takes it when none does yet.
     */
    fun initTabs() {
        // compoundDrawables[3] is the bottom drawable, the slot where updateTabs puts the
        // indicator.
        updateTabs(tabArray.firstOrNull { findViewById<TextView>(it).compoundDrawables[3] != null } ?: tabArray[0])
    }

    /**
     * Throws for an index outside 0..2, and unlike a click it does not call the tab listener.
     */
    fun selectTab(index: Int) {
        updateTabs(tabArray[index])
    }


    /**
     * Restyles all tabs for the one with viewId and returns its position; for example,
     * R.id.text_local_voice_item returns 2. If no tab has that id, all three are drawn unselected
     * and 0 is returned.
     */
    private fun updateTabs(viewId: Int): Int {
        var index = 0
        for (i in 0 until tabArray.size) {
            val currentTabView = findViewById<TextView>(tabArray[i])
            val currentIndicator = indicatorDrawableRes
            if (viewId == tabArray[i]) {
                //当前点击的tab
                // The selected tab gets the selected size, color and the indicator
                currentTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize)
                currentTabView.setTextColor(
                    ContextCompat.getColor(
                        findViewById<View>(tabArray[0]).context,
                        R.color.textColorSelect
                    )
                )
                currentTabView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, currentIndicator
                )
                index = i

            } else {
                // The other tabs get the unselected size and color, and lose the indicator
                currentTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize)
                currentTabView.setTextColor(
                    ContextCompat.getColor(
                        findViewById<View>(tabArray[0]).context,
                        R.color.textColorUnSelect
                    )
                )
                currentTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
        return index
    }

    /**
     * init registers this view as each tab's click listener, and the listener receives the clicked
     * tab's position.
     */
    override fun onClick(v: View) {
        val index = updateTabs(v.id)
        tabSelectedListener.invoke(index)
    }

    fun setOnTabSelectedListener(listener: (Int) -> Unit) {
        tabSelectedListener = listener
    }

    private lateinit var backgroundTintHelper: SkinCompatBackgroundHelper

    private lateinit var textHelper: SkinCompatTextHelper

    /**
     * Paints every tab in the selected color, then sets the selected and unselected tabs up again
     * so the selected tab still stands out.
     */
    override fun applySkin() {
        super.applySkin()
        val colorNormal = ContextCompat.getColor(
            findViewById<View>(tabArray[0]).context,
            R.color.textColorSelect
        )
        LogUtils.logWarning("AudioListTab","applySkin $colorNormal")
        for (i in 0 until tabArray.size) {
            findViewById<TextView>(tabArray[i]).setTextColor(colorNormal)
        }
        textHelper.applySkin()
        initTabs()
    }
}
