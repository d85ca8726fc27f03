/*
 * Backs a settings screen: it reads and writes settings through the shared preference repository
 * and logs the user in. ensureLoggedIn either refreshes the profile with the stored token or, when
 * the stored profile or token is empty, performs a guest login. Both paths push the profile into
 * userInfoLiveData and store its JSON and token for later calls. Volume changes are stored as a
 * level, applied to the music stream and confirmed by playing a short sound from a SoundPool owned
 * by the view model.
 */
package com.almefen.sound.show.ui.main.fragment.mine

import android.app.Application
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.text.TextUtils
import android.util.Pair

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.almefen.sound.show.App
import com.almefen.sound.show.base.ApiObserver
import com.almefen.sound.show.bean.UserInfoBean
import com.almefen.sound.show.net2.ApiClient
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.floatwindow.FloatWindowManager
import com.almefen.sound.show.utils.LogUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.old.voice.show.R

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import mobi.anasutil.anay.lite.BaseDataProvider

class SoundSettingsViewModel(application: Application) : AndroidViewModel(application) {
    private val application: Application = application
    val preferenceRepo =
        RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)
    val userInfoLiveData = MutableLiveData<UserInfoBean>()

    /**
     * Built once per view model, and the ding is loaded into it at construction so that
     * playVolumeSample can play it by id.
     */
    private val soundPool: SoundPool = SoundPool.Builder().setAudioAttributes(
        AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setFlags(2)
            .build()
    ).build()
    private val dingSoundId: Int = this.soundPool.load(App.getInstance(), R.raw.ding, 1)

    fun ensureLoggedIn() {

        // A refresh needs both a stored profile JSON and a stored token; if either is empty, a
        // guest login replaces both.
        if (getUserInfoJson().isNotEmpty() && !TextUtils.isEmpty(getToken())){
            fetchUserInfo()
        }else{
            // Guest login with the device's GAID, started in a coroutine
            GlobalScope.launch {
                val gaid = BaseDataProvider.getGaid(App.getInstance())
                ApiClient.getInstance().service.guestLogin(gaid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<UserInfoBean>() {
                        override fun onSuccess(data: UserInfoBean?) {
                            // observeOn moves this callback to the main thread, which assigning
                            // LiveData.value requires.
                            userInfoLiveData.value = data!!
                            setUserInfoJson(Gson().toJson(data))
                            saveToken(data.token)
                            // The same event name records success with true and failure with the
                            // error message.
                            AnalyticsConfig.sendEventWithPairs("is_guest_login", Pair.create("log", true))
                        }

                        override fun onApiError(code: Int, errorMsg: String?) {
                            AnalyticsConfig.sendEventWithPairs("is_guest_login", Pair.create("log", errorMsg))
                        }
                    })
            }
        }

    }

    /**
     * Sends the stored token. On success the stored profile and token are overwritten with the
     * server's; errors are ignored, so the previous values stay.
     */
    fun fetchUserInfo() {
        ApiClient.getInstance().service.getUserInfo(getToken())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<UserInfoBean>() {
                override fun onSuccess(data: UserInfoBean?) {
                    userInfoLiveData.value = data!!
                    setUserInfoJson(Gson().toJson(data))
                    saveToken(data.token)

                }

                override fun onApiError(code: Int, errorMsg: String?) {
                }
            })

    }

    fun saveToken(token: String) {
        preferenceRepo.user_token = token
    }

    fun setUserInfoJson(userInfoJson: String) {
        // Only the length is logged, not the profile content.
        LogUtils.logWarning("####11####","set_preRepo.user_info_json length: ${userInfoJson.length}")
        preferenceRepo.user_info_json = userInfoJson
    }

    fun getUserInfoJson() :String{
        val userInfoJson = preferenceRepo.user_info_json
        LogUtils.logWarning("####11####","get_preRepo.user_info_json length: ${preferenceRepo.user_info_json.length}")
        return userInfoJson
    }

    fun readUserInfoJson(): String {
        return getUserInfoJson()
    }

    fun getToken() :String{
         return preferenceRepo.user_token
    }




    fun getFloatWindowIconSize(): Int {
        return preferenceRepo.floatWindowIconSize
    }

    fun setNoiseReduction(level: Int) {
        preferenceRepo.noiseReduction=level
    }

    fun getDelayTimeInSecond(): Int {
        return preferenceRepo.delayTimeInSecond
    }

    fun setFloatWindowIconSize(size: Int) {
        preferenceRepo.floatWindowIconSize=size
    }

    fun getFloatWindowTransparent(): Float {
        return preferenceRepo.floatWindowTransparent
    }

    fun setDelayTimeInSecond(seconds: Int) {
        preferenceRepo.delayTimeInSecond=seconds
    }

    fun setShowFloatWindow(enabled: Boolean) {
        preferenceRepo.isShowFloatWindow=enabled
    }

    fun setFloatWindowTransparent(transparent: Float) {
        preferenceRepo.floatWindowTransparent=transparent
    }

    fun getNoiseReduction(): Int {
        return preferenceRepo.noiseReduction
    }

    fun getVolume(): Int {
        return preferenceRepo.volume
    }

    /**
     * True only when overlay permission is granted and the floating-window preference is on; the
     * permission is checked first.
     */
    fun hasFloatWindowPermission(): Boolean {
        if (!FloatWindowManager.getInstance().checkOverlayPermission(this.application)) {
            return false
        }

        return this.isShowFloatWindow
    }

    fun playVolumeSample(progress: Int) {
        // Maps level 0, 1 and 2 to a tenth, a half and all of the music stream's maximum volume,
        // and any other value to three quarters. With a maximum of 15, level 1 gives 15 * 0.5 =
        // 7.5, which is truncated to 7.
        val scale = when (progress) {
            0 -> 0.1f
            1 -> 0.5f
            2 -> 1.0f
            else -> 0.75f
        }
        val audioManager = App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Flag 0 sets the volume without showing the system volume UI.
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * scale).toInt(), 0
        )
        // Plays the ding once at full left and right volume with normal rate, so how loud it
        // sounds follows the stream volume just set.
        this.soundPool.play(
            this.dingSoundId,
            1.0f,
            1.0f,
            0,
            0,
            1.0f
        )
    }

    /**
     * Reads the preference on every access and caches nothing.
     */
    val isShowFloatWindow: Boolean
        get() {
            val isShowFloatWindow: Boolean = this.preferenceRepo.isShowFloatWindow

            if (isShowFloatWindow) {
                return true
            }
            return false
        }

    fun setVolume(volume: Int) {
        // The stored value is the level itself, not a stream volume, and the sample plays right
        // after so the user hears the new setting.
        this.preferenceRepo.volume=volume
        this.playVolumeSample(volume)
    }



}
