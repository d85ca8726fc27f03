/*
 * Shows the user's local audio in a pull-to-refresh list fed by LocalListViewModel and lets them
 * import more. The import button runs a storage permission check through the PermissionsDispatcher
 * wrapper, then shows a cached dialog that opens either the scan screen or the system audio
 * picker. onActivityResult sends each result back to the view model. Tapping an item gives its
 * path to AudioFocusManager and opens sharing. Playback stops on pause, and the dialog is
 * dismissed on destroy.
 */
package com.almefen.sound.show.ui.audiolist.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.old.voice.show.R
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.audiolist.adapter.LocalListAdapter
import com.almefen.sound.show.ui.scanaudio.ScanLocalAudioActivity
import com.almefen.sound.show.ui.scanaudio.vm.LocalListViewModel
import com.almefen.sound.show.ui.voicepacketlist.view.ShareLauncher
import com.almefen.sound.show.ui.voicepacketlist.voiceshare.AudioFocusManager
import kotlinx.android.synthetic.main.fragment_local_list.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

// 声音列表文件
@RuntimePermissions
class LocalListFragment : Fragment() {
    private var importDialog: AlertDialog? = null
    /**
     * Request code for the system picker; it differs from SCAN_AUDIO_REQUEST_CODE so
     * onActivityResult can tell which screen returned.
     */
    private val audioPickRequestCode = 0x132
    private val viewModel: LocalListViewModel by viewModels()
    /**
     * The adapter is built with the fragment, not the view. The item's path is handed to
     * AudioFocusManager before sharing starts; with no attached activity nothing is shared.
     */
    private val adapter = LocalListAdapter { localAudio ->
        AudioFocusManager.getInstance().updatePath(localAudio.path)
        activity?.let {
            ShareLauncher().share(it, recycler_local)
        }
    }

    companion object {
        // Request code for the local audio scan screen
        private const val SCAN_AUDIO_REQUEST_CODE = 10213
    }

    @NeedsPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Runs only through the permission-checked wrapper, once both storage permissions are granted.
     */
    fun showImportChooser() {
        showImportDialog()
    }

    private fun showImportDialog() {
        // The dialog is built once and reused on later taps.
        if (importDialog == null) {
            importDialog = AlertDialog.Builder(requireContext())
                .setTitle("选择音频导入方式")
                .setItems(R.array.input_file_type) { dialog, which ->
                    if (which == 0) {
                        val intent = Intent(requireContext(), ScanLocalAudioActivity::class.java)
                        startActivityForResult(intent, SCAN_AUDIO_REQUEST_CODE)
                    } else {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "audio/*"
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        startActivityForResult(intent, audioPickRequestCode)
                    }
                    dialog.dismiss()
                }
                .create()
        }

        importDialog?.let {
            // Keeps repeated taps from showing the same dialog twice.
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == audioPickRequestCode && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen URI in data.data; a null intent or URI is ignored.
            data?.data?.let { viewModel.importSelectedFile(it) }
        } else if (requestCode == SCAN_AUDIO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The scan screen's result carries nothing to read, so the list is reloaded.
            viewModel.loadLocalAudios()
        } else {
            // Other codes and cancelled results go to the default handling.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_local_list, container, false)
    }

    override fun onDestroy() {
        // Dismissing keeps the dialog window from outliving the fragment; clearing the field makes
        // the next showImportDialog build a new one.
        importDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            importDialog = null
        }
        super.onDestroy()
    }
    override fun onPause() {
        super.onPause()
        // Stops any item playback when the fragment leaves the foreground.
        adapter.stopPlayback()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the PermissionsDispatcher helper, which runs showImportChooser if
        // the permissions were granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_local.layoutManager = LinearLayoutManager(requireContext())
        recycler_local.adapter = adapter
        // Each emitted list replaces the adapter items and ends a running refresh spinner. The
        // observer is tied to the view lifecycle, so it is removed with the view.
        viewModel.getAudioList().observe(viewLifecycleOwner, Observer { list ->
            adapter.setItems(list)
            if (refresh_local_list.isRefreshing) {
                refresh_local_list.isRefreshing = false
            }
        })
        refresh_local_list.setOnRefreshListener {
            viewModel.loadLocalAudios()
        }
        // First load; a swipe to refresh repeats the same call.
        viewModel.loadLocalAudios()
        bt_import_audio.setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("import_audio_click")
            showImportChooserWithPermissionCheck()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
