/*
 * Describes how many times a dialog is shown, with one interval and one coin amount per showing.
 * filling rewrites both lists so each holds exactly showCount entries, but it changes nothing
 * unless isEffective finds a positive count and two non-empty lists.
 */
package com.almefen.sound.show.ui.reddialog.model

import androidx.annotation.Keep

@Keep
data class RedDialogInfo(
    var showCount: Int? = null,
    var showInterval: MutableList<Int>? = null,
    var showCoins: MutableList<Int>? = null
) {

    fun filling() :RedDialogInfo{
        if (!isEffective()) {
            return this
        }
        // The isEffective check above guarantees that these three values are non-null here.
        val tempShowCount = showCount!!
        val tempShowInterval = showInterval!!
        val tempShowCoins = showCoins!!
        val intervalList = ArrayList<Int>()
        val coinsList = ArrayList<Int>()
        // Missing entries repeat the last element, and entries beyond the count are dropped. For
        // example, count 3 with intervals [10,20] and coins [5] gives [10,20,20] and [5,5,5].
        for (i in 0 until tempShowCount) {
            if (i < tempShowInterval.size) {
                intervalList.add(tempShowInterval[i])
            } else {
                intervalList.add(tempShowInterval[tempShowInterval.size - 1])
            }
            if (i < tempShowCoins.size) {
                coinsList.add(tempShowCoins[i])
            } else {
                coinsList.add(tempShowCoins[tempShowCoins.size - 1])
            }
        }
        showInterval = intervalList
        showCoins = coinsList
        return this
    }

    fun isEffective(): Boolean =
        (showCount ?: 0) > 0 && showInterval?.isNotEmpty() == true && showCoins?.isNotEmpty() == true
}
