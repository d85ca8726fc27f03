/*
 * Loads the voice packet config twice: first from the saved voicePacket.json file, then from the
 * server. Each list is sorted by voiceOneOrder and published to voiceList, then passed to
 * updateUnlockStatus. On the IO dispatcher, that method clears the VIP flag of each second-level
 * item that has a valid unlock record, sets a random play number, and publishes the list to
 * phoneticList. A non-empty server reply is written back to the file, and its version is stored
 * for the next request URL. Unlocking clears the flag, inserts a timed record and emits an event.
 */
package com.almefen.sound.show.ui.main.fragment.packet.vm

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almefen.sound.show.base.RepoViewModel
import com.almefen.sound.show.base.VersionResetLiveData
import com.almefen.sound.show.init.InitConfig
import com.almefen.sound.show.repo.db.table.phonetic.PhoneticOneBean
import com.almefen.sound.show.repo.db.table.unlock.UnlockBean
import com.almefen.sound.show.repo.net.toJson
import com.almefen.sound.show.repo.net.ResultCallback
import com.almefen.sound.show.ui.main.fragment.packet.bean.PhoneticTwoBean
import com.almefen.sound.show.ui.main.fragment.packet.bean.VoiceConfigBean
import com.almefen.sound.show.ui.main.fragment.packet.model.JsonFileStore
import com.almefen.sound.show.utils.ConfigUrls
import com.almefen.sound.show.utils.DateUtils
import com.almefen.sound.show.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.Random

/**
 * 语音包界面ViewModel
 */
class VoicePacketViewModel : RepoViewModel() {
    private val voiceListData = MutableLiveData<List<PhoneticOneBean>>()
    val voiceList: LiveData<List<PhoneticOneBean>> = voiceListData

    private val phoneticListData = MutableLiveData<List<PhoneticOneBean>>()
    val phoneticList: LiveData<List<PhoneticOneBean>> = phoneticListData

    /**
     * Emits the number and source passed to unlockVoicePacket on each unlock.
     */
    private val unlockEvent = VersionResetLiveData<Pair<Long, Int>>()
    val unlockLiveData: LiveData<Pair<Long, Int>> = unlockEvent

    @SuppressLint("CheckResult")
    fun loadVoicePacketConfig() {
        JsonFileStore<VoiceConfigBean>()
            .loadJson("voicePacket.json", VoiceConfigBean::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { bean ->
                if (bean != null && !bean.voiceList.isNullOrEmpty()) {
                    // Sorts in place, so the list in bean is ordered before it is published.
                    Collections.sort(bean.voiceList, VoiceOrderComparator.instance)
                    voiceListData.value = bean.voiceList
                    // Runs after the synchronous setValue, so the identity check at the end of
                    // updateUnlockStatus finds this list as the current value.
                    updateUnlockStatus(bean.voiceList)
                }
            }
    }

    private fun randomPlayNumber(): Int {
        val random = Random()
        // nextInt(990000) returns 0 to 989999, so results range from 10000 to 999999.
        return random.nextInt(990000) + 10000
    }

    init {
        // fetchVoiceConfig starts the file load as well, so the file read and the network request
        // run at the same time.
        fetchVoiceConfig()
    }

    fun fetchVoiceConfig() {
        loadVoicePacketConfig()

        // Sends the version of the last successfully saved config.
        val configUrl = ConfigUrls.buildConfigUrl(
            InitConfig.info, true, "", preferenceRepo.voiceVersion.toString()
        )

        netRepo.fetchWithCallback(configUrl, true, VoiceConfigBean::class.java, object : ResultCallback<VoiceConfigBean> {
            override fun onSuccess(data: VoiceConfigBean) {
                // An empty server list publishes nothing, saves nothing and leaves the stored
                // version unchanged.
                if (data.voiceList.isNotEmpty()) {
                    Collections.sort(data.voiceList, PhoneticOrderComparator.instance)
                    voiceListData.postValue(data.voiceList)
                    // The version is stored only after the file write succeeds, inside
                    // applyVoicePacket.
                    applyVoicePacket(data.toJson(), version = data.version)
                    LogUtils.logWarning("####11####", data.toJson())
                    updateUnlockStatus(data.voiceList)
                }
            }

            override fun onError(throwable: Throwable?) {
                LogUtils.logWarning("####11####", "error$throwable")
            }

            override fun onFinish() {
                LogUtils.logWarning("####11####", "noChange")
            }
        })
    }

    @SuppressLint("CheckResult")
    fun applyVoicePacket(json: String, version: Long) {
        JsonFileStore<VoiceConfigBean>().saveJson(json, "voicePacket.json")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { saved ->
                if (saved) {
                    // A failed write leaves the previous version in place, so the next request
                    // still reports the old one.
                    preferenceRepo.voiceVersion = version
                }
            }
    }

    private fun updateUnlockStatus(list: List<PhoneticOneBean>) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // An empty list comes back unchanged, and no database queries are made.
                if (list.isEmpty()) return@withContext list

                list.forEach { bean ->
                    if (bean.voiceTwoList.isNotEmpty()) {
                        bean.voiceTwoList.forEach {
                            Log.e("TAG", "updateUnlockStatusData: ${it.voiceTwoIsVip}")
                            // Type 1 matches the type that insertUnlockRecord writes, and the
                            // current time is passed with the item's id.
                            val unlockBean = dbRepo.unlockDao.getValidUnlock(
                                1,
                                it.voiceTwoId,
                                System.currentTimeMillis()
                            )
                            if (unlockBean != null) {
                                it.voiceTwoIsVip = 0
                            }
                            // A new random play number is drawn on every update, so the values
                            // change with each load.
                            it.playNumber = randomPlayNumber()
                        }
                    }
                }
                list
            }
            // Only the list the tabs show: the asset's check can end after the server's newer one.
            if (voiceListData.value === list) phoneticListData.value = result
        }
    }

    /**
     * The VIP flag is cleared and the event emitted at once, without waiting for the database
     * insert to finish.
     */
    fun unlockVoicePacket(phoneTwoBean: PhoneticTwoBean, number: Long, source: Int) {
        insertUnlockRecord(phoneTwoBean)
        LogUtils.logInfo("pair", "unlockVoicePacket live data")
        unlockEvent.value = Pair(number, source)
    }

    private fun insertUnlockRecord(bean: PhoneticTwoBean) {
        // Clears the flag on the caller's thread before the asynchronous insert, so the bean shows
        // as unlocked immediately.
        bean.voiceTwoIsVip = 0
        viewModelScope.launch(Dispatchers.IO) {
            // The record's typeValidUntil comes from DateUtils.getWeekLaterTimestamp;
            // updateUnlockStatus later looks the record up by type, id and the current time.
            dbRepo.unlockDao.insert(
                UnlockBean(
                    type = 1,
                    typeId = bean.voiceTwoId,
                    typeValidUntil = DateUtils.getWeekLaterTimestamp()
                )
            )
        }
    }

}
