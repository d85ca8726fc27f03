/*
 * Shows an error dialog with a fixed title and a message from the caller, which closes when its
 * action view is tapped.
 */
package com.almefen.sound.show.ui.audiolist.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import com.old.voice.show.R
import com.almefen.sound.show.databinding.LayoutVoiceSaveDialogBinding

class VoiceSaveErrorDialog(context: Context, val content: String) : Dialog(context) {
    companion object {
        /**
         * Builds and shows the dialog in one call and returns it already showing; Java callers can
         * call it on the class.
         */
        @JvmStatic
        fun show(context: Context, content: String) = VoiceSaveErrorDialog(context, content).apply { show() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LayoutVoiceSaveDialogBinding.inflate(LayoutInflater.from(context)).apply {
            setContentView(root)

            // A fully transparent window background, so only the inflated layout is visible.
            window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))

            imageTypeVoiceSave.setImageResource(R.drawable.ic_fail_save_voice)
            textTitleVoiceSave.text = "编辑失败"
            textContentVoiceSave.text = content
            textActionVoiceSave.setOnClickListener { dismiss() }

        }
    }
}
