/*
 * Custom two-tab selector for human and background sound. The init block wires both tabs' clicks
 * to one listener with index 0 or 1. Clicking does not restyle anything, so the caller must call
 * setSelectTab to move the highlight.
 */
package com.almefen.sound.show.ui.voicechange.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.old.voice.show.R
import com.almefen.sound.show.utils.MediaUtils

//变声模式选择器自定义控件
class VoiceChangeModeTab @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts as a no-op, so clicks before setSelectTabListener do nothing. Setting a listener
     * replaces the previous one.
     */
    private var selectTabListener: (Int) -> Unit = {}

    init {
        // Attaching to this view lets the findViewById calls below and in setSelectTab find the
        // two tabs.
        LayoutInflater.from(context).inflate(R.layout.layout_voice_change_tab, this, true)
        findViewById<TextView>(R.id.text_human_sound_tab)
            .setOnClickListener {
                selectTabListener(0)
            }

        findViewById<TextView>(R.id.text_background_sound_tab)
            .setOnClickListener {
                selectTabListener(1)
            }
    }

    /**
     * Only 0 selects the human tab; any other value, such as 1, 5 or -1, selects the background
     * tab. The selected tab gets the bottom indicator, the select colour and 20sp text, and the
     * other tab is cleared to 18sp.
     */
    fun setSelectTab(position: Int) {
        if(position==0){
            val drawable: Drawable = resources.getDrawable(R.drawable.ic_main_tab_indicater_1,null)
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first.
            drawable.setBounds(
                0, 0, drawable.minimumWidth,
                drawable.minimumHeight
            )
            findViewById<TextView>(R.id.text_human_sound_tab).setCompoundDrawables(null,null,null,drawable)
            findViewById<TextView>(R.id.text_human_sound_tab).setTextColor(MediaUtils.getColor(R.color.textColorSelect))
            findViewById<TextView>(R.id.text_human_sound_tab).textSize=20f

            // Resource id 0 means no drawable, which removes the indicator from the unselected
            // tab.
            findViewById<TextView>(R.id.text_background_sound_tab).setCompoundDrawablesRelativeWithIntrinsicBounds(  0,0,0,0)
            findViewById<TextView>(R.id.text_background_sound_tab).setTextColor(MediaUtils.getColor(R.color.textColorUnSelect))
            findViewById<TextView>(R.id.text_background_sound_tab).textSize=18f
        }else{
            val drawable: Drawable = resources.getDrawable(R.drawable.ic_main_tab_indicater_1,null)
            drawable.setBounds(
                0, 0, drawable.minimumWidth,
                drawable.minimumHeight
            )
            findViewById<TextView>(R.id.text_background_sound_tab).setCompoundDrawables(null,null,null,drawable)
            findViewById<TextView>(R.id.text_background_sound_tab).setTextColor(MediaUtils.getColor(R.color.textColorSelect))
            findViewById<TextView>(R.id.text_background_sound_tab).textSize=20f

            findViewById<TextView>(R.id.text_human_sound_tab).setCompoundDrawablesRelativeWithIntrinsicBounds(  0,0,0,0)
            findViewById<TextView>(R.id.text_human_sound_tab).setTextColor(MediaUtils.getColor(R.color.textColorUnSelect))
            findViewById<TextView>(R.id.text_human_sound_tab).textSize=18f
        }
    }

    fun setSelectTabListener(listener: (Int) -> Unit) {
        selectTabListener = listener
    }


}
