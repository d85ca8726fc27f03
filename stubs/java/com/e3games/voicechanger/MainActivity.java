package com.e3games.voicechanger;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.almefen.sound.show.utils.AppPaths;
import com.almefen.sound.show.voice.change.AudioFile;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the e3games voice changer engine, which no package registry serves: a plain
 * replacement written from the app's calls in VoiceChangeViewModel, not the original engine.
 * <p>
 * It reads the recording through the app's AudioFile and changes it by one rule per effect id, in
 * the order of the app's effect list (AppPaths.voiceChangeNames): a speed factor from a table,
 * except cave (an echo) and backwards (reversed). onKeyPressed plays the result with AudioTrack,
 * onKeyRecorded writes it as a 16-bit WAV to AppPaths.getVoiceChangeFile() (the file the app reads
 * after the call) before it returns, getKeyDuration reports its length.
 */
public class MainActivity implements VoiceChangeControl {

    public interface PlayCallback {
        /**
         * An effect has been played (its id) or written (the key given to onKeyRecorded).
         */
        void onPlay(int type);
    }

    private static final String TAG = "VoiceChanger";
    /**
     * onKeyRecorded gets the effect id plus this.
     */
    private static final int RECORD_KEY = 100;
    private static final int CAVE = 2;
    private static final int BACKWARDS = 12;
    /**
     * Input frames per output frame, by effect id; ids past the table keep the sound as it is.
     */
    private static final double[] SPEEDS = {1, 0.9, 1, 0.65, 2, 1.5, 1.7, 0.55, 0.75, 1.1, 0.5,
            1.35, 1, 1.25, 1.4, 0.95, 1.6, 0.85, 0.8, 1.05, 1.15, 0.7, 0.6, 0.8};

    private final String path;
    private final long duration;
    private final PlayCallback callback;

    private AudioFile source;
    private int renderedId = -1;
    private short[] rendered;
    private AudioTrack track;

    /**
     * path is the recording; duration (ms) is reported for every effect when it cannot be read.
     */
    public MainActivity(Context context, String path, long duration, PlayCallback callback) {
        this.path = path;
        this.duration = duration;
        this.callback = callback;
    }

    @Override
    public synchronized void startSession() {
        if (source != null) {
            return;
        }
        try {
            source = AudioFile.open(new File(path));
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + path, e);
            source = new AudioFile();
        }
    }

    @Override
    public synchronized void resumeState() {
        if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            track.play();
        }
    }

    @Override
    public synchronized void onStop() {
        if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            track.pause();
        }
    }

    @Override
    public synchronized void onDestroy() {
        stopPlayback();
        source = null;
        rendered = null;
        renderedId = -1;
    }

    @Override
    public synchronized void onKeyRecorded(int key, String name) {
        AudioFile out = new AudioFile();
        out.path = AppPaths.getVoiceChangeFile();
        // Removed first, so a failed write leaves no earlier effect behind for the caller.
        new File(out.path).delete();
        out.samples = render(key);
        out.sampleRate = source.sampleRate;
        out.channels = source.channels;
        try {
            out.save();
        } catch (IOException e) {
            Log.w(TAG, "cannot write effect " + name, e);
            new File(out.path).delete();
            return;
        }
        callback.onPlay(key);
    }

    @Override
    public synchronized int getKeyDuration(int key) {
        short[] audio = render(key);
        if (audio.length == 0) {
            return (int) duration;
        }
        return (int) (audio.length / source.channels * 1000L / source.sampleRate);
    }

    @Override
    public synchronized void onKeyPressed(int key) {
        stopPlayback();
        if (key < 0) {
            return;
        }
        final short[] audio = render(key);
        if (audio.length == 0) {
            return;
        }
        int mask = source.channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        final int size = Math.max(8192,
                AudioTrack.getMinBufferSize(source.sampleRate, mask, AudioFormat.ENCODING_PCM_16BIT));
        final AudioTrack player = new AudioTrack(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build(),
                new AudioFormat.Builder().setSampleRate(source.sampleRate).setChannelMask(mask)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build(),
                size, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
        track = player;
        player.play();
        // Fed as 16-bit little-endian PCM bytes from its own thread; a stop releases the track, which ends the writes.
        final byte[] pcm = new byte[audio.length * 2];
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(audio);
        new Thread(() -> {
            int offset = 0;
            while (offset < pcm.length) {
                int written = player.write(pcm, offset, Math.min(size, pcm.length - offset));
                if (written <= 0) {
                    break;
                }
                offset += written;
            }
        }, "voice-changer-play").start();
        callback.onPlay(key);
    }

    private void stopPlayback() {
        AudioTrack player = track;
        track = null;
        if (player != null) {
            try {
                player.pause();
                player.flush();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }

    /**
     * The recording changed by the effect of key (recording keys count from 100), kept until
     * another effect is asked for.
     */
    private short[] render(int key) {
        startSession();
        int effect = key >= RECORD_KEY ? key - RECORD_KEY : key;
        if (effect != renderedId || rendered == null) {
            short[] x = source.samples;
            int channels = source.channels;
            if (effect == CAVE) {
                rendered = echo(x, Math.round(0.28f * source.sampleRate) * channels);
            } else if (effect == BACKWARDS) {
                rendered = new short[x.length];
                for (int at = 0; at + channels <= x.length; at += channels) {
                    System.arraycopy(x, at, rendered, x.length - at - channels, channels);
                }
            } else {
                rendered = speed(x, channels, effect >= 0 && effect < SPEEDS.length ? SPEEDS[effect] : 1);
            }
            renderedId = effect;
        }
        return rendered;
    }

    /**
     * Resampled by linear interpolation, factor input frames to one output frame.
     */
    private static short[] speed(short[] x, int channels, double factor) {
        int frames = x.length / channels;
        int n = frames == 0 ? 0 : (int) ((frames - 1) / factor) + 1;
        short[] out = new short[n * channels];
        for (int f = 0; f < n; f++) {
            double position = f * factor;
            int i = (int) position;
            for (int c = 0; c < channels; c++) {
                int a = x[i * channels + c];
                int b = i + 1 < frames ? x[(i + 1) * channels + c] : a;
                out[f * channels + c] = (short) Math.round(a + (b - a) * (position - i));
            }
        }
        return out;
    }

    /**
     * A feedback echo (0.45) with a tail of six repeats, until they fall below 1 %; scaled down
     * when it would clip.
     */
    private static short[] echo(short[] x, int delay) {
        float[] y = new float[x.length == 0 ? 0 : x.length + delay * 6];
        float peak = 32767;
        for (int i = 0; i < y.length; i++) {
            y[i] = (i < x.length ? x[i] : 0) + (i >= delay ? 0.45f * y[i - delay] : 0);
            peak = Math.max(peak, Math.abs(y[i]));
        }
        short[] out = new short[y.length];
        for (int i = 0; i < y.length; i++) {
            out[i] = (short) Math.round(y[i] * 32767 / peak);
        }
        return out;
    }
}
