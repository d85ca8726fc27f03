/*
 * Room entity for the unlock_bean table that records one unlocked item: type holds one of the
 * companion codes, and typeId identifies the item within that type.
 */
package com.almefen.sound.show.repo.db.table.unlock

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id defaults to 0, which Room's autoGenerate treats as unset, so each insert of a new bean
 * gets a fresh key.
 */
@Keep
@Entity(tableName = "unlock_bean")
data class UnlockBean(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var type: Int,
    var typeId: Long, var typeValidUntil: Long = 0
) {
    companion object {
        const val PEOPLE_SOUND_EFFECTS_UNLOCK = 2
        const val VOICE_UNLOCK = 1
        const val BG_SOUND_EFFECTS_UNLOCK = 3
    }
}
