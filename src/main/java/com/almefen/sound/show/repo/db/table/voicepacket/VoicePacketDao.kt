/*
 * Declares the voice_packet queries: one whole-row insert, lookups by voiceId, voiceTwoId or
 * collect flag, and four updates that each rewrite a fixed set of columns in the row with a given
 * id. Every function suspends, so callers must be in a coroutine.
 */
package com.almefen.sound.show.repo.db.table.voicepacket

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Describe:语音包表Dao
 */
@Dao
interface VoicePacketDao {

    /**
     * Under REPLACE, inserting a bean whose primary key already exists overwrites that whole row,
     * including its collect and share counts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: VoicePacketBean)


    /**
     * This can return several rows. It returns an empty list, not null, when none match.
     */
    @Query("SELECT * from `voice_packet` WHERE voiceTwoId =:voiceTwoId")
    suspend fun getByVoiceTwoId(voiceTwoId: Long): List<VoicePacketBean>

    /**
     * collectPeople is stored as given rather than added to, and an id with no row changes
     * nothing.
     */
    @Query("UPDATE voice_packet SET isCollect = :isCollect,collectPeople=:collectPeople,updateCollectTime=:updateCollectTime WHERE id = :id")
    suspend fun updateCollect(id: Long, isCollect: Boolean, collectPeople: Int, updateCollectTime: Long)


    @Query("UPDATE voice_packet SET sharePeople = :sharePeople WHERE id = :id")
    suspend fun updateSharePeople(id: Long, sharePeople: Int)


    /**
     * id here is the row's primary key, not voiceId. Passing a voiceId would update whichever row
     * has that id.
     */
    @Query("UPDATE voice_packet SET fileUrl = :fileUrl,fileTime =:fileTime WHERE id = :id")
    suspend fun updateFileInfo(id: Long, fileUrl: String, fileTime: Long)
    @Query("UPDATE voice_packet SET name = :name,url =:url WHERE id = :id")
    suspend fun updateNameAndUrl(id: Long, name: String, url: String)

    /**
     * Returns only rows flagged as collected, newest first. The order depends on updateCollect
     * setting updateCollectTime.
     */
    @Query("SELECT * from `voice_packet` WHERE isCollect=1 order by updateCollectTime DESC")
    suspend fun getCollectedPackets(): List<VoicePacketBean>

    /**
     * Returns null when no row has this voiceId. If several match, only the first is returned.
     */
    @Query("SELECT * from `voice_packet` WHERE voiceId =:voiceId")
    suspend fun getByVoiceId(voiceId: Long): VoicePacketBean?

}
