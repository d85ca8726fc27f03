/*
 * Wraps the process-wide AppDatabase as a BaseRepo with an empty init and exposes each DAO as a
 * property.
 */
package com.almefen.sound.show.repo.db

import android.content.Context
import com.almefen.sound.show.repo.base.BaseRepo
import com.almefen.sound.show.repo.db.table.audio.AudioDao
import com.almefen.sound.show.repo.db.table.skin.SkinDao
import com.almefen.sound.show.repo.db.table.unlock.UnlockDao
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketDao

class AppDatabaseRepo(context: Context) : BaseRepo {

    override fun init() {
    }

    /**
     * Constructing a repo creates or reuses the shared database object.
     */
    val database: AppDatabase = AppDatabase.getDatabase(context)

    val voicePacketDao: VoicePacketDao get() = database.voicePacketDao()
    val unlockDao: UnlockDao get() = database.unlockDao()
    val skinLocalInfoDao: SkinDao get() = database.skinLocalInfoDao()
    val audioTraversalDao: AudioDao get() = database.audioTraversalDao()
}
