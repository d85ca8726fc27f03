/*
 * Room entity for table audio_traversal, one row per file URI and name.
 */
package com.almefen.sound.show.repo.db.table.audio

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "audio_traversal")
data class AudioTraversal(
    @ColumnInfo(name = "file_uri") val fileUri: String,
    @ColumnInfo(name = "file_name") val fileName: String
) {
    /**
     * Declared outside the constructor, id is left out of equals, hashCode and copy; 0 lets Room
     * assign it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
