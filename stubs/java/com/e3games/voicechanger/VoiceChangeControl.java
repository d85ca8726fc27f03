package com.e3games.voicechanger;

/**
 * Stand-in for the control interface of the e3games voice changer engine, which no package
 * registry serves: a small working replacement (see MainActivity) written from the app's calls in
 * VoiceChangeViewModel, not the original.
 */
public interface VoiceChangeControl {
    /**
     * Loads the recording the engine was made with.
     */
    void startSession();

    /**
     * Lets a playback paused by onStop go on.
     */
    void resumeState();

    /**
     * Pauses the playback.
     */
    void onStop();

    /**
     * Ends the playback and frees the engine.
     */
    void onDestroy();

    /**
     * Writes the recording changed by effect key (or key - 100) as a WAV to the app's
     * voice-change file; name is the effect's display name.
     */
    void onKeyRecorded(int key, String name);

    /**
     * Length in milliseconds of the recording changed by effect key.
     */
    int getKeyDuration(int key);

    /**
     * Plays the recording changed by effect key; -1 stops the playback.
     */
    void onKeyPressed(int key);
}
