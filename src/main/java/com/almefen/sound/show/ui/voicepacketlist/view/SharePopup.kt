/*
 * Bottom popup with WeChat, QQ and cancel buttons. Each share button opens its app, notifies the
 * optional ShareListener and closes the popup. Cancel closes it without notifying the listener.
 */
package com.almefen.sound.show.ui.voicepacketlist.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.old.voice.show.R
import com.almefen.sound.show.ui.voicepacketlist.voiceshare.AudioFocusManager
import com.almefen.sound.show.utils.AppLauncher

class SharePopup(
    private val activity: Activity,
    val listener: ShareListener?,
) : PopupWindow(activity) {

    init {
        val content = LayoutInflater.from(activity).inflate(R.layout.window_share_voice, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setContentView(content)
        // Focusable so the popup receives key events, which lets the back key close it.
        isFocusable = true
        setAnimationStyle(R.style.animShare)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        content.findViewById<TextView>(R.id.tv_voice_share_weixin).setOnClickListener {
            AppLauncher.launchWeChat()
            // The listener is nullable, so a popup built without one only opens the app.
            listener?.onWeixinShare()
            dismiss()
        }
        content.findViewById<TextView>(R.id.tv_voice_share_qq).setOnClickListener {
            AppLauncher.launchQQ()
            listener?.onQqShare()
            dismiss()
        }
        content.findViewById<TextView>(R.id.tv_voice_share_cancel).setOnClickListener {
            // Only cancel passes an empty value to AudioFocusManager.updatePath before closing.
            AudioFocusManager.getInstance().updatePath("")
            dismiss()
        }
    }

    fun showAtBottom(anchor: View?) {
        // The anchor only supplies the window token; the popup sits at the bottom centre with no
        // offset, wherever the anchor is.
        showAtLocation(anchor, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    /**
     * Called after the matching app launch and before the popup closes.
     */
    interface ShareListener {
        fun onWeixinShare()
        fun onQqShare()
    }
}
