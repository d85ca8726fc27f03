/*
 * Gives each test class one StubServer and each test a fresh app. Before every test, the static
 * fields that outlive an App are pointed at the new one, and after it they are nulled. Subclasses
 * call waitFor to let the main looper and other threads work until a condition holds.
 */
package com.almefen.sound.show

import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.db.AppDatabase
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.utils.UserInfoUtils
import android.os.Looper
import com.liulishuo.okdownload.OkDownload
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sun.misc.Unsafe
import java.time.Duration

/**
 * Base of the tests that start the app: the server stand-in runs, and app.server.url points at it
 * before the first App of the test class starts and reads it. A process starts the app once, but Robolectric starts a new App
 * for every test in one class loader, so the singletons that App.onCreate builds are dropped after
 * each test and the next start builds them again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    companion object {
        /**
         * Calling url() is enough, because it forces the lazy server start.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.url()
        }
    }

    @Before
    fun pointAppSingletonsAtThisApp() {
        // UserInfoUtils keeps preferences in a static field; pointing it at this test's repository
        // stops it reading through the previous App's.
        setStatic(UserInfoUtils::class.java, "preferences",
            RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java))
        // The start sets up the downloader only while the help video is missing, and Robolectric
        // reports no free space to it.
        runCatching { OkDownload.setSingletonInstance(OkDownload.Builder(RuntimeEnvironment.getApplication()).build()) }
        // Gives the root path 1000 blocks in total, free and available, so the start sees room to
        // download.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000)
    }

    @After
    fun dropAppSingletons() {
        // Nulling these makes the next test's start build the downloader, repository manager and
        // database again.
        setStatic(OkDownload::class.java, "singleton", null)
        setStatic(RepositoryManager::class.java, "instance", null)
        setStatic(AppDatabase::class.java, "INSTANCE", null)
    }

    /** Runs the main looper, its clock keeping pace with the wait, until cond holds; fails after 20 s. */
    protected fun waitFor(what: String = "a condition", cond: () -> Boolean) {
        // The deadline is wall-clock time, because the loop itself advances the looper clock.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            // Advances the looper's clock by 20 ms and runs what fell due, so posted delays and
            // timers move forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Real time passes too, for work on other threads such as the recorder's reads.
            Thread.sleep(20)
        }
    }

    private fun setStatic(cls: Class<*>, name: String, value: Any?) {
        val field = cls.getDeclaredField(name)
        // Unsafe writes the static even where reflection would refuse, such as on a final field.
        val unsafeField = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }
        val unsafe = unsafeField.get(null) as Unsafe
        @Suppress("DEPRECATION")
        unsafe.putObjectVolatile(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value)
    }
}
