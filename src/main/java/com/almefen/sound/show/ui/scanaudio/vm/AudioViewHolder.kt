/*
 * Holds one inflated audio row; the adapter looks up its child views on each bind.
 */
package com.almefen.sound.show.ui.scanaudio.vm

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
