/*
 * Exercises the data layer and shared helpers with no UI: analytics events as log lines,
 * CallThrottle limits kept in EncryptedStorage, ConfigManager persistence, Room DAOs and upgrades
 * from older schemas, preferences shared between login and UserInfoUtils, and CipherJson
 * decryption. Most tests write through one object and read back through a fresh instance, or
 * straight from SharedPreferences or SQLite, so the check is that state really persists and does
 * not just live in memory.
 */
package com.almefen.sound.show.foundation

import android.database.sqlite.SQLiteDatabase
import android.util.Pair
import com.almefen.sound.show.App
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.db.AppDatabase
import com.almefen.sound.show.repo.db.AppDatabaseRepo
import com.almefen.sound.show.repo.db.table.unlock.UnlockBean
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.repo.net.CipherJson
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.utils.UserInfoUtils
import com.talmetec.core.ConfigManager
import core.andrutil.rouse.CallThrottle
import core.andrutil.rouse.EncryptedStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The data layer and the calls offered to other code (J29, J30, J31). */
class FoundationTest : AppTest() {
    /**
     * The App singleton is handed to helpers that need a context.
     */
    private val app get() = App.getInstance()

    @Test
    fun analyticsEventsReachTheSdks() {
        AnalyticsConfig.sendEvent("voice_play")
        AnalyticsConfig.sendEventWithPairs("voice_share", Pair.create("channel", "qq"), Pair.create("count", 2))
        // Each event must show up in the log under the tag of the SDK it was sent to.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsSdk").any { it.msg.contains("voice_play") })
        // The pairs serialize as a JSON object in the order given, with count kept as a number.
        assertTrue(ShadowLog.getLogsForTag("AppLog").any { it.msg == "event voice_share {\"channel\":\"qq\",\"count\":2}" })
    }

    @Test
    fun callThrottleKeepsItsInterval() {
        val throttle = CallThrottle(app, "throttle", "interval", 60_000, 0, 10)
        // With a 60 000 ms interval, a second call right after the first is refused.
        assertTrue(throttle.tryAcquire())
        assertFalse(throttle.tryAcquire())
    }

    @Test
    fun callThrottleCountsPerDay() {
        val throttle = CallThrottle(app, "throttle", "daily", 0, 0, 2)
        // Both intervals are 0 and the daily limit is 2, so the third call on the same day is
        // refused.
        assertTrue(throttle.tryAcquire())
        assertTrue(throttle.tryAcquire())
        assertFalse(throttle.tryAcquire())
    }

    @Test
    fun callThrottleFlagUsesTheLongerInterval() {
        val throttle = CallThrottle(app, "throttle", "flag", 0, 60_000, 10)
        // The last-call time is set to now and the flag to true under the throttle's own keys, so
        // the 60 000 ms interval applies and acquisition fails; clearing the flag falls back to
        // the 0 interval.
        EncryptedStorage(app, "throttle").edit()
            .putLong(throttle.timeKey(), System.currentTimeMillis())
            .putBoolean(throttle.flagKey(), true).apply()
        assertFalse(throttle.tryAcquire())
        EncryptedStorage(app, "throttle").edit().putBoolean(throttle.flagKey(), false).apply()
        assertTrue(throttle.tryAcquire())
        // The store keeps no value in plain text.
        val raw = app.getSharedPreferences("throttle", 0).all.values.joinToString()
        assertFalse(raw.contains("false") || raw.contains("true"))
    }

    @Test
    fun configManagerSavesItsConfigAndANewOneLoadsIt() {
        // A fresh store has no config.
        assertNull(ConfigManager(app).getConfig())
        ConfigManager(app).setConfig("{\"interval\":5}")
        // The text is stored unchanged under a fixed preference file and key.
        assertEquals("{\"interval\":5}", app.getSharedPreferences("anay_sp_name", 0).getString("anay_config_key", null))
        // A new instance, not the writer, must find the saved config.
        assertNotNull(ConfigManager(app).getConfig())
    }

