/*
 * Lists skins in a two-column grid backed by SkinViewModel. onCreate sets the content view and
 * styles the status bar before setupViews, which needs the binding. setupViews wires the back
 * button, the adapter and the spacing decoration, asks the view model to fetch skins and observes
 * two LiveData streams. Skin lists go straight to the adapter, while local info records are copied
 * into skinList.
 */
package com.almefen.sound.show.ui.main.activity.skin

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.databinding.ActivitySkinBinding
import com.almefen.sound.show.repo.db.table.skin.SkinLocalInfoBean
import com.almefen.sound.show.ui.main.activity.skin.adapter.SkinListAdapter

class SkinActivity : BaseCompatActivity() {
    lateinit var binding: ActivitySkinBinding
    lateinit var adapter: SkinListAdapter
    /**
     * Replaced in full on each localInfos emission by clear then addAll, so it always mirrors the
     * latest list.
     */
    val skinList = ArrayList<SkinLocalInfoBean>()
    fun setupViews(){
        binding.skinToolbar.setNavigationOnClickListener {
            finish()
        }
        binding.skinRcvItems.layoutManager =
            GridLayoutManager(this, 2)
        adapter = SkinListAdapter()
        binding.skinRcvItems.adapter = adapter
        binding.skinRcvItems.setHasFixedSize(true)
        // Fetching before the observers are attached is fine, since LiveData passes its latest
        // value to an observer once it starts observing.
        getViewModel().fetchSkins()
        binding.skinRcvItems.addItemDecoration(SkinItemDecoration())
        getViewModel().skins.observe(this) {
            adapter.setSkins(it)
        }
        getViewModel().localInfos.observe(this){
            skinList.clear()
            skinList.addAll(it)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySkinBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        ImmersionBar.with(this)
            .statusBarView(binding.viewStatusChange)
            .navigationBarColor(R.color.mainTabBgColor)
            .init()
        setupViews()
    }

    /**
     * ViewModelProvider keeps one SkinViewModel per activity, so every call returns the same
     * instance and the fetch and both observers share it.
     */
    fun getViewModel():SkinViewModel{
        return ViewModelProvider(this).get(SkinViewModel::class.java)
    }
}
