/*
 * Click listener that does nothing; the rename dialog's cancel button uses it.
 */
package com.almefen.sound.show.ui.audiolist.adapter

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // 什么都不做
    }
}
