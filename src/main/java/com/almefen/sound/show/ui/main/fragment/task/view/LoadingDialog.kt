/*
 * A full-screen, non-cancelable loading dialog that closes itself after a delay and then runs an
 * optional callback, but only when it closes on its own timer.
 */
package com.almefen.sound.show.ui.main.fragment.task.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.old.voice.show.R

class LoadingDialog(context: Context) : Dialog(context) {
    private val handler = Handler()
    private var autoDismissDelay: Long = 4000
    private var dismissBlock: () -> Unit = {}

    /**
     * Clearing the handler drops the pending auto-dismiss, so the block never runs after a manual
     * close.
     */
    override fun dismiss() {
        handler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_load)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val window = window
        if (window != null) {
            window.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(context, R.color.bgLoadDialog)
                )
            )
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun show() {
        super.show()
        handler.postDelayed({
            dismiss()
            dismissBlock()
        }, autoDismissDelay)
    }

    /**
     * Returns this for chaining. Set the block before the timer fires, or it won't run for that
     * showing.
     */
    fun setDismissBlock(dismissBlock: () -> Unit): LoadingDialog {
        this.dismissBlock = dismissBlock
        return this
    }
}
