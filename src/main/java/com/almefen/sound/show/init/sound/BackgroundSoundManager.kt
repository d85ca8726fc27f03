/*
 * Prepares the bundled background sounds as WAV files on an IO coroutine and keeps a map from a
 * numeric index to each WAV path. On a first run it copies the asset files under "sound" into a
 * source folder. It then passes each one to the audio converter to produce a WAV in a sibling
 * folder, and scans that folder into the map. Later runs find the WAV folder already filled and
 * only rebuild the map. Callers read a copy of the map through soundFiles.
 */
package com.almefen.sound.show.init.sound

import android.util.ArrayMap
import com.almefen.sound.show.App
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.FileUtils
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.voice.change.AudioConverter
import com.almefen.sound.show.voice.change.ConvertListener
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object BackgroundSoundManager {
    val instance: BackgroundSoundManager get() = this

    private var tag: String = "BackgroundSound"

    private val basePath: String = AppPaths.getSubDir("background_sound")

    private val sourceDir: String = basePath + File.separator + "source"
    private val wavDir: String = basePath + File.separator + "wav"

    /**
     * Only loadWavIndex fills this map. Keys come from the file-name prefix, so when two files
     * share an index the one listed last wins.
     */
    private val wavFiles: ArrayMap<Int, String> = ArrayMap()

    /**
     * Each read builds a new ArrayMap copy, so callers cannot change the shared map, and even the
     * size log creates one.
     */
    val soundFiles: Map<Int, String>
        get() = ArrayMap(wavFiles)

    fun loadAssetSounds() {
        GlobalScope.launch(Dispatchers.IO) {
            // A WAV folder with any files counts as already prepared, so copying and converting
            // are skipped.
            if (loadWavIndex()) {
                LogUtils.logInfo(tag, "load sound list size :" + soundFiles.size)
                return@launch
            }

            val soundList: Array<String> = App.INSTANCE.assets.list("sound") ?: emptyArray()
            if (soundList.isEmpty()) {
                LogUtils.logWarning(tag, "asset audio list is empty")
                return@launch
            }
            // Order matters: conversion reads the copied source files, and the final scan indexes
            // the converted output.
            copyAssetSounds(soundList)
            convertMp3ToWav()
            loadWavIndex()
        }
    }


    private fun loadWavIndex(): Boolean {
        val wavDirFile = File(wavDir)
        // A missing folder is created so conversion has somewhere to write, and returning false
        // sends the caller down the copy-and-convert path.
        if (!wavDirFile.exists()) {
            FileUtils.createDir(wavDirFile)
            return false
        }
        val list = wavDirFile.listFiles() ?: emptyArray()
        if (list.isEmpty()) {
            return false
        }

        // wav files are named "<index>_...", the index is the map key
        for (file in list) {
            val name = file.name
            // The key is the text before the first underscore, so a file named 3_rain.wav gets key
            // 3.
            val index = name.substring(0, name.indexOf("_"))
            wavFiles[index.toInt()] = file.absolutePath
        }
        return true
    }

    private fun convertMp3ToWav() {
        val list = File(sourceDir).listFiles() ?: emptyArray()
        for (file in list) {
            // Only the last extension is swapped, so sea.mp3 becomes sea.wav.
            val wavName = file.name.substring(0, file.name.lastIndexOf(".")) + ".wav"
            val dest = File(wavDir, wavName).absolutePath
            LogUtils.logInfo(tag, "convert mp3 to wav--source:" + file.absolutePath + ",dst:" + dest)
            try {
                AudioConverter.getInstance()
                    .convert(file.absolutePath, dest, object : ConvertListener {
                        override fun onSuccess() {
                            LogUtils.logInfo(tag, "decodeSuccess -- " + file.name)
                        }

                        override fun onProgress(progress: Int) {}
                        override fun onError() {}
                    })
            } catch (e: Exception) {
                LogUtils.logError(tag, "convert mp3 to wav error !!", e)
            }
        }
    }


    private fun copyAssetSounds(list: Array<String>) {
        // If the source folder cannot be ensured, nothing is copied.
        if (FileUtils.ensureDir(sourceDir)) {
            for (name in list) {
                try {
                    val input = App.INSTANCE.assets.open("sound/$name")
                    val destFile = File(sourceDir, name)
                    val outputStream = FileOutputStream(destFile)
                    // Copies in 16 KiB chunks into a file of the same name, replacing any earlier
                    // copy.
                    input.copyTo(outputStream, 16 * 1024)
                    outputStream.flush()
                    outputStream.close()
                    input.close()
                } catch (e: Exception) {
                }
            }
        }
    }
}
