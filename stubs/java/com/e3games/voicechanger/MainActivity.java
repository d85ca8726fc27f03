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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;


/**
 * Stand-in for the e3games voice changer engine, which no package registry serves: a small working
 * replacement written from the app's calls in VoiceChangeViewModel, not the original engine.
 * <p>
 * It reads the recording (a PCM WAV, or an MP3 through JLayer) and changes it by one simple rule
 * per effect id, in the order of the app's effect list (AppPaths.voiceChangeNames): resampling
 * factors, echoes, tremolo, ring modulation, filters, reversal. onKeyPressed plays the result with
 * AudioTrack, onKeyRecorded writes it as a 16-bit WAV to AppPaths.getVoiceChangeFile() (the file
 * the app reads after the call) before it returns, getKeyDuration reports its length.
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

    private final Context context;
    private final String path;
    private final long duration;
    private final PlayCallback callback;

    /**
     * The recording, per channel (at most two), at full scale 1.
     */
    private float[][] source;
    private int sampleRate = 44100;
    private int renderedId = -1;
    private float[][] rendered;
    private AudioTrack track;

    /**
     * path is the recording; duration (ms) is reported for every effect when it cannot be read.
     */
    public MainActivity(Context context, String path, long duration, PlayCallback callback) {
        this.context = context;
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
            source = read(new File(path));
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + path, e);
            source = new float[][]{new float[0]};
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
        File out = new File(AppPaths.getVoiceChangeFile());
        // Removed first, so a failed write leaves no earlier effect behind for the caller.
        out.delete();
        float[][] audio = render(key);
        try (OutputStream stream = new FileOutputStream(out)) {
            byte[] pcm = toPcm(audio);
            int channels = audio.length;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes("US-ASCII")).putInt(36 + pcm.length)
                    .put("WAVE".getBytes("US-ASCII")).put("fmt ".getBytes("US-ASCII"))
                    .putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                    .putInt(sampleRate * channels * 2).putShort((short) (channels * 2))
                    .putShort((short) 16).put("data".getBytes("US-ASCII")).putInt(pcm.length);
            stream.write(header.array());
            stream.write(pcm);
        } catch (IOException e) {
            Log.w(TAG, "cannot write effect " + name, e);
            out.delete();
            return;
        }
        callback.onPlay(key);
    }

    @Override
    public synchronized int getKeyDuration(int key) {
        float[][] audio = render(key);
        if (audio[0].length == 0) {
            return (int) duration;
        }
        return (int) (audio[0].length * 1000L / sampleRate);
    }

    @Override
    public synchronized void onKeyPressed(int key) {
        stopPlayback();
        if (key < 0) {
            return;
        }
        float[][] audio = render(key);
        if (audio[0].length == 0) {
            return;
        }
        final byte[] pcm = toPcm(audio);
        int mask = audio.length == 1
                ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        final int size = Math.max(8192,
                AudioTrack.getMinBufferSize(sampleRate, mask, AudioFormat.ENCODING_PCM_16BIT));
        final AudioTrack player = new AudioTrack(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build(),
                new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(mask)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build(),
                size, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
        track = player;
        player.play();
        // Fed from its own thread; a stop releases the track, which ends the writes.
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
    private float[][] render(int key) {
        startSession();
        int effect = key >= RECORD_KEY ? key - RECORD_KEY : key;
        if (effect != renderedId || rendered == null) {
            float[][] out = new float[source.length][];
            float peak = 0;
            for (int c = 0; c < source.length; c++) {
                out[c] = apply(effect, source[c]);
                for (float v : out[c]) {
                    peak = Math.max(peak, Math.abs(v));
                }
            }
            if (peak > 1) {
                for (float[] channel : out) {
                    for (int i = 0; i < channel.length; i++) {
                        channel[i] = channel[i] * 0.99f / peak;
                    }
                }
            }
            rendered = out;
            renderedId = effect;
        }
        return rendered;
    }

    /**
     * One rule per effect id, in the app's list order; ids outside the list leave the sound as it
     * is, like 0 (normal).
     */
    private float[] apply(int effect, float[] x) {
        switch (effect) {
            case 1: // drunk: speed and pitch sway slowly
                return warp(x, (t, p) -> 0.85 + 0.12 * Math.sin(2 * Math.PI * 0.5 * t));
            case 2: // cave: a long echo
                return echo(x, 0.28, 0.45);
            case 3: // monster
                return speed(x, 0.65);
            case 4: // squirrel
                return speed(x, 2.0);
            case 5: // helium
                return speed(x, 1.5);
            case 6: // smurf
                return speed(x, 1.7);
            case 7: // deep
                return speed(x, 0.55);
            case 8: // robot: ring modulation and a metallic 8 ms echo
                return echo(ring(x, 70), 0.008, 0.5);
            case 9: // chorus: two slowly moving delayed copies
                return chorus(x);
            case 10: // death: slow, low and dark
                return lowPass(speed(x, 0.5), 900);
            case 11: // fast
                return speed(x, 1.35);
            case 12: // backwards
                return reverse(x);
            case 13: // kid
                return speed(x, 1.25);
            case 14: // alien: fast deep vibrato
                return warp(x, (t, p) -> 1.15 + 0.25 * Math.sin(2 * Math.PI * 6 * t));
            case 15: // bathroom: two short echoes in series
                return echo(echo(x, 0.031, 0.5), 0.043, 0.45);
            case 16: // bee: high and buzzing
                return tremolo(speed(x, 1.6), 35, 0.9);
            case 17: // old radio: narrow band, coarse samples
                return crush(lowPass(highPass(x, 500), 2500), 6);
            case 18: // underwater: muffled and wavering
                return warp(lowPass(x, 450), (t, p) -> 1 + 0.04 * Math.sin(2 * Math.PI * 1.3 * t));
            case 19: // fan: chopped by the blades
                return tremolo(x, 14, 0.85);
            case 20: // telephone: phone band, overdriven
                return drive(lowPass(highPass(x, 300), 3400), 4);
            case 21: // space station: flanged with an echo
                return echo(flange(x), 0.12, 0.4);
            case 22: // low battery: winds down to half speed
                return warp(x, (t, p) -> 1 - 0.5 * p);
            case 23: // wolf: lower with a howling echo
                return echo(speed(x, 0.8), 0.32, 0.35);
            default:
                return x.clone();
        }
    }

    private interface Step {
        /**
         * Input samples to advance per output sample, at output time t (s) and input progress p
         * (0..1).
         */
        double at(double t, double p);
    }

    private float[] warp(float[] x, Step step) {
        float[] out = new float[x.length + 16];
        int n = 0;
        for (double pos = 0; pos <= x.length - 1; n++) {
            if (n == out.length) {
                out = Arrays.copyOf(out, out.length * 2);
            }
            out[n] = tap(x, pos);
            pos += step.at((double) n / sampleRate, pos / x.length);
        }
        return Arrays.copyOf(out, n);
    }

    private float[] speed(float[] x, double factor) {
        return warp(x, (t, p) -> factor);
    }

    /**
     * A feedback echo, with a tail until the repeats fall below 1 %.
     */
    private float[] echo(float[] x, double delay, double feedback) {
        int d = Math.max(1, (int) Math.round(delay * sampleRate));
        int repeats = (int) Math.ceil(Math.log(0.01) / Math.log(feedback));
        float[] out = Arrays.copyOf(x, x.length == 0 ? 0 : x.length + d * repeats);
        for (int i = d; i < out.length; i++) {
            out[i] += (float) (feedback * out[i - d]);
        }
        return out;
    }

    private float[] chorus(float[] x) {
        float[] out = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            double t = (double) i / sampleRate;
            double d1 = (0.020 + 0.003 * Math.sin(2 * Math.PI * 0.8 * t)) * sampleRate;
            double d2 = (0.031 + 0.004 * Math.sin(2 * Math.PI * 1.1 * t)) * sampleRate;
            out[i] = 0.6f * x[i] + 0.4f * tap(x, i - d1) + 0.4f * tap(x, i - d2);
        }
        return out;
    }

    private float[] flange(float[] x) {
        float[] out = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            double t = (double) i / sampleRate;
            double d = (0.0035 + 0.0025 * Math.sin(2 * Math.PI * 0.3 * t)) * sampleRate;
            out[i] = 0.6f * x[i] + 0.6f * tap(x, i - d);
        }
        return out;
    }

    private float[] ring(float[] x, double frequency) {
        float[] out = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            out[i] = (float) (x[i] * Math.sin(2 * Math.PI * frequency * i / sampleRate));
        }
        return out;
    }

    private float[] tremolo(float[] x, double frequency, double depth) {
        float[] out = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            double wave = 0.5 + 0.5 * Math.sin(2 * Math.PI * frequency * i / sampleRate);
            out[i] = (float) (x[i] * (1 - depth * wave));
        }
        return out;
    }

    private float[] lowPass(float[] x, double cutoff) {
        double a = Math.exp(-2 * Math.PI * cutoff / sampleRate);
        float[] out = new float[x.length];
        double y = 0;
        for (int i = 0; i < x.length; i++) {
            y = (1 - a) * x[i] + a * y;
            out[i] = (float) y;
        }
        return out;
    }

    private float[] highPass(float[] x, double cutoff) {
        float[] low = lowPass(x, cutoff);
        float[] out = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            out[i] = x[i] - low[i];
        }
        return out;
    }

    private float[] crush(float[] x, int bits) {
        float levels = 1 << (bits - 1);
        float[] out = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            out[i] = Math.round(x[i] * levels) / levels;
        }
        return out;
    }

    private float[] drive(float[] x, double gain) {
        float[] out = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            out[i] = (float) (Math.tanh(gain * x[i]) / Math.tanh(gain));
        }
        return out;
    }

    private float[] reverse(float[] x) {
        float[] out = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            out[i] = x[x.length - 1 - i];
        }
        return out;
    }

    /**
     * x at a fractional position, linearly interpolated; silence outside x.
     */
    private static float tap(float[] x, double pos) {
        if (pos < 0 || pos > x.length - 1) {
            return 0;
        }
        int i = (int) pos;
        if (i == x.length - 1) {
            return x[i];
        }
        float fraction = (float) (pos - i);
        return x[i] + (x[i + 1] - x[i]) * fraction;
    }

    private static byte[] toPcm(float[][] audio) {
        int channels = audio.length;
        int frames = audio[0].length;
        ByteBuffer pcm = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            for (float[] channel : audio) {
                float value = Math.max(-1, Math.min(1, channel[i]));
                pcm.putShort((short) Math.round(value * 32767));
            }
        }
        return pcm.array();
    }

    /**
     * The file's sound per channel, keeping the first two channels, read as the app reads its
     * sound files.
     */
    private float[][] read(File file) throws Exception {
        AudioFile source = AudioFile.open(file);
        sampleRate = source.sampleRate;
        int frames = source.samples.length / source.channels;
        float[][] out = new float[Math.min(2, source.channels)][frames];
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < out.length; c++) {
                out[c][i] = source.samples[i * source.channels + c] / 32768f;
            }
        }
        return out;
    }
}
