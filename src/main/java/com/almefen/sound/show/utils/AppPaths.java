/*
 * Decides where the app keeps its files and builds every path under that root. The static block
 * runs once, on first use of the class. It prefers the app-specific external directory when
 * storage is mounted, otherwise internal storage, and creates the root plus a "default" subfolder.
 * The temp-file getters create "temp" and always return the same fixed file name, so each new
 * render overwrites the previous one; recorded-change files get unique timestamped names instead.
 * The class also holds paired icon and name resource arrays for the effect pickers.
 */
package com.almefen.sound.show.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.old.voice.show.R;
import com.almefen.sound.show.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppPaths {
    /**
     * Assigned once in the static block; every path below is built from it.
     */
    public static String rootDir;
    /**
     * Parallel to voiceChangeNames: the icon at index i belongs to the name at index i, and both
     * hold 24 entries. Add or remove an effect at the same position in both arrays.
     */
    public static final int[] voiceChangeIcons = new int[]{
            R.drawable.ic_normal_change,
            R.drawable.ic_drunk_change,
            R.drawable.ic_cave_change,
            R.drawable.ic_monster_change,
            R.drawable.ic_squirrel_change,
            R.drawable.ic_sharp_change,
            R.drawable.ic_smurfs_change,
            R.drawable.ic_rough_change,
            R.drawable.ic_robot_change,
            R.drawable.ic_chorus_change,
            R.drawable.ic_death_change,
            R.drawable.ic_fast_change,
            R.drawable.ic_back_change,
            R.drawable.ic_child_change,
            R.drawable.ic_alien_change,
            R.drawable.ic_bathroom_change,
            R.drawable.ic_bee_change,
            R.drawable.ic_radio_change,
            R.drawable.ic_underwater_change,
            R.drawable.ic_fan_change,
            R.drawable.ic_phone_change,
            R.drawable.ic_spacestation_change,
            R.drawable.ic_lowbattery_change,
            R.drawable.ic_wolf_change,
    };
    public static final int[] voiceChangeNames = new int[]{
            R.string.voice_normal,
            R.string.voice_drunk,
            R.string.voice_cave,
            R.string.voice_monster,
            R.string.voice_quirrel,
            R.string.voice_helium,
            R.string.voice_murf,
            R.string.voice_hexafloride,
            R.string.voice_robot,
            R.string.voice_chorus,
            R.string.voice_death,
            R.string.voice_fast,
            R.string.voice_backwards,
            R.string.voice_kid,
            R.string.voice_alien,
            R.string.voice_bathroom,
            R.string.voice_bee,
            R.string.voice_oldradio,
            R.string.voice_underwater,
            R.string.voice_fan,
            R.string.voice_telephone,
            R.string.voice_space,
            R.string.voice_lowbattery,
            R.string.voice_wolf,
    };
    /**
     * Parallel to ambientNames by index; both hold 16 entries.
     */
    public static final int[] ambientIcons = new int[]{
            R.drawable.ic_rain_change,
            R.drawable.ic_bus_change,
            R.drawable.ic_nightclub_change,
            R.drawable.ic_constructionsite_change,
            R.drawable.ic_heartbeat_change,
            R.drawable.ic_horror_change,
            R.drawable.ic_scream_change,
            R.drawable.ic_thunder_change,
            R.drawable.ic_funny_change,
            R.drawable.ic_classroom_change,
            R.drawable.ic_cheerful_change,
            R.drawable.ic_waves_change,
            R.drawable.ic_train_change,
            R.drawable.ic_firework_change,
            R.drawable.ic_market_change,
            R.drawable.ic_narration_change,
    };
    public static final int[] ambientNames = new int[]{
            R.string.rain,
            R.string.bus,
            R.string.night_club,
            R.string.construction_site,
            R.string.heartbeat,
            R.string.terror,
            R.string.scream,
            R.string.thunder,
            R.string.funny,
            R.string.classroom,
            R.string.cheerful,
            R.string.ocean_waves,
            R.string.train,
            R.string.fireworks,
            R.string.vegetable_market,
            R.string.narration,
    };

    static {
        File file = null;
        // App.requireInstance is used here, so the app instance must exist before this class is
        // first touched.
        boolean isSDCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCardAvailable) {
            //优先使用外部储存
            file = App.requireInstance().getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null even when storage reports mounted, so internal
        // storage is the fallback.
        if (file == null) {
            file = App.requireInstance().getFilesDir();
        }

        rootDir = file.getAbsolutePath();
        FileUtils.createDirectory(rootDir);
        FileUtils.createDirectory(rootDir + File.separator + "default");
    }

    /**
     * A null or empty subPath maps to the "default" folder, which the static block created. Any
     * other subfolder is only named, not created; for example, "x" gives root/x.
     */
    public static String getSubDir(String subPath) {
        if (TextUtils.isEmpty(subPath)) {
            return rootDir + File.separator + "default";
        }
        return rootDir + File.separator + subPath;
    }

    /**
     * 获取背景变声临时文件路径
     */
    public static String getBackgroundChangeFile() {
        // A fixed name, so every call returns the same path and the next background render
        // replaces the last one.
        String dirPath = rootDir + File.separator + "temp";
        FileUtils.createDirectory(dirPath);
        File voiceChangeFile = new File(dirPath, "background_change.wav");
        return voiceChangeFile.getAbsolutePath();
    }

    /**
     * 本地变声目录
     */
    public static String getLocalChangeDir() {
        // Unlike the temp getters, this and the other directory getters below do not create the
        // folder; callers must create it before writing.
        return rootDir + File.separator + "localChange";
    }

    public static String getRecordFile() {
        String dirPath = rootDir + File.separator + "temp";
        FileUtils.createDirectory(dirPath);
        File recordFile = new File(dirPath, "record.wav");
        // Logs the path on every call.
        LogUtils.log("record file path:" + recordFile.getAbsolutePath());
        return recordFile.getAbsolutePath();
    }

    public static String getRecordChangeDir() {
        return rootDir + File.separator + "recordChange";
    }

    /**
     * 变声临时文件路径
     */
    public static String getVoiceChangeFile() {
        String dirPath = rootDir + File.separator + "temp";
        FileUtils.createDirectory(dirPath);
        File voiceChangeFile = new File(dirPath, "voice_change.wav");
        return voiceChangeFile.getAbsolutePath();
    }

    /**
     * 获取音频包的根目录
     */
    public static String getVoicePacketDir() {
        return rootDir + File.separator + "voice_packet";
    }

    public static String getAppConfigDir() {
        return rootDir + File.separator + "app_config";
    }

    /**
     * Produces id_name_timestamp.wav, dropping the name part when it is empty. For example, id
     * "12" and name "robot" give "12_robot_" followed by 14 digits of local time, then ".wav".
     * Because the resolution is one second, two calls in the same second with the same id and name
     * yield the same file name.
     */
    public static String createFileName(String id, String name) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String createTime = dateFormatter.format(new Date());
        StringBuilder fileNameBuilder = new StringBuilder(id);
        fileNameBuilder.append("_");
        if (!TextUtils.isEmpty(name)) {
            fileNameBuilder.append(name);
            fileNameBuilder.append("_");
        }
        fileNameBuilder.append(createTime);
        fileNameBuilder.append(".wav");
        return fileNameBuilder.toString();
    }

    /**
     * 获取录音变声文件路径
     */
    public static String getRecordChangeFile(String id, String name) {
        // Creates the recordChange folder first, then returns a path with a timestamped name
        // inside it.
        String dirPath = getRecordChangeDir();
        FileUtils.createDirectory(dirPath);
        File recordChangeFile = new File(dirPath, createFileName(id, name));
        return recordChangeFile.getAbsolutePath();
    }
}
