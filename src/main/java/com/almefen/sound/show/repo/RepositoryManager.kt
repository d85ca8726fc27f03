/*
 * Provides a lazily created singleton that builds one database, one network and one preference
 * repository, stores them by class name and returns them by class. initAll runs each repository's
 * init. The audio listing methods scan local folders and read each file's duration, so they are
 * meant for worker threads. Collected packets come from the database DAO instead.
 */
package com.almefen.sound.show.repo

import androidx.annotation.WorkerThread
import com.almefen.sound.show.App
import com.almefen.sound.show.repo.base.BaseRepo
import com.almefen.sound.show.repo.db.AppDatabaseRepo
import com.almefen.sound.show.repo.model.AudioAttribute
import com.almefen.sound.show.repo.net.NetRepository
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.AudioUtil
import java.io.File
import java.util.HashMap

class RepositoryManager private constructor() {

    companion object {
        @Volatile
        private var instance: RepositoryManager? = null

        @JvmStatic
        fun getInstance(): RepositoryManager {
            // The volatile read skips the lock once the instance is set. The second check inside
            // synchronized stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: RepositoryManager().also { instance = it }
            }
        }
    }

    private val repositoryMap: HashMap<String, BaseRepo> = HashMap()

    init {
        repositoryMap[AppDatabaseRepo::class.java.name] = AppDatabaseRepo(App.INSTANCE)
        repositoryMap[NetRepository::class.java.name] = NetRepository()
        repositoryMap[PreferenceRepository::class.java.name] =
            PreferenceRepository(App.INSTANCE)
    }

    @WorkerThread
    fun listCachedAudios(): List<AudioAttribute> {
        val changeAudioDir = AppPaths.getLocalChangeDir()
        val files = File(changeAudioDir).listFiles() ?: emptyArray()
        // A missing or unreadable folder yields an empty list instead of failing.
        return files.map {
            val duration = AudioUtil.getAudioDuration(it.absolutePath)
            AudioAttribute(it.name, duration, it.absolutePath)
        }
    }

    @WorkerThread
    fun listCustomAudios(): List<AudioAttribute> {
        val changeAudioDir = AppPaths.getRecordChangeDir()
        val files = File(changeAudioDir).listFiles() ?: emptyArray()
        return files.map {
            val duration = AudioUtil.getAudioDuration(it.absolutePath)
            AudioAttribute(it.name, duration, it.absolutePath)
        }
    }

    @WorkerThread
    suspend fun listCollectedPackets(): List<AudioAttribute> {
        return getRepository(AppDatabaseRepo::class.java).voicePacketDao.getCollectedPackets() ?: emptyList()
    }

    fun initAll() {
        repositoryMap.values.forEach { it.init() }
    }

    fun <T : BaseRepo> getRepository(cls: Class<T>): T {
        // The lookup uses the fully qualified class name, so only the three registered classes
        // resolve. Any other class makes the !! throw.
        return repositoryMap[cls.name]!! as T
    }
}
