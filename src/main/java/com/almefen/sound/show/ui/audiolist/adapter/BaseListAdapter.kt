/*
 * Keeps one item list for RecyclerView adapters. setItems copies the given data into that list and
 * refreshes every row. getItems returns the live list, so subclasses edit it in place and then
 * notify.
 */
package com.almefen.sound.show.ui.audiolist.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T, M : RecyclerView.ViewHolder> : RecyclerView.Adapter<M>() {
    private val items: MutableList<T> = mutableListOf()

    /**
     * 更新数据
     *
     * @param data 数据集合
     */
    fun setItems(data: List<T>) {
        // The data is copied, so later changes to the caller's list do not reach the adapter.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * 获取所有数据
     *
     * @return 数据集合
     */
    fun getItems(): MutableList<T> {
        return items
    }

    override fun getItemCount(): Int = items.size
}
