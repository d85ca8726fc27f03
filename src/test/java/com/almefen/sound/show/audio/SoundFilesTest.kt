/*
 * read() parses a WAV with a 44-byte header into rate, channels and samples, checking the header's
 * data size against the file. The first test waits for the background conversion the app start
 * runs. The second calls AudioConverter directly, and all its listener calls have happened when
 * convert returns, as the assertions right after it require.
 */
package com.almefen.sound.show.audio

import com.almefen.sound.show.App
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.init.sound.BackgroundSoundManager
import com.almefen.sound.show.voice.change.AudioConverter
import com.almefen.sound.show.voice.change.ConvertListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs

/** Background sounds (J11) and mp3 conversion. */
class SoundFilesTest : AppTest() {
    private class Wav(val rate: Int, val channels: Int, val samples: ShortArray)

    private fun read(path: String): Wav {
        val b = ByteBuffer.wrap(File(path).readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(0x46464952, b.getInt(0))
        assertEquals(b.limit() - 44, b.getInt(40))
        /**
         * The data bytes over 2 give the number of 16-bit samples starting at byte 44.
         */
        val samples = ShortArray((b.limit() - 44) / 2).also { b.position(44); b.asShortBuffer().get(it) }
        return Wav(b.getInt(24), b.getShort(22).toInt(), samples)
    }

    private fun backgroundsReady(): Map<Int, String> {
        val count = App.INSTANCE.assets.list("sound")!!.size
        // Ready means one entry per asset under sound and every file longer than a bare header.
        waitFor { BackgroundSoundManager.soundFiles.let { m -> m.size == count && m.values.all { File(it).length() > 44 } } }
        return BackgroundSoundManager.soundFiles
    }

    @Test
    fun startConvertsAndIndexesBackgroundsByNumber() {
        val sounds = backgroundsReady()
        for (name in App.INSTANCE.assets.list("sound")!!) {
            // The key is the number before the underscore: 0_rain.mp3 is found under 0 as
            // 0_rain.wav.
            val path = sounds[name.substringBefore("_").toInt()]!!
            assertEquals(name.replace(".mp3", ".wav"), File(path).name)
            assertEquals(22050, read(path).rate)
        }
    }

    @Test
    fun convertsMp3AndReportsBrokenFile() {
        val events = mutableListOf<String>()
        val listener = object : ConvertListener {
            override fun onSuccess() { events += "ok" }
            override fun onProgress(progress: Int) { events += "$progress" }
            override fun onError() { events += "error" }
        }
        val mp3 = File(App.INSTANCE.cacheDir, "tone.mp3")
        App.INSTANCE.assets.open("sound/0_rain.mp3").use { input -> mp3.outputStream().use { input.copyTo(it) } }
        val out = File(App.INSTANCE.cacheDir, "tone.wav").path
        AudioConverter.getInstance().convert(mp3.path, out, listener)
        assertEquals("ok", events.last())
        // Progress reaches 100 just before success.
        assertEquals("100", events[events.size - 2])
        val wav = read(out)
        assertEquals(22050 to 1, wav.rate to wav.channels)
        // 9000 to 12000 samples at 22050 Hz is about 0.41 to 0.54 s, and a peak above 3000 shows
        // the output is not silence.
        assertTrue(wav.samples.size in 9000..12000)
        assertTrue(wav.samples.maxOf { abs(it.toInt()) } > 3000)

        events.clear()
        val broken = File(App.INSTANCE.cacheDir, "broken.mp3").apply { writeText("no sound in here ".repeat(100)) }
        val brokenOut = File(App.INSTANCE.cacheDir, "broken.wav").path
        AudioConverter.getInstance().convert(broken.path, brokenOut, listener)
        // A broken input gives only the error, with no progress, and leaves no output file.
        assertEquals(listOf("error"), events)
        assertFalse(File(brokenOut).exists())
    }
}
