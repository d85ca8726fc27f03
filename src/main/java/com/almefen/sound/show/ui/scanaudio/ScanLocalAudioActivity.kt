/*
 * Lists scanned local audio in a paged list and imports the entries the user selects. onResume
 * starts the view model's scan, and a ScanManager callback hides the scan indicator when the scan
 * completes. The view model's status pairs drive a loading dialog and toasts, and a success status
 * returns RESULT_OK. onDestroy dismisses the dialog, stops the scan and clears the ScanManager
 * callback.
 */
package com.almefen.sound.show.ui.scanaudio

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.repo.db.table.audio.AudioTraversal
import com.almefen.sound.show.ui.scanaudio.vm.LoadingDialog
import com.almefen.sound.show.ui.scanaudio.vm.LocalAudioAdapter
import com.almefen.sound.show.ui.scanaudio.vm.LocalListViewModel
import com.almefen.sound.show.utils.ToastUtils
import com.almefen.sound.show.utils.scan.ScanManager
import kotlinx.android.synthetic.main.activity_scan_local_audio.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @description扫描本地音频页面
 */
class ScanLocalAudioActivity : BaseCompatActivity() {

    /**
     * Lazy, so the view model is obtained on first use, after the activity exists.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(LocalListViewModel::class.java) }

    /**
     * Created on the first loading status and reused afterwards; onDestroy dismisses it and sets
     * it back to null.
     */
    var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_local_audio)

        ImmersionBar.with(this)
            .statusBarView(view_status_scan_list)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.mainTabBgColor)
            .init()

        toolbar_local_voice.setNavigationOnClickListener {
            finish()
        }


        recycler_local_voice.layoutManager = LinearLayoutManager(this)
        val listAdapter = LocalAudioAdapter()
        recycler_local_voice.adapter = listAdapter
        tv_local_voice_input.setOnClickListener {
            // Passes the adapter's selection as it stands at click time.
            viewModel.importAudios(listAdapter.selectedAudios)
        }

        viewModel.status.observe(this, Observer<Pair<Int, String>> {
            // A status of 0 shows the loading dialog. Any other status dismisses the dialog and
            // toasts the message, and only 1 also sets RESULT_OK and finishes, so other non-zero
            // codes leave the page open.
            if (it.first == 0) {
                //显示loading
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(this)
                }
                if (loadingDialog != null && !loadingDialog!!.isShowing) loadingDialog!!.show()
            } else {
                if (loadingDialog != null && loadingDialog!!.isShowing) loadingDialog!!.dismiss()
                ToastUtils.showLongToast(it.second)
                if (it.first == 1) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })

        //数据变化
        viewModel.pagedList.observe(this, PagedListObserver(listAdapter))


        // The listener keeps a reference to this activity, which is why onDestroy sets the
        // callback back to null.
        ScanManager.setCallback(ScanCompleteListener(this))

    }

    private class PagedListObserver(private val listAdapter: LocalAudioAdapter) :
        Observer<PagedList<AudioTraversal>> {
        override fun onChanged(pagedList: PagedList<AudioTraversal>?) {
            listAdapter.submitList(pagedList)
        }
    }

    private class ScanCompleteListener(private val activity: ScanLocalAudioActivity) :
        ScanManager.Callback {
        override fun complete() {
            // Runs on the main dispatcher inside the activity's lifecycle scope, which is
            // cancelled when the activity is destroyed.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                activity.scan_loading.visibility = View.GONE
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.let {
            if (it.isShowing) it.dismiss()
            loadingDialog = null
        }
        // Stops the scan before unregistering, so ScanManager no longer reports completion to this
        // destroyed activity.
        viewModel.stopScan()
        ScanManager.setCallback(null)
    }

    /**
     * Runs on every resume, so the scan starts again whenever the user returns to this page.
     */
    override fun onResume() {
        super.onResume()
        //启动扫描
        viewModel.startScan()
    }

}
