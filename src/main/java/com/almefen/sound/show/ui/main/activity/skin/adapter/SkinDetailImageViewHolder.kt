/*
 * Holds one row's ImageView, looked up once at construction, and loads a given URL into it through
 * Glide; a null URL leaves the view as it was.
 */
package com.almefen.sound.show.ui.main.activity.skin.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.old.voice.show.R

class SkinDetailImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val imageView: ImageView = view.findViewById(R.id.skin_item_detail_img)
    fun loadImage(url: String?) {
        url?.let {
            Glide.with(imageView).load(url).into(imageView)
        }
    }
}
