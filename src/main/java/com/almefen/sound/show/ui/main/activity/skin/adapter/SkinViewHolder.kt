/*
 * Fills one skin row with the first image (loaded through Glide when present) and the name.
 * Tapping the image opens DetailActivity with the whole SkinBean as a parcelable extra under the
 * key "skin".
 */
package com.almefen.sound.show.ui.main.activity.skin.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.old.voice.show.R
import com.almefen.sound.show.ui.main.activity.skin.DetailActivity
import com.almefen.sound.show.ui.main.activity.skin.bean.SkinBean

class SkinViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val imageView: ImageView = view.findViewById(R.id.skin_item_img)
    private val nameText: TextView = view.findViewById(R.id.skin_item_tv)
    fun bind(skin: SkinBean) {
        val urls = skin.skinImageUrls
        if (null != urls) {
            // getOrNull(0) yields null for an empty list, so a skin with no images skips loading
            // instead of throwing.
            val url = urls.getOrNull(0)
            if (null != url) {
                Glide.with(imageView).load(url.url).into(imageView)
            }
        }
        nameText.text = skin.skinName?:""
        // A new listener is set on each bind, so a recycled row opens the skin it now shows, not
        // an earlier one.
        this.imageView.setOnClickListener(SkinItemClickListener(skin))
    }

    class SkinItemClickListener(private val bean: SkinBean) : View.OnClickListener {
        override fun onClick(view: View) {
            view.context.startActivity(
                Intent(
                    view.context,
                    DetailActivity::class.java
                ).also {
                    it.putExtra(
                        "skin",
                        bean
                    )
                })
        }
    }
}
