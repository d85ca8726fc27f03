package com.almefen.sound.show.audio

import android.os.Looper
import com.almefen.sound.show.App
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.init.sound.BackgroundSoundManager
import com.almefen.sound.show.ui.voicechange.vm.VoiceChangeViewModel
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.voice.change.AudioConverter
import com.almefen.sound.show.voice.change.AudioFile
import com.almefen.sound.show.voice.change.AudioMixer
import com.almefen.sound.show.voice.change.ConvertListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

/** Background sounds (J11), mp3 conversion, mixing, and an effect rendered and saved through the change screen's model (J13). */
class SoundFilesTest : AppTest() {
    private class Wav(val rate: Int, val channels: Int, val samples: ShortArray)

    private fun read(path: String): Wav {
        val b = ByteBuffer.wrap(File(path).readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(0x46464952, b.getInt(0))
        assertEquals(b.limit() - 44, b.getInt(40))
        val samples = ShortArray((b.limit() - 44) / 2).also { b.position(44); b.asShortBuffer().get(it) }
        return Wav(b.getInt(24), b.getShort(22).toInt(), samples)
    }

    private fun write(name: String, rate: Int, channels: Int, samples: ShortArray): File {
        val b = ByteBuffer.allocate(44 + samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + samples.size * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(channels.toShort()).putInt(rate).putInt(rate * channels * 2)
            .putShort((channels * 2).toShort()).putShort(16).put("data".toByteArray()).putInt(samples.size * 2)
        b.asShortBuffer().put(samples)
        return File(App.INSTANCE.cacheDir, name).apply { writeBytes(b.array()) }
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun backgroundsReady(): Map<Int, String> {
        val count = App.INSTANCE.assets.list("sound")!!.size
        waitFor { BackgroundSoundManager.soundFiles.let { m -> m.size == count && m.values.all { File(it).length() > 44 } } }
        return BackgroundSoundManager.soundFiles
    }

    @Test
    fun startConvertsAndIndexesBackgroundsByNumber() {
        val sounds = backgroundsReady()
        for (name in App.INSTANCE.assets.list("sound")!!) {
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
        assertEquals("100", events[events.size - 2])
        val wav = read(out)
        assertEquals(22050 to 1, wav.rate to wav.channels)
        assertTrue(wav.samples.size in 9000..12000)
        assertTrue(wav.samples.maxOf { abs(it.toInt()) } > 3000)

        events.clear()
        val broken = File(App.INSTANCE.cacheDir, "broken.mp3").apply { writeText("no sound in here ".repeat(100)) }
        val brokenOut = File(App.INSTANCE.cacheDir, "broken.wav").path
        AudioConverter.getInstance().convert(broken.path, brokenOut, listener)
        assertEquals(listOf("error"), events)
        assertFalse(File(brokenOut).exists())
    }

    @Test
    fun mixesStereoBackgroundOfAnotherRateUnderVoice() {
        val voice = write("voice.wav", 8000, 1, ShortArray(8000) { 8000 })
       
        val bg = write("bg.wav", 22050, 2, ShortArray(20000) { i -> (20000 / (1 + i % 2) * sin(2 * PI * 441 * (i / 2) / 22050)).toInt().toShort() })
        val out = AudioFile().apply { path = File(App.INSTANCE.cacheDir, "mixed.wav").path }
        AudioMixer.mix(AudioFile.open(voice), AudioFile.open(bg), out, 0f, 0.5f, 0.2f)

        val mixed = read(out.path)
        assertEquals(8000, mixed.rate)
        assertEquals(1, mixed.channels)
        assertEquals(8000, mixed.samples.size)
        for (n in 50..3500) assertEquals(4000 + 3000 * sin(2 * PI * 441 * n / 8000), mixed.samples[n].toDouble(), 30.0)
       
        for (n in 50..3500) assertEquals(mixed.samples[n], mixed.samples[n + 3628])
    }

    @Test
    fun savedEffectIsRenderedByEngineAndMixed() {
        val background = backgroundsReady()[0]!!
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(background), ShadowMediaPlayer.MediaInfo(470, 0))
        val record = write("record.wav", 44100, 1, ShortArray(44100) { 8192 })
        val model = VoiceChangeViewModel()
        model.startVoiceChange(record.path, 1000)
        model.selectOption(1, 4)
        model.selectOption(2, 0)
        waitFor { model.playState.value == (0 to 500L) }
        model.saveChangedVoice()
        waitFor { model.saveState.value?.first == 2 }

        val saved = model.saveState.value!!.second
        assertEquals(AppPaths.getRecordChangeDir(), File(saved).parent)
        val voice = read(AppPaths.getVoiceChangeFile()).samples
        assertEquals(22050, voice.size)
        assertTrue(voice.all { it.toInt() == 8192 })
        val bed = read(background).samples
        val mixed = read(saved)
        assertEquals(44100 to 22050, mixed.rate to mixed.samples.size)
       
        for (k in 100 until minOf(bed.size, 11025) - 100) assertEquals(4096 + 0.2 * bed[k], mixed.samples[2 * k].toDouble(), 40.0)
    }
}
