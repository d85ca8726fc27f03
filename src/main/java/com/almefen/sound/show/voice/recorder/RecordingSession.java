package com.almefen.sound.show.voice.recorder;

import com.almefen.sound.show.utils.AppPaths;
import com.almefen.sound.show.utils.LogUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes the recorder's 16-bit mono PCM as a WAV file to AppPaths.getRecordFile()
 * (temp/record.wav): open() starts the file with a header, write() appends the bytes read,
 * finish() fills in the sizes and closes it. Each open() starts the file over, so a re-record
 * replaces the last take.
 */
public class RecordingSession {
    private static final String TAG = "RecordingSession";

    private int sampleRate = 44100;
    private RandomAccessFile file;
    private long dataSize;

    public RecordingSession() {

    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void open() throws IOException {
        file = new RandomAccessFile(AppPaths.getRecordFile(), "rw");
        file.setLength(0);
        dataSize = 0;
        file.write(header(0));
    }

    public void write(byte[] data) {
        if (file == null) {
            return;
        }
        try {
            file.write(data);
            dataSize += data.length;
        } catch (IOException e) {
            LogUtils.logError(TAG, "write record data error!!", e);
        }
    }

    /**
     * elapsedTime is the recorder's last timer tick (null before the first): it is only logged,
     * the file's length is the audio actually read.
     */
    public void finish(AudioRecorder.ElapsedTime elapsedTime) {
        if (file == null) {
            return;
        }
        try {
            file.seek(0);
            file.write(header(dataSize));
            file.close();
        } catch (IOException e) {
            LogUtils.logError(TAG, "finish record file error!!", e);
        }
        file = null;
        LogUtils.logInfo(TAG, "finish -- bytes:" + dataSize + ", timer ms:"
                + (elapsedTime == null ? 0 : elapsedTime.millis));
    }

    /**
     * The 44-byte header of a PCM WAV, 16-bit mono at sampleRate, holding dataSize bytes.
     */
    private byte[] header(long dataSize) {
        int byteRate = sampleRate * 2;
        byte[] h = new byte[44];
        putText(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataSize), 4);
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        putInt(h, 16, 16, 4);
        putInt(h, 20, 1, 2);
        putInt(h, 22, 1, 2);
        putInt(h, 24, sampleRate, 4);
        putInt(h, 28, byteRate, 4);
        putInt(h, 32, 2, 2);
        putInt(h, 34, 16, 2);
        putText(h, 36, "data");
        putInt(h, 40, (int) dataSize, 4);
        return h;
    }

    private static void putText(byte[] b, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            b[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
