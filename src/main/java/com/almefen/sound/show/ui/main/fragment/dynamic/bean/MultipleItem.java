/*
 * Wraps a data bean with an integer item type so BaseMultiItemQuickAdapter can pick a row layout
 * from getItemType. DYNAMIC is the only type defined, and dataBean stays null when the
 * one-argument constructor is used.
 */
package com.almefen.sound.show.ui.main.fragment.dynamic.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MultipleItem<T> implements MultiItemEntity, Serializable {
    public static final int DYNAMIC = 1;

    public T dataBean;
    public int itemType;

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    public MultipleItem(int itemType, T bean) {
        this.itemType = itemType;
        this.dataBean = bean;
    }

    public T getDataBean() {
        return dataBean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
