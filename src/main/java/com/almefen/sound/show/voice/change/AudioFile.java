/*
 * Holds audio as interleaved signed 16-bit samples plus a sample rate and channel count, the
 * common form that the converter and the mixer exchange. open reads the whole file into memory and
 * checks the RIFF and WAVE tags. A WAV is then walked chunk by chunk through readWav and toShorts,
 * and anything else goes to AudioConverter.decode. Either way, other sample widths and float
 * samples end up as 16-bit values. save writes them back out with the header from wavHeader.
 */
package com.almefen.sound.show.voice.change;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A sound file and its sound as interleaved 16-bit samples. open() reads a WAV (PCM of 8, 16, 24
 * or 32 bits, or 32-bit float) or, when the file is no WAV, an MP3. One made with the no-arg
 * constructor is an output: set path, and AudioMixer fills and writes it.
 */
public class AudioFile {
    public String path;

    public int sampleRate = 44100;
    public int channels = 1;
    /**
     * Interleaved: sample c of frame i is at i * channels + c.
     */
    public short[] samples = new short[0];

    public static AudioFile open(File file) throws IOException {
        // The whole file is held in memory, with its length cast to int.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream input = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked for, so the loop repeats. If the file shrank,
            // the bytes not read stay zero.
            while (read < bytes.length) {
                int n = input.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        AudioFile audio;
        // 12 bytes are needed to see both tags.
        if (bytes.length >= 12 && "RIFF".equals(new String(bytes, 0, 4, "US-ASCII"))
                && "WAVE".equals(new String(bytes, 8, 4, "US-ASCII"))) {
            audio = readWav(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN));
        } else {
            // decode opens the file again from disk, so the bytes read above go unused for an MP3.
            audio = AudioConverter.decode(file, null);
        }
        audio.path = file.getAbsolutePath();
        return audio;
    }

    /**
     * Frames: samples per channel.
     */
    int frames() {
        // 1000 samples in stereo give 500 frames. An odd sample left over is not counted.
        return samples.length / channels;
    }

    /**
     * Writes the samples to path as a 16-bit PCM WAV.
     */
    public void save() throws IOException {
        // Two bytes per sample: 44100 mono samples make 88200 data bytes after the 44-byte header.
        int dataSize = samples.length * 2;
        ByteBuffer data = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        data.put(wavHeader(sampleRate, channels, dataSize));
        // The view starts at the buffer's position after the header, byte 44, and keeps
        // little-endian order, so the samples follow the header directly.
        data.asShortBuffer().put(samples);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Mode "rw" keeps an older, longer file's tail, so the file is cut to zero before
            // writing.
            out.setLength(0);
            out.write(data.array());
        }
    }

    /**
     * The 44-byte header of a 16-bit PCM WAV holding dataSize bytes.
     */
    public static byte[] wavHeader(int sampleRate, int channels, long dataSize) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus the 8 bytes of the RIFF id and size field, which
        // is 36 + dataSize. The fmt chunk is 16 bytes, and format 1 is integer PCM.
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (36 + dataSize))
                .put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16)
                .put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataSize);
        return header.array();
    }

    private static AudioFile readWav(ByteBuffer wav) throws IOException {
        int format = -1;
        int bits = 0;
        AudioFile audio = new AudioFile();
        // Chunks start after the 12 bytes of the RIFF id, size and WAVE tag.
        int position = 12;
        while (position + 8 <= wav.limit()) {
            String id = new String(wav.array(), position, 4, "US-ASCII");
            // Read as unsigned, so a size with the top bit set stays positive.
            long size = wav.getInt(position + 4) & 0xffffffffL;
            int body = position + 8;
            if (id.equals("fmt ") && size >= 16) {
                format = wav.getShort(body) & 0xffff;
                audio.channels = wav.getShort(body + 2);
                audio.sampleRate = wav.getInt(body + 4);
                bits = wav.getShort(body + 14);
                if (format == 0xfffe && size >= 26) {
                    // WAVE_FORMAT_EXTENSIBLE: the format is the start of the sub-format GUID.
                    format = wav.getShort(body + 24) & 0xffff;
                }
            } else if (id.equals("data")) {
                // A data chunk met before any fmt chunk cannot be decoded.
                if (format < 0 || audio.channels <= 0) {
                    throw new IOException("wav data before its format");
                }
                // A streamed header may hold 0 or -1 as size: the data then runs to the end.
                int length = (int) Math.min(size == 0 ? Long.MAX_VALUE : size, wav.limit() - body);
                audio.samples = toShorts(wav, body, length, format, bits);
                return audio;
            }
            // Odd chunk sizes carry a pad byte. A LIST chunk of size 25 at 36 has its body at 44,
            // and the next chunk starts at 70. The clamp to the limit ends the loop.
            position = (int) Math.min(wav.limit(), body + size + (size & 1));
        }
        throw new IOException("wav without data");
    }

    private static short[] toShorts(ByteBuffer wav, int offset, int length, int format, int bits)
            throws IOException {
        int width = bits / 8;
        // Integer PCM of any whole-byte width is accepted, and float only at 32 bits.
        if (width <= 0 || !(format == 1 || (format == 3 && bits == 32))) {
            throw new IOException("unsupported wav format " + format + "/" + bits);
        }
        // A trailing partial sample is dropped: 7 bytes of 16-bit data give 3 samples.
        short[] out = new short[length / width];
        for (int i = 0; i < out.length; i++) {
            int at = offset + i * width;
            if (format == 3) {
                float value = wav.getFloat(at) * 32767f;
                // Float samples beyond plus or minus 1.0 are clamped instead of wrapping in the
                // short cast.
                out[i] = (short) Math.max(-32768, Math.min(32767, Math.round(value)));
            } else if (width == 1) {
                // 8-bit WAV samples are unsigned, centred on 128. 0xFF becomes 127 << 8, which is
                // 32512, and 0x00 becomes -32768.
                out[i] = (short) (((wav.get(at) & 0xff) - 128) << 8);
            } else {
                // The two most significant bytes of a 16, 24 or 32 bit sample.
                out[i] = wav.getShort(at + width - 2);
            }
        }
        return out;
    }
}
