package com.almefen.sound.show.ui.main.fragment.packet.vm

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds nothing to RecyclerView.ViewHolder; gives footer views their own holder type.
 */
class FooterViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView)
