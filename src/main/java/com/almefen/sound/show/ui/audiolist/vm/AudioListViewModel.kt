/*
 * Loads the custom audio list on the IO dispatcher, sorts it newest first by file modification
 * time and publishes it through audioList.
 */
package com.almefen.sound.show.ui.audiolist.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.model.AudioAttribute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class AudioListViewModel : ViewModel() {

    private val mutableAudioList = MutableLiveData<List<AudioAttribute>>()

    val audioList: LiveData<List<AudioAttribute>> = mutableAudioList

    fun loadAudioList() {
        viewModelScope.launch(Dispatchers.IO) {
            // The sort reads File.lastModified from disk, so it runs here off the main thread, and
            // postValue delivers the result from that background thread.
            val customAudios = RepositoryManager.getInstance().listCustomAudios().sortedWith(LastModifiedComparator)
            mutableAudioList.postValue(customAudios)
        }
    }

    // Newest files first
    object LastModifiedComparator : Comparator<AudioAttribute> {
        override fun compare(o1: AudioAttribute, o2: AudioAttribute): Int {
            val last1 = File(o1.path).lastModified()
            val last2 = File(o2.path).lastModified()
            // For example, last1 = 2000 and last2 = 1000 give 1000, so -1 puts o1 first; a path
            // with no file reads as 0 and sorts last. Comparing the Long avoids narrowing it to
            // Int.
            val difference = last1 - last2
            return when {
                difference > 0L -> -1
                difference < 0L -> 1
                else -> 0
            }
        }

    }
}
