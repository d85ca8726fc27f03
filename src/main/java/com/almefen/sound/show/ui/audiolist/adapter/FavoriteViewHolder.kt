/*
 * A plain holder for a favorite row; the adapter looks up the child views itself.
 */
package com.almefen.sound.show.ui.audiolist.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
