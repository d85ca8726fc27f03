/*
 * Names the four states RecorderController reports: unset, recording, paused, stopped.
 */
package com.almefen.sound.show.voice.recorder;

public enum RecordStatus {
    /**
     * 未初始化
     */
    NO_INIT,
    /**
     * 录制中
     */
    RECORDING,
    /**
     * 暂停
     */
    PAUSE,
    /**
     * 结束
     */
    STOPPED
}
