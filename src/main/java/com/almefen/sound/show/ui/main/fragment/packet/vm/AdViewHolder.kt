package com.almefen.sound.show.ui.main.fragment.packet.vm

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds nothing to RecyclerView.ViewHolder; gives ad rows their own holder type.
 */
class AdViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView)
