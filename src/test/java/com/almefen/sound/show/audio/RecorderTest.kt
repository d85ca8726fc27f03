/*
 * Drives RecorderController against a scripted microphone that keeps every byte it hands out. Each
 * test then checks that the WAV at AppPaths.getRecordFile() has a correct header and exactly those
 * bytes after it. The cases are pause and resume, a failing mic and a second take.
 */
package com.almefen.sound.show.audio

import com.almefen.sound.show.AppTest
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.voice.recorder.RecordStatus
import com.almefen.sound.show.voice.recorder.RecorderController
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowAudioRecord
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Recording from the microphone (J10's engine half) into the WAV the change screen opens. */
class RecorderTest : AppTest() {
    /**
     * reads caps the successful reads; from the next one on, the read returns a negative error
     * code.
     */
    private class Mic(val reads: Int = Int.MAX_VALUE) : ShadowAudioRecord.AudioRecordSource {
        val sent = ByteArrayOutputStream()
        var count = 0
        override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
            if (++count > reads) return -3
            // Sleeps as long as the bytes would take at 88200 bytes per second: 4096 bytes take 46
            // ms, so recording runs near real time.
            Thread.sleep(size * 1000L / 88200)
            synchronized(sent) {
                // Each byte depends on its position in the whole stream, so a dropped, repeated or
                // reordered chunk fails the final comparison.
                for (i in 0 until size) data[offset + i] = ((sent.size() + i) * 31 / 7).toByte()
                sent.write(data, offset, size)
            }
            return size
        }
        fun bytes() = synchronized(sent) { sent.toByteArray() }
    }

    private fun recordedPcm(): ByteArray {
        val wav = File(AppPaths.getRecordFile()).readBytes()
        val b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(wav, 0, 4))
        assertEquals("WAVEfmt ", String(wav, 8, 8))
        // Offset 4 must be the file minus 8 bytes and offset 40 the file minus the 44-byte header,
        // both as finish() wrote them.
        assertEquals(wav.size - 8, b.getInt(4))
        assertEquals(1, b.getShort(20).toInt())
        assertEquals(1, b.getShort(22).toInt())
        assertEquals(44100, b.getInt(24))
        assertEquals(88200, b.getInt(28))
        assertEquals(16, b.getShort(34).toInt())
        assertEquals("data", String(wav, 36, 4))
        assertEquals(wav.size - 44, b.getInt(40))
        return wav.copyOfRange(44, wav.size)
    }

    @Test
    fun pausedAndStoppedRecordingIsWavOfWhatTheMicGave() {
        val mic = Mic().also { ShadowAudioRecord.setSource(it) }
        val controller = RecorderController()
        controller.start()
        // 44100 bytes is half a second of audio.
        waitFor { mic.bytes().size > 44100 }
        controller.pause()
        // This lets a read already under way end; the next 300 ms must add nothing, so a pause
        // means no reads.
        Thread.sleep(150)
        val atPause = mic.bytes().size
        Thread.sleep(300)
        assertEquals(atPause, mic.bytes().size)
        controller.resume()
        waitFor { mic.bytes().size > atPause + 44100 }
        controller.stop()

        assertEquals(RecordStatus.STOPPED, controller.status)
        assertFalse(controller.recorder.isRecording)
        // Every byte from both sides of the pause is in the file, in order.
        assertArrayEquals(mic.bytes(), recordedPcm())
    }

    @Test
    fun micErrorEndsRecordingWithFinishedWav() {
        val mic = Mic(reads = 5).also { ShadowAudioRecord.setSource(it) }
        val controller = RecorderController()
        controller.start()
        waitFor { !controller.recorder.isRecording }
        controller.stop()

        // Five reads of 4096 bytes each succeeded, and the failure ended the take with them
        // finished.
        assertEquals(5 * 4096, mic.bytes().size)
        assertArrayEquals(mic.bytes(), recordedPcm())
    }

    @Test
    fun secondTakeOnTheSameRecorderIsRecordedAndTimedFromItsStart() {
        val mic = Mic().also { ShadowAudioRecord.setSource(it) }
        val controller = RecorderController()
        val firstTicks = mutableListOf<Long>()
        controller.start()
        controller.subscribeTimer { firstTicks.add(it.seconds) }
        waitFor { firstTicks.size >= 2 }
        controller.pause()
        controller.stop()

        // Bytes from before the second start, which the new file must not hold.
        val atSecondTake = mic.bytes().size
        val ticks = mutableListOf<Long>()
        controller.start()
        controller.subscribeTimer { ticks.add(it.seconds) }
        waitFor { ticks.isNotEmpty() && mic.bytes().size > atSecondTake + 44100 }
        controller.stop()

        // The new take's first tick reports 1 second, so the timer restarted.
        assertEquals(1L, ticks[0])
        assertArrayEquals(mic.bytes().copyOfRange(atSecondTake, mic.bytes().size), recordedPcm())
    }
}
