/*
 * A dialog with two actions: one opens the help screen and the other opens the system app-details
 * settings page for package "com.old.voice.show", and each closes the dialog afterwards. The
 * binding is created in onCreateView and its click handlers are attached in onViewCreated, so the
 * view must exist before any handler runs. show commits a removal of this instance and then shows
 * it, and catches any exception from either step.
 */
package com.almefen.sound.show.ui.main.fragment.mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.almefen.sound.show.databinding.LayoutAdvanceDialogBinding
import com.almefen.sound.show.ui.main.activity.HelpDetailActivity
import com.almefen.sound.show.utils.LogUtils

//高级设置dialog
class AdvanceSettingsDialog : DialogFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutAdvanceDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutAdvanceDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.needForHelp.setOnClickListener {
            val intent = Intent(context, HelpDetailActivity::class.java)
            intent.putExtra("item_type", 8)
            intent.putExtra("item_title", "高级设置")
            // context is null once the fragment is detached; then no activity starts, but dismiss
            // still runs.
            context?.startActivity(intent)
            dismiss()
        }

        binding.open.setOnClickListener {
            // startActivity can throw, for example when no activity handles the intent; the
            // exception is logged as a warning and the dialog still closes.
            try {
                val uri = Uri.parse("package:" + "com.old.voice.show")
                val settingsIntent = Intent(
                    "android.settings.APPLICATION_DETAILS_SETTINGS",
                    uri
                )
                context?.startActivity(settingsIntent)
            } catch (e: Exception) {
                val report = Log.getStackTraceString(e)
                LogUtils.logWarning("MineFragment", report + "")
            }
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            // If this commit throws, for example after the host has saved its state, super.show is
            // skipped and the dialog never appears.
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (localException: Exception) {
            localException.printStackTrace()
        }
    }
}
