/*
 * Null-tolerant checks and creators for files and folders, built on java.io.File.
 * createDir(String) and ensureDir only forward to createDirectory, so all folder creation ends in
 * createDir(File).
 */
package com.almefen.sound.show.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for the app's folders. Each returns false rather than throwing when the file
 * system refuses.
 */
public class FileUtils {

    public static boolean exists(String path) {
        // True for folders as well as files, unlike isFileExists, which is true only for regular
        // files.
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && isFileExists(new File(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.isFile();
    }

    /** A file that exists and is not empty. */
    public static boolean isFileValid(String path) {
        // A zero-length file counts as not valid.
        return isFileExists(path) && new File(path).length() > 0;
    }

    public static boolean createDirectory(String path) {
        return path != null && createDir(new File(path));
    }

    public static boolean createDir(String path) {
        return createDirectory(path);
    }

    public static boolean createDir(File dir) {
        // isDirectory comes first because mkdirs returns false for a folder that already exists.
        // The result is false when a plain file sits at the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDir(String path) {
        return createDirectory(path);
    }

    /** Creates the file, and its folder, unless it exists. */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            // An existing file is left as it is. A path with no parent creates the file relative
            // to the working folder.
            return file.isFile() || ((parent == null || createDir(parent)) && file.createNewFile());
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes the file if it is there and makes a new empty one. */
    public static boolean recreate(File file) {
        return (!file.exists() || file.delete()) && createFile(file);
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A file that is already missing counts as deleted.
        return !file.exists() || file.delete();
    }

    /** Renames the file within its folder, keeping its extension; the renamed file, or null when it fails. */
    public static File renameFile(String path, String newName) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // For "a/voice.mp3" renamed to "new", the target is "new.mp3". "new.wav" stays as given.
        // For ".hidden" the dot is at 0, so no extension is carried over.
        String target = dot > 0 && newName.indexOf('.') < 0 ? newName + name.substring(dot) : newName;
        File dest = new File(file.getParentFile(), target);
        // An existing target blocks the rename instead of being overwritten.
        return file.exists() && !dest.exists() && file.renameTo(dest) ? dest : null;
    }
}
