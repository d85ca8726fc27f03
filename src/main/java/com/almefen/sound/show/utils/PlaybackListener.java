/*
 * Callbacks for playback events: start, position updates, a changed duration and completion.
 */
package com.almefen.sound.show.utils;

public interface PlaybackListener {
    void onStart();

    void onProgress(long process);

    void onDurationChanged(long duration);

    void onComplete();
}
