/*
 * Keeps a skin's like flag and like count in LiveData, reading and writing the skin's local row
 * through the DAO on the IO dispatcher. refreshLike loads both values for an id. toggleLike flips
 * the stored flag, moves the count by one, saves the row and then reloads both values so observers
 * see what was written.
 */
package com.almefen.sound.show.ui.main.activity.skin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almefen.sound.show.base.RepoViewModel
import com.almefen.sound.show.repo.db.table.skin.SkinLocalInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SkinLikeViewModel : RepoViewModel() {

    private val skinDao = dbRepo.skinLocalInfoDao

    private val mutableLikeState = MutableLiveData<Boolean>()

    val likeState: LiveData<Boolean>
        get() = mutableLikeState

    private val mutableLikeCount = MutableLiveData<Int>()

    val likeCountLiveData: LiveData<Int>
        get() = mutableLikeCount

    /**
     * Starts two separate coroutines, so the count and the state may arrive in either order.
     */
    fun refreshLike(id: Int) {
        loadLikeCount(id)
        loadLikeState(id)
    }

    private fun loadLikeState(id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val skin = skinDao.getById(id)
            mutableLikeState.postValue(skin.isLike)
        }
    }

    private fun loadLikeCount(id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val skin = skinDao.getById(id)
            mutableLikeCount.postValue(skin.likeCount)
        }
    }

    fun toggleLike(id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // One toggle reads and writes the row at a time, so quick taps each count.
            synchronized(skinDao) {
                val bean = skinDao.getById(id)
                var count = bean.likeCount
                // Example: a row with isLike true and likeCount 1200 is saved as false with 1199,
                // and a row with false and 1200 is saved as true with 1201.
                val skinLocalInfoBean = if (bean.isLike) {
                    count--
                    SkinLocalInfoBean(bean.id, false, count)
                } else {
                    count++
                    SkinLocalInfoBean(bean.id, true, count)

                }
                skinDao.update(skinLocalInfoBean)
            }
            // Runs after the lock is released and reads back the saved row, so both LiveData
            // values match the database.
            loadLikeState(id)
            loadLikeCount(id)
        }
    }
}
