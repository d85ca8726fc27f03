package com.almefen.sound.show.voice.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.almefen.sound.show.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.a_2;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.c;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Reads 16-bit mono microphone PCM on a background thread, writes it to a RecordingSession and
 * runs a one-second timer. State goes 0, then 1 on start, 3 while reading, 2 on a stop request,
 * and back to 0 on completion.
 */
public class AudioRecorder {
    public int sampleRate = 8000;
    public byte[] buffer;
    public RecordingSession session = new RecordingSession();
    /**
     * Volatile because the read loop polls it from another thread to know when to leave.
     */
    public volatile int state;

    public final Object lock = new Object();
    public final a_2 disposables = new a_2();
    public final AtomicLong tickCounter = new AtomicLong(0);
    public final AtomicBoolean paused = new AtomicBoolean(false);
    public final io.reactivex.processors.a_2<ElapsedTime> timerSubject = io.reactivex.processors.a_2.e();

    /**
     * Runs on each subscription. sampleRate is read here, so start() sets it before subscribing.
     */
    public final Flowable<byte[]> recordFlowable = Flowable.create(emitter -> {
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 4096);
        session.open();
        try {
            // Only a pending start becomes RECORDING. If stop() has already set STOPPING, the loop
            // below runs once and exits.
            if (state == 1) {
                state = 3;
            }

            audioRecord.startRecording();
            // One array is reused for every read, so its contents hold only until the next read.
            buffer = new byte[4096];
            while (true) {
                //暂停录制
                if (!paused.get()) {
                    int amountRead = audioRecord.read(buffer, 0, buffer.length);
                    emitter.onNext(buffer);
                    if (amountRead == 0) {
                        LogUtils.logWarning(AudioRecorder.class.getSimpleName(),
                                "error: " + amountRead);
                        abort();
                    }
                }

                // Checked even while paused, so a stop request ends the loop without a resume.
                if (state != 3) {
                    break;
                }
            }
        } finally {
            // Releases the microphone even if reading throws.
            audioRecord.release();
        }
        // Completion reaches the subscriber's onComplete, which resets state and wakes stop().
        emitter.onComplete();
    }, BackpressureStrategy.DROP);

    public final c<byte[]> dataSubject = c.e();

    public ElapsedTime currentTime;

    public AudioRecorder() {

    }

    public static class ElapsedTime {
        public long seconds = 0;
        public long minutes = 0;
        public long hours = 0;
        public long millis = 0;
    }

    public void start(int sampleRate) {
        // Ignored unless idle, so a second start while recording does nothing.
        if (state != STATE_NONE) {
            return;
        }
        this.sampleRate = sampleRate;
        session.setSampleRate(sampleRate);
        startTimer();
        state = STATE_STARTING;
        startRecording();
    }

    public void stop() {
        if (state != STATE_NONE) {
            synchronized (lock) {
                int current = state;
                if (current == STATE_STARTING || current == STATE_RECORDING) {
                    state = STATE_STOPPING;
                    current = STATE_STOPPING;
                }
                // Waits until onComplete moves state out of STOPPING. Re-reading state after each
                // wake-up covers spurious wake-ups.
                do {
                    if (current != STATE_NONE) {
                        try {
                            lock.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                    current = state;
                } while (current == STATE_STOPPING);
            }
        }
        // Also disposes the timer subscriptions made through subscribeTimer.
        disposables.dispose();
    }

    public void pause() {
        paused.set(true);
    }

    public void resume() {
        paused.set(false);
    }

    public boolean isRecording() {
        return state != STATE_NONE;
    }

    public final void abort() {
        // Any value other than 3 makes the read loop leave on its next check.
        state = STATE_ABORT;
        stop();
    }


    public final void startRecording() {
        //添加订阅
        final Flowable<byte[]> asyncSubscribe = recordFlowable.b(Schedulers.b());
        //不断地产生数据
        asyncSubscribe.a(dataSubject);
        //订阅数据
        io.reactivex.subscribers.a_2<byte[]> dataSubscriber = new io.reactivex.subscribers.a_2<byte[]>() {
            @Override
            public void onNext(byte[] buffer) {
                // Writes the shared field rather than the argument. Both refer to the same reused
                // array.
                session.write(AudioRecorder.this.buffer);
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {
                // Uses the last timer value, which is null if no tick has happened yet.
                session.finish(currentTime);
                // notifyAll must run under the lock. It releases a stop() waiting for state to
                // leave STOPPING.
                synchronized (lock) {
                    state = STATE_NONE;
                    lock.notifyAll();
                }
            }
        };
        dataSubject.a().a(Schedulers.b()).b(dataSubscriber);
        disposables.b((Disposable) dataSubscriber);
    }

    public final void startTimer() {
        createTimer()
                .b(Schedulers.c())
                .a(timerSubject);
    }

    public final Flowable<ElapsedTime> createTimer() {
        // Ticks once a second. Ticks while paused are dropped so they are not counted. Example:
        // the 3725th counted tick gives 1 h 2 min 5 s and millis 3725000.
        return Flowable.a(1000L, TimeUnit.MILLISECONDS)
                .a((Predicate<Long>) tick -> !paused.get())
                .a((Function<Long, ElapsedTime>) tick -> {
                    long successiveCount = tickCounter.incrementAndGet();
                    ElapsedTime elapsedTime = new ElapsedTime();
                    elapsedTime.millis = (successiveCount * 1000);
                    elapsedTime.hours = (successiveCount / 3600);
                    elapsedTime.minutes = ((successiveCount % 3600) / 60);
                    elapsedTime.seconds = ((successiveCount % 3600) % 60);
                    currentTime = elapsedTime;
                    return elapsedTime;
                });
    }


    public Disposable subscribeTimer(Consumer<ElapsedTime> consumer) {
        final Disposable disposable = timerSubject.a(AndroidSchedulers.mainThread())
                .a(consumer);
        // Kept in disposables so stop() cancels it. Values arrive on the main thread.
        disposables.b(disposable);
        return disposable;
    }


    private static final int STATE_NONE = 0;//初始状态
    private static final int STATE_STARTING = 1;//准备录制
    private static final int STATE_STOPPING = 2;//停止中
    private static final int STATE_RECORDING = 3;//录制中
    private static final int STATE_ABORT = -1;//录音终止
}
