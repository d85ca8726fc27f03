/*
 * Shows the result of saving a voice recording in a dialog with a fully transparent window
 * background. showDialog opens the dialog only for code 3 (failure) and code 2 (success, which
 * also logs an analytics event). For any other code it shows nothing and returns null. Inside the
 * dialog the same code picks the icon and title: 3 shows failure, and every other value shows
 * success.
 */
package com.almefen.sound.show.ui.voicechange.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import com.old.voice.show.R
import com.almefen.sound.show.databinding.LayoutVoiceSaveDialogBinding
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig

/**
 * 保存音频结果Dialog
 */
class VoiceSaveDialog(
    context: Context,
    private val saveResult: Int,
    private val shareListener: () -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewBind = LayoutVoiceSaveDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(viewBind.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        viewBind.imageTypeVoiceSave.setImageResource(
            if (saveResult == 3)
                R.drawable.ic_fail_save_voice
            else
                R.drawable.ic_success_save_voice
        )
        viewBind.textTitleVoiceSave.text =
            if (saveResult == 3) "保存失败" else "保存成功"
        // Both buttons dismiss; the share button dismisses first and then calls shareListener, so
        // the caller's share flow starts with the dialog already closed.
        viewBind.textActionVoiceSave.setOnClickListener {
            dismiss()
        }
        viewBind.textShareVoiceSave.setOnClickListener {
            dismiss()
            shareListener()
        }
    }

    companion object {
        @JvmStatic
        fun showDialog(
            context: Context,
            saveResult: Int,
            shareListener: () -> Unit
        ): VoiceSaveDialog? {
            if (saveResult == 3) {
                //保存失败
                val dialog = VoiceSaveDialog(context, saveResult, shareListener)
                dialog.show()
                return dialog
            } else if (saveResult == 2) {
                //保存成功
                AnalyticsConfig.sendEventWithPairs("save_successfully_pop_show")
                val dialog = VoiceSaveDialog(context, saveResult, shareListener)
                dialog.show()
                return dialog
            }
            // Callers get null for any code other than 2 or 3 and must not assume that a dialog
            // exists.
            return null //无效值
        }
    }
}
