/*
 * Loads one typed object from JSON, trying a file of the given name in the app config directory
 * first and then a bundled asset of the same name, and writes JSON text back into that directory.
 * Both operations are cold Observables, so nothing is read or written until someone subscribes.
 * They run on whatever scheduler the caller picks. A read failure in either source is printed and
 * becomes null, which lets loading fall through to the next source.
 */
package com.almefen.sound.show.ui.main.fragment.packet.model

import android.text.TextUtils
import com.almefen.sound.show.App
import com.almefen.sound.show.repo.net.fromJson
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.FileUtils
import com.almefen.sound.show.voice.change.VoiceFileWriter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class JsonFileStore<T : Any> {
    fun loadJson(
        fileName: String,
        tClass: Class<T>
    ): Observable<T> {
        // Emits at most one value. onComplete runs in finally, so it also follows onError, and
        // RxJava ignores it once the stream has ended.
        return Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<T> ->
            try {
                // Prefer the saved copy, fall back to the bundled asset
                var t: T? = readFromFile(fileName, tClass)
                if (t == null) {
                    t = readFromAssets(fileName, tClass)
                }

                // When neither source yields an object, the stream completes empty, with no value
                // and no error.
                if (t != null) {
                    emitter.onNext(t)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            } finally {
                emitter.onComplete()
            }
        })
    }

    fun saveJson(json: String, fileName: String): Observable<Boolean> {
        return Observable.create<Boolean>(JsonFileWriter(fileName, json))
    }

    /**
     * The charset is fixed to UTF-8 here. The use blocks close the reader and the stream even
     * though the result is returned from inside the lambda.
     */
    private fun readFromAssets(assetFile: String, cls: Class<T>): T? {
        try {
            val inputStream =
                App.getInstance().assets.open(assetFile)
            inputStream.use { stream ->
                InputStreamReader(stream, Charsets.UTF_8).use { reader ->
                    return reader.fromJson(cls)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns null when the file is absent or parsing throws, so that loadJson falls back to the
     * asset.
     */
    private fun readFromFile(jsonFile: String, cls: Class<T>): T? {
        val file = File(
            AppPaths.getAppConfigDir(),
            jsonFile
        )
        if (FileUtils.isFileExists(file)) {
            try {
                FileInputStream(file).use { inputStream ->
                    InputStreamReader(inputStream).use { reader ->
                        return reader.fromJson(cls)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    class JsonFileWriter(
        private val fileName: String,
        private val json: String
    ) :
        ObservableOnSubscribe<Boolean> {
        @Throws(Exception::class)
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            try {
                val path: String? = AppPaths.getAppConfigDir()
                // A null or empty config path emits false instead of an error.
                if (!TextUtils.isEmpty(path)) {
                    FileUtils.createDir(path)
                    // Whatever VoiceFileWriter.write reports is passed on unchanged as the single
                    // emitted value.
                    val written = VoiceFileWriter.write(path + File.separator + fileName, json, true, false)
                    emitter.onNext(written)
                } else {
                    emitter.onNext(false)
                }
            } catch (e: java.lang.Exception) {
                emitter.onError(e)
            } finally {
                emitter.onComplete()
            }
        }
    }
}
