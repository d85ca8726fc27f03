/*
 * Keeps the open file and a running byte count as the only state between calls. The order is
 * setSampleRate, then open, then any number of writes, then finish. A write or finish with no open
 * file is ignored.
 */
package com.almefen.sound.show.voice.recorder;

import com.almefen.sound.show.utils.AppPaths;
import com.almefen.sound.show.utils.LogUtils;
import com.almefen.sound.show.voice.change.AudioFile;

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

    /**
     * Both headers use this rate, and finish() writes whatever rate is current then, so it must
     * not change after open(). It stays 44100 if never set.
     */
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
        // Cuts off a longer earlier take, whose tail would otherwise outlast the new data.
        file.setLength(0);
        dataSize = 0;
        // Size 0 is a placeholder; this header only reserves room so the audio starts right after
        // it.
        file.write(AudioFile.wavHeader(sampleRate, 1, 0));
    }

    public void write(byte[] data) {
        if (file == null) {
            return;
        }
        try {
            file.write(data);
            // Counted only after a successful write, so the size finish() puts in the header
            // matches the bytes in the file.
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
            file.write(AudioFile.wavHeader(sampleRate, 1, dataSize));
            file.close();
        } catch (IOException e) {
            LogUtils.logError(TAG, "finish record file error!!", e);
        }
        // Cleared even when closing failed, so later writes and a second finish() do nothing.
        file = null;
        LogUtils.logInfo(TAG, "finish -- bytes:" + dataSize + ", timer ms:"
                + (elapsedTime == null ? 0 : elapsedTime.millis));
    }
}
