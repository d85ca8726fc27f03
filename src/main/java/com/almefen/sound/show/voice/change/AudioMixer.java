/*
 * mix first gives the background the voice's channel count with toChannels, then brings each
 * channel to the voice's rate with resample. It then adds the two sample by sample and saves
 * through out.save. resample reads the windowed-sinc table KERNEL through kernelAt, which
 * interpolates between table points. The table is built once, when the class loads.
 */
package com.almefen.sound.show.voice.change;

import com.almefen.sound.show.voice.change.ssrc.PiecewiseApproximation;

import java.io.IOException;

/**
 * Mixes a background sound under a voice.
 */
public class AudioMixer {
    /**
     * Zero crossings of the resampling kernel on each side, and kernel table points per crossing.
     */
    private static final int ZEROS = 16;
    private static final int RESOLUTION = 64;
    /**
     * Kaiser window shape: about 80 dB of stop-band attenuation.
     */
    private static final double BETA = 8.0;
    /**
     * ZEROS, RESOLUTION and BETA are compile-time constants, so they already hold their values
     * when kernel() runs during static initialisation.
     */
    private static final float[] KERNEL = kernel();

    /**
     * Writes voice and background mixed to out.path as a 16-bit PCM WAV at the voice's sample
     * rate and channel count, as long as the voice. The background is brought to that rate
     * (Kaiser-windowed sinc) and channel count, starts backgroundStart seconds into the voice and
     * repeats until the voice ends, as the preview loops it. Each sample is
     * voice * voiceVolume + background * backgroundVolume, kept within 16 bits (the caller's 0.5
     * and 0.2 add up to less than full scale, so nothing clips; 0.2 is also the preview's
     * background volume).
     */
    public static void mix(AudioFile voice, AudioFile background, AudioFile out,
                           float backgroundStart, float voiceVolume, float backgroundVolume)
            throws IOException {
        int channels = voice.channels;
        int frames = voice.frames();
        // Channels are matched before resampling, so each resample call works on one channel's
        // array.
        float[][] bed = toChannels(background, channels);
        for (int c = 0; c < channels; c++) {
            bed[c] = resample(bed[c], background.sampleRate, voice.sampleRate);
        }
        // All channels have the same length after resampling.
        int bedFrames = bed[0].length;
        // A start of 0.5 s at 44100 Hz is frame 22050. Negative starts are treated as 0.
        int start = Math.max(0, Math.round(backgroundStart * voice.sampleRate));

        short[] mixed = new short[frames * channels];
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < channels; c++) {
                float value = voice.samples[i * channels + c] * voiceVolume;
                if (i >= start && bedFrames > 0) {
                    // The modulo loops the background. With 1000 background frames, voice frame
                    // start + 2500 uses frame 500. The bedFrames check keeps an empty background
                    // from dividing by zero.
                    value += bed[c][(i - start) % bedFrames] * backgroundVolume;
                }
                mixed[i * channels + c] =
                        (short) Math.max(-32768, Math.min(32767, Math.round(value)));
            }
        }
        out.sampleRate = voice.sampleRate;
        out.channels = channels;
        out.samples = mixed;
        // out.path must be set by the caller before this call.
        out.save();
    }

    /**
     * The audio's frames as the given number of channels: a mono source is copied to each
     * channel, a mono target gets the average of all channels, otherwise channel c takes source
     * channel c modulo the source's count.
     */
    private static float[][] toChannels(AudioFile audio, int channels) {
        int from = audio.channels;
        int frames = audio.frames();
        float[][] out = new float[channels][frames];
        for (int i = 0; i < frames; i++) {
            float sum = 0;
            for (int c = 0; c < from; c++) {
                sum += audio.samples[i * from + c];
            }
            for (int c = 0; c < channels; c++) {
                // A stereo source going to mono gets (L + R) / 2. A mono source going to stereo
                // uses c % 1, which is 0, for both channels.
                out[c][i] = channels == 1 ? sum / from : audio.samples[i * from + c % from];
            }
        }
        return out;
    }

    /**
     * Band-limited resampling: each output sample is the input convolved with a windowed sinc at
     * the output sample's position; when the rate goes down the sinc is widened to cut at the new
     * Nyquist frequency.
     */
    private static float[] resample(float[] in, int fromRate, int toRate) {
        if (fromRate == toRate || in.length == 0) {
            // The same array is returned, not a copy.
            return in;
        }
        // Going from 48000 to 44100, step is about 1.088 input samples per output sample. scale is
        // 0.91875, so reach is about 17.4 input samples on each side.
        double step = (double) fromRate / toRate;
        double scale = Math.min(1.0, (double) toRate / fromRate);
        double reach = ZEROS / scale;
        // The long product avoids int overflow, and the result is truncated. 48000 input samples
        // at 48000 to 44100 give 44100 outputs.
        float[] out = new float[(int) ((long) in.length * toRate / fromRate)];
        for (int n = 0; n < out.length; n++) {
            double t = n * step;
            // Near either end the window is cut at the array bounds, so edge samples sum fewer
            // taps.
            int first = Math.max(0, (int) Math.ceil(t - reach));
            int last = Math.min(in.length - 1, (int) Math.floor(t + reach));
            double sum = 0;
            for (int k = first; k <= last; k++) {
                sum += in[k] * kernelAt(Math.abs(t - k) * scale);
            }
            // Multiplying by scale undoes the gain that the widened kernel adds when downsampling.
            // When upsampling, scale is 1.
            out[n] = (float) (sum * scale);
        }
        return out;
    }

    private static double kernelAt(double x) {
        double position = x * RESOLUTION;
        int index = (int) position;
        // The table has 16 * 64 + 1 = 1025 points, so x of 16 or more gives 0.
        if (index >= KERNEL.length - 1) {
            return 0;
        }
        double fraction = position - index;
        // Linear interpolation between table points: x = 0.505 is position 32.32, which is 32
        // percent of the way from point 32 to point 33.
        return KERNEL[index] + (KERNEL[index + 1] - KERNEL[index]) * fraction;
    }

    /**
     * sinc(x) times a Kaiser window over [0, ZEROS], RESOLUTION points per unit of x. The window
     * is I0(BETA * sqrt(1 - (x / ZEROS)^2)) / I0(BETA).
     */
    private static float[] kernel() {
        float[] table = new float[ZEROS * RESOLUTION + 1];
        // Dividing by this value makes the window exactly 1 at x = 0, where shape equals BETA.
        double norm = PiecewiseApproximation.evaluate(BETA);
        for (int i = 0; i < table.length; i++) {
            double x = (double) i / RESOLUTION;
            // At x = 0 the sinc is set to its limit, 1, instead of computing 0/0.
            double sinc = i == 0 ? 1.0 : Math.sin(Math.PI * x) / (Math.PI * x);
            double u = x / ZEROS;
            // The max keeps the square root's argument from going below zero.
            double shape = BETA * Math.sqrt(Math.max(0, 1 - u * u));
            double window = PiecewiseApproximation.evaluate(shape) / norm;
            table[i] = (float) (sinc * window);
        }
        return table;
    }
}
