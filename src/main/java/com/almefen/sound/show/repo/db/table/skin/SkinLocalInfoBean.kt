package com.almefen.sound.show.repo.db.table.skin

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Passing id 0 on insert lets Room generate the next key.
 */
@Keep
@Entity(tableName = "skin_info")
data class SkinLocalInfoBean(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    val isLike: Boolean,
    val likeCount: Int
)
