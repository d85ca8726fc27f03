/*
 * Shows one skin, passed as a SkinBean parcelable in the "skin" extra, with its description, a
 * horizontal strip of preview images, and a like icon and count from SkinLikeViewModel. onCreate
 * must create the binding and the view model before bindSkinData, which uses both. It then sets
 * the click listeners and the LiveData observers. Tapping change applies the skin if a file named
 * after it is already in the skin-support directory. Otherwise the skin is downloaded through
 * NetRepository while a ProgressDialog shows, and DownloadCallback applies it when the download
 * completes. Like taps go to the view model, whose LiveData then updates the icon and count.
 */
package com.almefen.sound.show.ui.main.activity.skin

import android.app.ProgressDialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.liulishuo.okdownload.DownloadTask
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.databinding.ActivitySkinDetailBinding
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.net.BaseDownloadListener
import com.almefen.sound.show.repo.net.DownloadItem
import com.almefen.sound.show.repo.net.NetRepository
import com.almefen.sound.show.ui.main.activity.skin.adapter.SkinDetailImageAdapter
import com.almefen.sound.show.ui.main.activity.skin.bean.SkinBean
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.MediaUtils
import java.io.File
import skin.support.SkinCompatManager
import skin.support.utils.SkinFileUtils

class DetailActivity : BaseCompatActivity() {
    lateinit var binding: ActivitySkinDetailBinding
    lateinit var adapter: SkinDetailImageAdapter
    lateinit var viewModel: SkinLikeViewModel
    /**
     * Null when the extra is missing, in which case the change button does nothing.
     */
    var skinBean: SkinBean? =null
    private val downloadManager =
        RepositoryManager.getInstance().getRepository(NetRepository::class.java)
    /**
     * Stays -1 unless bindSkinData finds a bean with a package URI, and like taps then pass -1 to
     * the view model.
     */
    var skinId = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySkinDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        viewModel = ViewModelProvider(this).get(SkinLikeViewModel::class.java)
        ImmersionBar.with(this)
            .statusBarView(binding.viewStatusChange)
            .navigationBarColor(R.color.mainTabBgColor)
            .init()
        //获取数据
        bindSkinData()

        setupListeners()
        observeViewModel()

    }

    private fun bindSkinData() {
        skinBean =  intent.getParcelableExtra<SkinBean?>("skin")
        // All binding happens only when the bean and its package URI are both non-null. Otherwise
        // the adapter is never created and the views keep their layout defaults.
        skinBean?.skinPackageUri?.let {
            skinId = skinBean!!.skinID
            val name = skinBean?.skinDescription ?: ""

            adapter = SkinDetailImageAdapter()
            binding.changeVoice.text = name
            binding.skinRcvItems.layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)
            binding.skinRcvItems.adapter = adapter
            binding.skinRcvItems.setHasFixedSize(true)
            val imgUrl = ArrayList<String>()
            // Null entries and entries without a url are skipped, so five entries with one null
            // url yield four images.
            skinBean?.skinImageUrls?.forEach {
                it?.url?.let { url ->
                    imgUrl.add(url)
                }
            }
            adapter.setImageUrls(imgUrl)
            binding.skinRcvItems.addItemDecoration(ItemSpacingDecoration())

            // The results reach the views through the observers that observeViewModel registers
            // just after this. LiveData hands the latest value to an observer when it starts
            // observing, so the order still works.
            viewModel.refreshLike(skinId)
            binding.skinItemDetailName.text = name
        }
    }



    private fun setupListeners() {
        binding.skinDetailIcLike.setOnClickListener {
            viewModel.toggleLike(skinId)
            SkinCompatManager.getInstance().restoreDefaultTheme()
        }
        binding.skinItemChange.setOnClickListener {
            skinBean?.let {
                val skinName = it.skinName ?: ""
                // Looks in the directory from SkinFileUtils.getSkinDir(this). downloadSkin saves to
                // the same directory, so a downloaded skin is found on the next click.
                val skinFile = File(SkinFileUtils.getSkinDir(this),skinName)
                if(skinFile.exists()){
                    SkinCompatManager.getInstance().loadSkin(skinName,Int.MAX_VALUE)
                }else{
                    downloadSkin()
                }
            }

        }
        binding.skinToolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun observeViewModel() {
        viewModel.likeState.observe(this) { isLiked ->
            val icon = if (isLiked) R.drawable.ic_voice_collect_success
            else R.drawable.ic_voice_collect_failed
            binding.skinDetailIcLike.setImageResource(icon)
        }

        viewModel.likeCountLiveData.observe(this) { count ->
            binding.skinDetailLikeCount.text = count.toString()
        }
    }

    /**
     * The !! relies on this being called only from the change click inside skinBean?.let, where
     * the bean is non-null. The dialog is shown before the URI check, so an empty URI dismisses it
     * straight away.
     */
    private fun downloadSkin() {
        val progressDialog = ProgressDialog(this)
        progressDialog.show()
        val uri = skinBean!!.skinPackageUri ?: ""
        val skinName = skinBean!!.skinName ?: ""
        if(uri.isEmpty()) {
            progressDialog.dismiss()
            return
        }
        val item = DownloadItem(uri, File(SkinFileUtils.getSkinDir(this)),skinName)
        downloadManager.download(item,DownloadCallback(skinName,progressDialog))
    }


    /**
     * The first item gets 10 dp on the left and 5 dp on the right, the last item gets 5 dp and 10
     * dp, and middle items get 5 dp on each side. Neighbours therefore sit 10 dp apart, with 10 dp
     * at both ends. A lone item takes the first branch, getting 10 dp on the left and 5 dp on the
     * right.
     */
    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildLayoutPosition(view) == 0) {
                //edge left
                outRect.left = MediaUtils.dpToPx(10F)
                outRect.right = MediaUtils.dpToPx(5F)
            } else if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
                //edge right
                outRect.left = MediaUtils.dpToPx(5F)
                outRect.right = MediaUtils.dpToPx(10F)
            } else {
                outRect.left = MediaUtils.dpToPx(5F)
                outRect.right = MediaUtils.dpToPx(5F)
            }
        }
    }

    /**
     * A nested class rather than an inner one, so it holds only the skin name and the dialog, not
     * the activity. The dialog is dismissed whether the download completes or fails.
     */
    class DownloadCallback(private val skinName:String,private val dialog: ProgressDialog):BaseDownloadListener(){
        override fun completed(task: DownloadTask) {
            super.completed(task)
            // Passes a null listener, so nothing here learns whether applying the skin succeeded.
            SkinCompatManager.getInstance().loadSkin(skinName,null, Int.MAX_VALUE)
            dialog.dismiss()
        }

        override fun error(task: DownloadTask, e: Exception) {
            super.error(task, e)
            dialog.dismiss()
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            super.progress(task, currentOffset, totalLength)
            // Logs the fraction done, for example 512 of 2048 bytes logs 0.25. With a total length
            // of 0 the double division gives NaN or Infinity rather than throwing.
            LogUtils.logWarning("progress",(currentOffset*1.0/totalLength).toString())
        }
    }
}