    @Test
    fun roomKeepsPacketsAndUnlockExpiry() = runBlocking {
        val db = RepositoryManager.getInstance().getRepository(AppDatabaseRepo::class.java)
        db.voicePacketDao.insert(VoicePacketBean(0, voiceId = 77, name = "hello", url = "http://x/a.mp3"))
        assertEquals("hello", db.voicePacketDao.getByVoiceId(77)!!.name)
        db.unlockDao.insert(UnlockBean(type = UnlockBean.VOICE_UNLOCK, typeId = 77, typeValidUntil = 1000))
        // typeValidUntil is 1000: a lookup at time 1000 finds the unlock and one at 1001 does not,
        // so the bound is inclusive; getUnlock ignores time.
        assertNotNull(db.unlockDao.getValidUnlock(UnlockBean.VOICE_UNLOCK, 77, 1000))
        assertNull(db.unlockDao.getValidUnlock(UnlockBean.VOICE_UNLOCK, 77, 1001))
        assertNotNull(db.unlockDao.getUnlock(UnlockBean.VOICE_UNLOCK, 77))
    }

    @Test
    fun olderDatabasesOpenWithTheirRowsKept() = runBlocking {
        // The static INSTANCE field is reached by reflection, so each round can close and forget
        // the singleton and make getDatabase open the file again.
        val instance = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        // For versions 1 and 2, the old schema is built by hand with raw SQL and one row is
        // inserted; opening it through Room must then upgrade it without losing the rows.
        for (version in 1..2) {
            (instance.get(null) as AppDatabase?)?.close()
            instance.set(null, null)
            app.deleteDatabase("voice_db")
            SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("voice_db").apply { parentFile!!.mkdirs() }, null).use { db ->
                val collectTime = if (version == 2) ", `updateCollectTime` INTEGER NOT NULL DEFAULT 0" else ""
                db.execSQL("CREATE TABLE `voice_packet` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `voiceId` INTEGER NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `fileUrl` TEXT NOT NULL, `fileTime` INTEGER NOT NULL, `isCollect` INTEGER NOT NULL, `collectPeople` INTEGER NOT NULL, `sharePeople` INTEGER NOT NULL, `voiceOneName` TEXT NOT NULL, `voiceTwoName` TEXT NOT NULL, `voiceTwoId` INTEGER NOT NULL$collectTime)")
                // unlock_bean has no typeValidUntil in either old schema, so after the upgrade
                // that column must read 0.
                db.execSQL("CREATE TABLE `unlock_bean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `typeId` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE `skin_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isLike` INTEGER NOT NULL, `likeCount` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE `audio_traversal` (`file_uri` TEXT NOT NULL, `file_name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                db.execSQL("INSERT INTO voice_packet VALUES (1, 77, 'hello', 'http://x/a.mp3', '', 0, 1, 3, 0, '', '', 0${if (version == 2) ", 5" else ""})")
                db.execSQL("INSERT INTO unlock_bean VALUES (1, ${UnlockBean.VOICE_UNLOCK}, 77)")
                // Stamping the old version number is what makes Room treat the file as needing an
                // upgrade.
                db.version = version
            }
            val db = AppDatabase.getDatabase(app)
            assertEquals("hello", db.voicePacketDao().getByVoiceId(77)!!.name)
            // The version 2 row keeps its stored 5; the version 1 row gets 0.
            assertEquals(if (version == 2) 5L else 0L, db.voicePacketDao().getByVoiceId(77)!!.updateCollectTime)
            assertEquals(0L, db.unlockDao().getUnlock(UnlockBean.VOICE_UNLOCK, 77)!!.typeValidUntil)
        }
        (instance.get(null) as AppDatabase).close()
    }

    @Test
    fun preferenceWrittenByLoginIsReadByUserInfo() {
        val login = RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)
        login.user_token = "token-1"
        login.user_info_json = "{\"id\":9,\"wechat\":{\"nickname\":\"Ann\"}}"
        assertEquals("token-1", UserInfoUtils.getWechatToken())
        assertEquals(9, UserInfoUtils.getUserId())
        assertTrue(UserInfoUtils.isWechatLogin())
        // A separately constructed PreferenceRepository reads the same token, so both share one
        // backing store.
        assertEquals("token-1", PreferenceRepository(app).user_token)
    }

    @Test
    fun cipherJsonDecodesTheConfigEncoding() {
        // The MD5 digest is 16 bytes, so this is AES-128, used in CBC mode with PKCS5 padding and
        // the IV built on the next line.
        val key = SecretKeySpec(MessageDigest.getInstance("MD5").digest("hwibHQoiwggVwx2I".toByteArray()), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(ByteArray(16))) }
        val payload = cipher.doFinal("{\"data\":{\"version\":3}}".toByteArray())
        assertEquals("{\"data\":{\"version\":3}}", CipherJson.decrypt(payload, "hwibHQoiwggVwx2I"))
        // Decrypting with a different key returns an empty string rather than throwing.
        assertEquals("", CipherJson.decrypt(payload, "another-key-1234"))
    }
}
