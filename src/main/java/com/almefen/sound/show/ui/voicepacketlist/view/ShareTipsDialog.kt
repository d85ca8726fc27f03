/*
 * Tips dialog shown before sharing, holding either a video or an image block. However it closes,
 * its dismiss listener calls the given click listener, which lets the caller continue. The
 * not-show checkbox writes straight to the voiceShareHelpFirst preference. show and dismiss start
 * and stop the video when one exists.
 */
package com.almefen.sound.show.ui.voicepacketlist.view

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import com.almefen.sound.show.databinding.LayoutShareTipsDialogBinding
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import kotlin.jvm.JvmStatic

class ShareTipsDialog(context: Context, private val clickListener: View.OnClickListener) :
    Dialog(context) {

    /**
     * Set in onCreate, which Dialog runs during the first show.
     */
    private lateinit var bind: LayoutShareTipsDialogBinding

    companion object {
        @JvmStatic
        fun show(context: Context, clickListener: View.OnClickListener) {
            ShareTipsDialog(context, clickListener).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bind = LayoutShareTipsDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(bind.root)
        // Runs for every dismissal, not only the action button, and passes the root view as the
        // clicked view.
        this.setOnDismissListener {
            clickListener.onClick(bind.root)
        }
        bind.textAction.setOnClickListener {
            this.dismiss()
        }
        // Only one tip form is shown: the video when hasShareVideo() is true, otherwise the image
        // block.
        if (bind.videoShareTips.hasShareVideo()) {
            bind.llTipsImage.visibility = View.GONE
        } else {
            bind.videoShareTips.visibility = View.GONE
        }
        // Starts unchecked. The box's state is stored as voiceShareHelpFirst, so unchecking it
        // again shows the tips next time.
        bind.checkNotShow.isChecked = false
        bind.checkNotShow.setOnCheckedChangeListener(NotShowListener)
    }

    /**
     * One shared listener that holds no state and only writes the checked value to the preference.
     */
    object NotShowListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java).voiceShareHelpFirst = isChecked
        }
    }

    override fun show() {
        // Called first because onCreate, which runs inside the first show, initializes bind, and
        // the width and video calls below need it.
        super.show()
        window?.let {
            // 90% of the physical screen width; for example, 1080 px gives 972.
            val width = (Resources.getSystem().displayMetrics.widthPixels * 0.9f).toInt()
            val layoutParams = it.attributes
            layoutParams.width = width
            it.attributes = layoutParams
            if (bind.videoShareTips.hasShareVideo()) {
                bind.videoShareTips.playShareVideo()
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        if (bind.videoShareTips.hasShareVideo()) {
            bind.videoShareTips.stopVideo()
        }
    }
}
