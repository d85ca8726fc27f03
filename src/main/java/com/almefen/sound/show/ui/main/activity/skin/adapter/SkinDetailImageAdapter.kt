/*
 * Shows a list of image URLs in a RecyclerView. setImageUrls replaces the adapter's own list and
 * redraws every row. Each bound row hands the URL at its position to a SkinDetailImageViewHolder,
 * which loads it.
 */
package com.almefen.sound.show.ui.main.activity.skin.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.old.voice.show.R

class SkinDetailImageAdapter : RecyclerView.Adapter<SkinDetailImageViewHolder>() {
    private val imageUrls = ArrayList<String>()

    @SuppressLint("NotifyDataSetChanged")
    fun setImageUrls(urls: List<String>?) {
        imageUrls.clear()
        // A null list leaves the adapter empty instead of failing, so setImageUrls(null) gives
        // getItemCount 0.
        if (null != urls) imageUrls.addAll(urls)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return imageUrls.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkinDetailImageViewHolder {
        return SkinDetailImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_skin_detail, parent, false))
    }

    override fun onBindViewHolder(holder: SkinDetailImageViewHolder, position: Int) {
        holder.loadImage(imageUrls[position])
    }
}
