package com.almefen.sound.show.repo.db.table.unlock;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface UnlockDao {
  /**
   * Suspends until the write is done; a row with the same id is replaced.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  @Nullable
  public Object insert(@NotNull final UnlockBean bean, @NotNull Continuation<? super Unit> continuation);

  /**
   * Ignores typeValidUntil, so expired rows match too.
   */
  @Query("SELECT * from `unlock_bean` WHERE type=:type AND typeId=:typeId ")
  @Nullable
  public Object getUnlock(final int type, final long typeId, @NotNull Continuation<? super UnlockBean> continuation);

  /**
   * The bound is inclusive: with typeValidUntil 1000, a currTime of 1000 still matches and 1001
   * does not.
   */
  @Query("SELECT * from `unlock_bean` WHERE type=:type AND typeId=:typeId AND :currTime <= typeValidUntil")
  @Nullable
  public Object getValidUnlock(final int type, final long typeId, final long currTime,
                               @NotNull Continuation<? super UnlockBean> continuation);
}
