/*
 * Shows skin entries in a RecyclerView. setSkins copies the given list into the adapter's own list
 * and redraws every row. Each bound row passes its SkinBean to a SkinViewHolder, which fills the
 * image and name and handles the tap.
 */
package com.almefen.sound.show.ui.main.activity.skin.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.old.voice.show.R
import com.almefen.sound.show.ui.main.activity.skin.bean.SkinBean

class SkinListAdapter : RecyclerView.Adapter<SkinViewHolder>() {
    private val skins = ArrayList<SkinBean>()

    @SuppressLint("NotifyDataSetChanged")
    fun setSkins(data: List<SkinBean>) {
        // Clearing first makes each call a full replacement, so repeated calls never append
        // duplicates.
        skins.clear()
        skins.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return skins.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkinViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_skin, parent, false)
        return SkinViewHolder(view)
    }

    override fun onBindViewHolder(holder: SkinViewHolder, position: Int) {
        holder.bind(skins[position])
    }
}
