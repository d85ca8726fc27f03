/*
 * Declares the database operations on the audio_traversal table: an insert that skips conflicting
 * rows, a paged read in id order, and a call that clears the table.
 */
package com.almefen.sound.show.repo.db.table.audio;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import org.jetbrains.annotations.NotNull;

/**
 * @className: com.almefen.sound.show.repo.db.table.audio.AudioDao
 * @classAlias: 音频文件缓存访问的dao
 */
@Dao
public interface AudioDao {
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  public void insert(@NotNull AudioTraversal audioTraversal);

  /**
   * Rows come back as a paging factory, so callers load pages on demand instead of one full list.
   */
  @Query("SELECT * FROM audio_traversal ORDER BY id")
  @NotNull
  public DataSource.Factory<Integer, AudioTraversal> getAll();

  @Query("DELETE FROM audio_traversal")
  public void deleteAll();
}
