package com.almefen.sound.show.ui.audiolist.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Plain holder; the adapter finds each row view through itemView on every bind.
 */
class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
