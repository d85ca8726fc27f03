/*
 * convert decodes an MP3 completely into memory with decode and then writes it out through
 * AudioFile.save. AudioFile.open also falls back to decode for files that are not WAV. Progress
 * comes from counting the bytes the decoder pulls through a wrapping stream, measured against the
 * file's size. Every failure reaches convert as an exception, which it turns into one onError
 * after deleting the target.
 */
package com.almefen.sound.show.voice.change;

import com.almefen.sound.show.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Turns MP3 files into 16-bit PCM WAV files, decoding with JLayer (pure Java, so it needs no
 * platform codec).
 */
public class AudioConverter {
    private static final String TAG = "AudioConverter";
    /**
     * The instance holds no state, because each decode builds its own Decoder and sample buffer.
     */
    private static final AudioConverter INSTANCE = new AudioConverter();

    public static AudioConverter getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes the MP3 at src and writes it to dst as a WAV at the MP3's sample rate and channel
     * count. Runs on the calling thread: the listener hears the progress, then onSuccess once dst
     * is complete, or onError (and dst is removed) when src is missing or no MP3.
     */
    public void convert(String src, String dst, ConvertListener listener) {
        try {
            AudioFile audio = decode(new File(src), listener);
            // Only the path changes. The sample rate and channel count come from the decoded
            // stream.
            audio.path = dst;
            audio.save();
            listener.onSuccess();
        } catch (Exception e) {
            LogUtils.logError(TAG, "convert error!! " + src, e);
            // Removes whatever save left at dst, so a failed conversion leaves no partial WAV
            // behind.
            new File(dst).delete();
            listener.onError();
        }
    }

    /**
     * Decodes a whole MP3 file; listener, when given, hears the progress in percent.
     */
    static AudioFile decode(File src, ConvertListener listener) throws IOException {
        // The floor of 1 avoids a division by zero for an empty file. Such a file then fails on
        // the frame check.
        final long total = Math.max(1, src.length());
        // A one-element array, because the anonymous stream may only capture effectively final
        // locals.
        final long[] consumed = new long[1];
        InputStream file = new BufferedInputStream(new FileInputStream(src));
        InputStream input = new FilterInputStream(file) {
            @Override
            public int read() throws IOException {
                int b = super.read();
                // A negative result is end of stream and is not counted.
                consumed[0] += b < 0 ? 0 : 1;
                return b;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                consumed[0] += Math.max(0, n);
                return n;
            }
        };
        Bitstream bitstream = new Bitstream(input);
        try {
            Decoder decoder = new Decoder();
            AudioFile audio = new AudioFile();
            // Grows as needed. With 65000 samples held and a 3000-sample frame, the array doubles
            // from 65536 to 131072.
            short[] samples = new short[64 * 1024];
            int count = 0;
            int frames = 0;
            int percent = -1;
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                int length = buffer.getBufferLength();
                if (count + length > samples.length) {
                    samples = Arrays.copyOf(samples, Math.max(samples.length * 2, count + length));
                }
                System.arraycopy(buffer.getBuffer(), 0, samples, count, length);
                count += length;
                frames++;
                // Set on every frame, so the values of the last frame are the ones kept.
                audio.sampleRate = decoder.getOutputFrequency();
                audio.channels = decoder.getOutputChannels();
                // Each frame is closed before the next readFrame.
                bitstream.closeFrame();
                // 250000 of 1000000 bytes consumed gives 25. The listener hears only when the
                // whole percent changes, so it gets at most 101 calls.
                int now = (int) Math.min(100, consumed[0] * 100 / total);
                if (listener != null && now != percent) {
                    percent = now;
                    listener.onProgress(percent);
                }
            }
            // A file that is not an MP3 yields no frames.
            if (frames == 0) {
                throw new IOException("no mp3 frame in " + src);
            }
            // Trims the buffer to the samples actually decoded.
            audio.samples = Arrays.copyOf(samples, count);
            return audio;
        } catch (JavaLayerException | RuntimeException e) {
            // A damaged stream can make the decoder fail anywhere, even out of its arrays.
            throw new IOException("mp3 decode error in " + src, e);
        } finally {
            try {
                // Errors while closing are ignored, so they cannot replace the decode result or
                // its exception.
                bitstream.close();
            } catch (JavaLayerException ignored) {
            }
        }
    }
}
