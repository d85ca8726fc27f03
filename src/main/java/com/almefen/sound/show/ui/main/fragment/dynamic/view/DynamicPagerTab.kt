/*
 * Draws a two-tab header whose tabs are found by fixed ids inside the inflated layout. The
 * constructor reads text sizes, a text colour and an indicator drawable from the AudioListTab
 * styleable, then sizes and colours each tab and wires its click to this view. A click goes
 * through onClick to selectTab, which restyles every tab and returns the clicked tab's index to
 * the registered listener. applySkin runs after a skin change and forces every tab's text back to
 * the white colour resource.
 */
package com.almefen.sound.show.ui.main.fragment.dynamic.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.old.voice.show.R
import com.old.voice.show.R.styleable
import com.almefen.sound.show.utils.LogUtils
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatFrameLayout
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelper

class DynamicPagerTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatFrameLayout(context, attrs, defStyleAttr), View.OnClickListener, SkinCompatSupportable {
    /**
     * The order here sets each tab's index, so index 0 is the tab shown as selected at start.
     */
    private val tabIds = arrayOf(
        R.id.text_change_save_item,
        R.id.text_favorite_voice_item
    )

    private var unselectedTextSize: Float = 18f
    private var selectedTextSize: Float = 20f
    private var indicatorDrawable = R.drawable.line_audio_list_tab_indicator_new
    /**
     * The default does nothing, so clicks are harmless until setOnTabSelectedListener is called.
     */
    private var tabSelectedListener: (position: Int) -> Unit = {}
    private var textColor: Int = 0
    private lateinit var backgroundTintHelper: SkinCompatBackgroundHelper
    private lateinit var textHelper: SkinCompatTextHelper

    init {
        // 添加子布局
        LayoutInflater.from(context)
            .inflate(R.layout.ly_dynamic_pager_tab, this, true)

        // 从attrs中把自定义属性解析出来
        val typedArray = context.obtainStyledAttributes(
            attrs,
            styleable.AudioListTab,
            defStyleAttr, 0
        )

        // 各个变量赋值，第一个参数是属性的索引，第二个参数是如果取不到值，就使用后面的默认值
        unselectedTextSize =
            typedArray.getFloat(4, 18f)
        // Each getter falls back to its default when the attribute is missing, for example an
        // unstyled tab gets 18sp unselected and 20sp selected.
        selectedTextSize =
            typedArray.getFloat(3, 20f)
        textColor =
            typedArray.getColor(2, -0x1)
        typedArray.getBoolean(0, true)
        indicatorDrawable =
            typedArray.getResourceId(1,  R.drawable.line_audio_list_tab_indicator_new)
        // TextView.textSize is in sp, so these sizes match the explicit SP unit that selectTab
        // uses.
        for (i in 0 until tabIds.size) {
            val tabId = tabIds[i]
            val tab = findViewById<TextView>(tabId)
            tab.setTextColor(Color.parseColor("#ffffff"))
            tab.setOnClickListener(this) // 添加点击事件
            when (i) {
                0 -> { // 默认选中第一个

                    tab.textSize=(selectedTextSize)
                }
                else ->  tab.textSize=(unselectedTextSize)
            }
            // This replaces the colour set above; with no attribute, -0x1 is 0xFFFFFFFF, which is
            // opaque white.
            tab.setTextColor(textColor)


        }
        // 资源有借有还
        typedArray.recycle()
        // Both skin helpers are created after recycle because they read attrs again on their own.
        backgroundTintHelper = SkinCompatBackgroundHelper(this).apply {
            loadFromAttributes(attrs, defStyleAttr)
        }
        // Only the first tab gets a text helper, so skin text attributes are reapplied to that tab
        // alone.
        textHelper = SkinCompatTextHelper.create(findViewById<TextView>(tabIds[0])).apply {
            loadFromAttributes(attrs, defStyleAttr)
        }
    }

    /**
     * Restyles every tab and returns the index of the tab whose id matches. For example, the
     * second tab's id gives index 1: that tab gets 20sp and the bottom indicator, and the first
     * gets 18sp and no drawable. If no id matches, it returns 0 and leaves every tab unselected.
     */
    fun selectTab(id: Int): Int {
        var selectIndex = 0
        for (i in 0 until tabIds.size) {
            val tabId = tabIds[i]
            val tab = findViewById<TextView>(tabId)
            val indicator = indicatorDrawable
            when (id) {
                tabId -> {
                    selectIndex = i
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize)
                    tab.setTextColor(ContextCompat.getColor(findViewById<View>(tabIds[0]).context ,R.color.white)) // 设置字体白色
                    // 设置底部指示器
                    tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, indicator)
                }
                else -> {
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize)
                    tab.setTextColor(ContextCompat.getColor(findViewById<View>(tabIds[0]).context ,R.color.white)) // 设置字体白色
                    // 不设置底部指示器
                    tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }

        }

        return selectIndex
    }

    /**
     * Listeners are only set on the tab views, so v.id is always one of tabIds.
     */
    override fun onClick(v: View) {
        val selectIndex = selectTab(v.id)
        tabSelectedListener.invoke(selectIndex)
    }

    fun setOnTabSelectedListener(listener: (position: Int) -> Unit) {
        tabSelectedListener = listener

    }

    /**
     * super runs first so the background skin is applied before the tab colours are reset.
     */
    override fun applySkin() {
        super.applySkin()
        val textcolor = ContextCompat.getColor(findViewById<View>(tabIds[0]).context ,R.color.white)
        LogUtils.logWarning("AudioListTab", "applySkin $textcolor")
        for (i in 0 until tabIds.size) {
            val tabId = tabIds[i]
            val tab = findViewById<TextView>(tabId)
            tab.setTextColor(textcolor)
        }
        // The text helper runs last, so whatever it applies to the first tab is that tab's final
        // state.
        textHelper.applySkin()
    }
}
