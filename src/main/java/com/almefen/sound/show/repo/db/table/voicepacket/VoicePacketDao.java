package com.almefen.sound.show.repo.db.table.voicepacket;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describe:语音包表Dao
 */
@Dao
public interface VoicePacketDao {

    /**
     * Under REPLACE, inserting a bean whose primary key already exists overwrites that whole row,
     * including its collect and share counts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Nullable
    Object insert(@NotNull VoicePacketBean entity, @NotNull Continuation<? super Unit> continuation);


    /**
     * This can return several rows. It returns an empty list, not null, when none match.
     */
    @Query("SELECT * from `voice_packet` WHERE voiceTwoId =:voiceTwoId")
    @Nullable
    Object getByVoiceTwoId(long voiceTwoId, @NotNull Continuation<? super List<VoicePacketBean>> continuation);

    @Query("UPDATE voice_packet SET isCollect = :isCollect,collectPeople=:collectPeople,updateCollectTime=:updateCollectTime WHERE id = :id")
    @Nullable
    Object updateCollect(long id, boolean isCollect,int collectPeople,long updateCollectTime, @NotNull Continuation<? super Unit> continuation);


    @Query("UPDATE voice_packet SET sharePeople = :sharePeople WHERE id = :id")
    @Nullable
    Object updateSharePeople(long id, int sharePeople, @NotNull Continuation<? super Unit> continuation);


    @Query("UPDATE voice_packet SET fileUrl = :fileUrl,fileTime =:fileTime WHERE id = :id")
    @Nullable
    Object updateFileInfo(long id, @NotNull String fileUrl,long fileTime, @NotNull Continuation<? super Unit> continuation);
    @Query("UPDATE voice_packet SET name = :name,url =:url WHERE id = :id")
    @Nullable
    Object updateNameAndUrl(long id, @NotNull String name,@NotNull String url, @NotNull Continuation<? super Unit> continuation);

    /**
     * Returns only rows flagged as collected, newest first. The order depends on updateCollect
     * setting updateCollectTime.
     */
    @Query("SELECT * from `voice_packet` WHERE isCollect=1 order by updateCollectTime DESC")
    @Nullable
    Object getCollectedPackets(@NotNull Continuation<? super List<VoicePacketBean>> continuation);

    /**
     * Returns null when no row has this voiceId. If several match, only the first is returned.
     */
    @Query("SELECT * from `voice_packet` WHERE voiceId =:voiceId")
    @Nullable
    Object getByVoiceId(long voiceId, @NotNull Continuation<? super VoicePacketBean> continuation);

}
