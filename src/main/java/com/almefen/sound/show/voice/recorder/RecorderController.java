/*
 * Wraps one AudioRecorder, always starting it at 44100 Hz, and tracks a RecordStatus that it sets
 * itself after each call instead of reading it from the recorder.
 */
package com.almefen.sound.show.voice.recorder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RecorderController {
    public AudioRecorder recorder;
    public Disposable disposable;
    public RecordStatus status;

    public RecorderController() {
        recorder = new AudioRecorder();
        this.status = RecordStatus.NO_INIT;
    }

    /**
     * 录制控制器的订阅
     */
    public Disposable subscribeTimer(Consumer<AudioRecorder.ElapsedTime> consumer) {
        return recorder.subscribeTimer(consumer);
    }

    public void pause() {
        recorder.pause();
        this.status = RecordStatus.PAUSE;
    }

    public void resume() {
        recorder.resume();
        this.status = RecordStatus.RECORDING;
    }

    /**
     * 开始录制
     */
    public void start() {
        recorder.start(44100);
        this.status = RecordStatus.RECORDING;
    }

    /**
     * 结束录制
     */
    public void stop() {
        // STOPPED is set only when the recorder was active; recorder.stop() blocks until the read
        // loop has finished.
        if (recorder.isRecording()) {
            recorder.stop();
            this.status = RecordStatus.STOPPED;
        }

        // Released on every stop, even when nothing was recording, then nulled so a second stop
        // skips it.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * 获取录制状态
     */
    public RecordStatus getStatus() {
        return status;
    }
}
