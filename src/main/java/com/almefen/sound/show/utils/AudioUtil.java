/*
 * Reads an audio file's duration in milliseconds with MediaExtractor, and maps an audio MIME type
 * to a file extension.
 */
package com.almefen.sound.show.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class AudioUtil {
    /**
     * Only these two types are listed; any other type falls back to the text after the last '/'.
     */
    public static final HashMap<String,String> MIME_TO_EXTENSION = new HashMap<>();

    static {
        MIME_TO_EXTENSION.put("audio/mp3","mp3");
        MIME_TO_EXTENSION.put("audio/wav","wav");
    }

    /**
     * Returns 0 for an empty path, a missing file, a track without a duration, or any extractor
     * error. Otherwise it returns milliseconds.
     */
    public static long getAudioDuration(String audioPath){
        if (TextUtils.isEmpty(audioPath)){
            return 0;
        }
        File file = new File(audioPath);
        if (!file.exists()){
            return 0;
        }
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(audioPath);
            // Only the first track is read.
            final MediaFormat format = mediaExtractor.getTrackFormat(0);
            final boolean hasDuration = format.containsKey(MediaFormat.KEY_DURATION);
            // KEY_DURATION is in microseconds, so 3,500,000 becomes 3500 ms.
            return hasDuration ? format.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
        }catch (Exception e){
            LogUtils.logError("AudioUtil","getAudioDuration error!!",e);
            return 0;
        } finally {
            // Runs on every path once the extractor exists, including the early returns inside
            // try.
            mediaExtractor.release();
        }
    }

    /**
     * For example, "audio/mp3" gives "mp3" from the table, and "audio/mpeg" gives "mpeg" from the
     * fallback. A type without '/' is returned whole, since lastIndexOf yields -1 and substring(0)
     * keeps everything. mimeType must be non-null.
     */
    public static String getFileExtension(String mimeType){
        String extension = MIME_TO_EXTENSION.get(mimeType);
        if (TextUtils.isEmpty(extension)){
            extension = mimeType.substring(mimeType.lastIndexOf("/")+1);
        }
        return extension;
    }
}
