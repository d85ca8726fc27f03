/*
 * Checks whether the microphone can actually record. It opens an AudioRecord with the static
 * format settings, starts it, reads the recording state and releases it again. The fields are
 * mutable statics, so changing them changes every later probe.
 */
package com.almefen.sound.show.ui.voicepacketlist.voiceshare;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordChecker {
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Overwritten on every probe with the minimum buffer size for the current settings.
     */
    public static int bufferSize = 0;

    /**
     * Returns true only if the recorder reports RECORDSTATE_RECORDING after startRecording; a
     * failed start is logged and leads to false.
     */
    static public boolean isRecordingSupported() {
        bufferSize = 0;

        // The minimum size for 44100 Hz, stereo, 16-bit PCM under the default settings.
        bufferSize= AudioRecord.getMinBufferSize( sampleRate, channelConfig, audioFormat);

        AudioRecord recordInstance = new AudioRecord(audioSource, sampleRate
                , channelConfig, audioFormat, bufferSize);

        try {
            recordInstance.startRecording();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }

        // Both branches release the recorder, so the microphone is free again after the check.
        if (recordInstance.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            recordInstance.release();
            return false;
        } else {
            recordInstance.stop();
            recordInstance.release();
            return true;
        }
    }
}
