/*
 * convert calls these on its caller's thread, and calls onProgress only when the whole percent
 * changes.
 */
package com.almefen.sound.show.voice.change;

/**
 * Hears one AudioConverter.convert call: progress in percent, then success or error.
 */
public interface ConvertListener {
    void onSuccess();

    void onProgress(int progress);

    void onError();
}
