/*
 * Defines the Room database "voice_db" at schema version 3 over four entity tables, exposes one
 * DAO per table, and hands out one shared instance per process. The first getDatabase call builds
 * it with both migrations registered, so an installed database at version 1 or 2 is upgraded step
 * by step (1→2→3) instead of being unreadable.
 */
package com.almefen.sound.show.repo.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.almefen.sound.show.repo.db.table.audio.AudioDao
import com.almefen.sound.show.repo.db.table.audio.AudioTraversal
import com.almefen.sound.show.repo.db.table.skin.SkinDao
import com.almefen.sound.show.repo.db.table.skin.SkinLocalInfoBean
import com.almefen.sound.show.repo.db.table.unlock.UnlockBean
import com.almefen.sound.show.repo.db.table.unlock.UnlockDao
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketDao

/**
 * The version must equal the end version of the last registered migration; raising it needs a new
 * Migration added in buildDatabase, or Room cannot open an older database file.
 */
@Database(
    entities = [VoicePacketBean::class, UnlockBean::class, SkinLocalInfoBean::class, AudioTraversal::class],
    version = 3,
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun voicePacketDao(): VoicePacketDao
    abstract fun unlockDao(): UnlockDao
    abstract fun skinLocalInfoDao(): SkinDao
    abstract fun audioTraversalDao(): AudioDao

    companion object {

        /**
         * 版本 1 → 2 迁移
         * - voice_packet 表新增 updateCollectTime 字段
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // DEFAULT 0 gives existing rows a value, because SQLite rejects adding a NOT NULL
                // column without a default.
                db.execSQL("ALTER TABLE voice_packet ADD COLUMN updateCollectTime INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * 版本 2 → 3 迁移
         * - unlock_bean 表新增 typeValidUntil 字段
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE unlock_bean ADD COLUMN typeValidUntil INTEGER NOT NULL DEFAULT 0")
            }
        }

        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking: the volatile read skips the lock once the database is built,
            // and the second check inside synchronized stops two racing threads from each building
            // a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "voice_db"
            )
                .addCallback(DefaultCallback())
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .build()
        }

        class DefaultCallback : RoomDatabase.Callback()
    }
}
