/*
 * Declares access to the skin_info table: an insert and an update that replace on conflict, a
 * lookup by id, and a full list.
 */
package com.almefen.sound.show.repo.db.table.skin;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public interface SkinDao {
  /**
   * REPLACE means inserting an existing id overwrites that row's like state.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public void insert(@NotNull SkinLocalInfoBean skinInfo);

  @Update(onConflict = OnConflictStrategy.REPLACE)
  public void update(@NotNull SkinLocalInfoBean skinInfo);

  @Query("SELECT * from `skin_info` WHERE id=:id")
  @NotNull
  public SkinLocalInfoBean getById(int id);

  @Query("SELECT * from `skin_info`")
  @NotNull
  public List<SkinLocalInfoBean> getAll();
}
