package com.almefen.sound.show.voice.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.almefen.sound.show.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Arrays;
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
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final AtomicLong tickCounter = new AtomicLong(0);
    public final AtomicBoolean paused = new AtomicBoolean(false);
    public BehaviorProcessor<ElapsedTime> timerSubject = BehaviorProcessor.create();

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
            // below runs once and exits. Under the lock, so a stop() in between is not overwritten.
            synchronized (lock) {
                if (state == STATE_STARTING) {
                    state = STATE_RECORDING;
                }
            }

            audioRecord.startRecording();
            // One array is reused for every read; each emission is a copy of just the bytes read.
            buffer = new byte[4096];
            while (true) {
                //暂停录制
                if (!paused.get()) {
                    int amountRead = audioRecord.read(buffer, 0, buffer.length);
                    if (amountRead > 0) {
                        emitter.onNext(Arrays.copyOf(buffer, amountRead));
                    } else {
                        LogUtils.logWarning(AudioRecorder.class.getSimpleName(),
                                "error: " + amountRead);
                        abort();
                    }
                }

                // Checked even while paused, so a stop request ends the loop without a resume.
                if (state != STATE_RECORDING) {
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

    public PublishProcessor<byte[]> dataSubject = PublishProcessor.create();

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
        paused.set(false);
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
        // Also disposes the timer subscriptions made through subscribeTimer. Cleared, not disposed,
        // so a later start() can add its own.
        disposables.clear();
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
        // Any value other than 3 makes the read loop leave on its next check. Called on the read
        // thread, so it does not wait like stop(): the loop's completion resets the state.
        state = STATE_ABORT;
    }


    public final void startRecording() {
        //添加订阅
        final Flowable<byte[]> asyncSubscribe = recordFlowable.subscribeOn(Schedulers.io());
        // A processor ends with its recording, so each recording gets a new one.
        dataSubject = PublishProcessor.create();
        //不断地产生数据
        asyncSubscribe.subscribe(dataSubject);
        //订阅数据
        DisposableSubscriber<byte[]> dataSubscriber = new DisposableSubscriber<byte[]>() {
            @Override
            public void onNext(byte[] buffer) {
                session.write(buffer);
            }

            @Override
            public void onError(Throwable t) {
                // A failed start (e.g. no microphone) ends like a completion, so stop() is not left
                // waiting.
                LogUtils.logError(AudioRecorder.class.getSimpleName(), "record error", t);
                onComplete();
            }

            @Override
            public void onComplete() {
                // Uses the last timer value, which is null if no tick has happened yet.
                session.finish(currentTime);
                // The recording is over (also after an abort, which no stop() follows): end the
                // timer, before the state lets a new start() add its own.
                disposables.clear();
                // notifyAll must run under the lock. It releases a stop() waiting for state to
                // leave STOPPING.
                synchronized (lock) {
                    state = STATE_NONE;
                    lock.notifyAll();
                }
            }
        };
        dataSubject.onBackpressureBuffer().observeOn(Schedulers.io()).subscribe(dataSubscriber);
        disposables.add(dataSubscriber);
    }

    public final void startTimer() {
        // Each recording counts from zero on a new processor, so no earlier value is replayed.
        tickCounter.set(0);
        timerSubject = BehaviorProcessor.create();
        // Kept in disposables, so the one-second ticks end with the recording.
        disposables.add(createTimer()
                .subscribeOn(Schedulers.computation())
                .subscribe(timerSubject::onNext));
    }

    public final Flowable<ElapsedTime> createTimer() {
        // Ticks once a second. Ticks while paused are dropped so they are not counted. Example:
        // the 3725th counted tick gives 1 h 2 min 5 s and millis 3725000.
        return Flowable.interval(1000L, TimeUnit.MILLISECONDS)
                .filter(tick -> !paused.get())
                .map(tick -> {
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
        final Disposable disposable = timerSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
        // Kept in disposables so stop() cancels it. Values arrive on the main thread.
        disposables.add(disposable);
        return disposable;
    }


    private static final int STATE_NONE = 0;//初始状态
    private static final int STATE_STARTING = 1;//准备录制
    private static final int STATE_STOPPING = 2;//停止中
    private static final int STATE_RECORDING = 3;//录制中
    private static final int STATE_ABORT = -1;//录音终止
}
