/*
 * Writes a string to a file as UTF-8, optionally creating missing folders first, and reports any
 * failure as false instead of throwing.
 */
package com.almefen.sound.show.voice.change;

import com.almefen.sound.show.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class VoiceFileWriter {

    /**
     * Writes text as UTF-8 to the file at path, first making its missing parent folders when
     * makeDirs is true, and after what the file holds when append is true (else replacing it).
     * Returns whether the text was written.
     */
    public static boolean write(String path, String text, boolean makeDirs, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Fails early only when folders were asked for and cannot be made. Without makeDirs, a
        // missing folder surfaces as an IOException below, which also returns false.
        if (makeDirs && parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append),
                StandardCharsets.UTF_8)) {
            // Null text writes nothing. Without append, this still truncates the file to empty.
            writer.write(text == null ? "" : text);
            return true;
        } catch (IOException e) {
            LogUtils.logError("VoiceFileWriter", "write file error!! " + path, e);
            return false;
        }
    }
}
