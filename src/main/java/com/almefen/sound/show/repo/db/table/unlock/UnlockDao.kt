/*
 * Stores and looks up unlock_bean rows by type and typeId, with or without an expiry check against
 * a time the caller passes in. Neither query orders its rows, so when several rows share a type
 * and typeId, which one comes back is not fixed.
 */
package com.almefen.sound.show.repo.db.table.unlock

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UnlockDao {
  /**
   * Suspends until the write is done; a row with the same id is replaced.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(bean: UnlockBean)

  /**
   * Ignores typeValidUntil, so expired rows match too.
   */
  @Query("SELECT * from `unlock_bean` WHERE type=:type AND typeId=:typeId ")
  suspend fun getUnlock(type: Int, typeId: Long): UnlockBean?

  /**
   * The bound is inclusive: with typeValidUntil 1000, a currTime of 1000 still matches and 1001
   * does not.
   */
  @Query("SELECT * from `unlock_bean` WHERE type=:type AND typeId=:typeId AND :currTime <= typeValidUntil")
  suspend fun getValidUnlock(type: Int, typeId: Long, currTime: Long): UnlockBean?
}
