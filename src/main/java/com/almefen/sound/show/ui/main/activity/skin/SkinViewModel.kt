/*
 * Fetches the skin list from the network, publishes it as LiveData and makes sure each fetched
 * skin has a local like row in the database. fetchSkins drives the flow: on success it posts the
 * non-null skins and passes them to initLocalInfos. initLocalInfos inserts rows only for ids not
 * yet stored, each starting unliked with a random like count.
 */
package com.almefen.sound.show.ui.main.activity.skin

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.almefen.sound.show.base.RepoViewModel
import com.almefen.sound.show.init.InitConfig
import com.almefen.sound.show.repo.db.table.skin.SkinLocalInfoBean
import com.almefen.sound.show.repo.net.ResultCallback
import com.almefen.sound.show.ui.main.activity.skin.bean.SkinBean
import com.almefen.sound.show.ui.main.activity.skin.bean.SkinWrapperBean
import com.almefen.sound.show.utils.ConfigUrls
import com.almefen.sound.show.utils.LogUtils
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SkinViewModel : RepoViewModel() {

    private val mutableSkins = MutableLiveData<List<SkinBean>>()

    val skins: LiveData<List<SkinBean>>
        get() = mutableSkins

    private val mutableLocalInfos = MutableLiveData<List<SkinLocalInfoBean>>()

    val localInfos: LiveData<List<SkinLocalInfoBean>>
        get() = mutableLocalInfos

    private fun randomLikeCount(): Int {
        // nextInt(9500) returns 0 to 9499, so the count lands between 500 and 9999; for example, 0
        // gives 500.
        return Random().nextInt(9500) + 500
    }

    fun initLocalInfos(data: List<SkinBean>) {
        viewModelScope.launch(Dispatchers.IO){
            // An empty list returns before the DAO is touched, so no rows are read or written.
            if (data.isEmpty()) return@launch
            val skinDao = dbRepo.skinLocalInfoDao
            // Only skins without a row get one, so kept likes stay and later skins are added.
            val known = skinDao.getAll().map { it.id }
            // Example: with stored ids 1 and 2 and fetched ids 2 and 3, only one row is inserted,
            // for id 3, unliked.
            val skinLocalInfoBeans = data.filter { it.skinID !in known }.map { skinBean ->
                SkinLocalInfoBean(skinBean.skinID, false, randomLikeCount())
            }
            for (bean in skinLocalInfoBeans)
                skinDao.insert(bean)
        }
    }

    fun fetchSkins() {
        viewModelScope.launch(Dispatchers.IO) {
            val url = ConfigUrls.buildConfigUrl(InitConfig.info, true, "", "")
            netRepo.fetchWithCallback(url, true, SkinWrapperBean::class.java, object : ResultCallback<SkinWrapperBean> {
                override fun onFinish() {
                }

                override fun onSuccess(data: SkinWrapperBean) {
                    // Null entries are dropped, and a null skinList posts nothing and seeds no
                    // rows.
                    val list = data.skinList?.filterNotNull()
                    if (list != null){
                        mutableSkins.postValue(list)
                        initLocalInfos(list)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    // Failures are only logged, so skins keeps its previous value.
                    val log = Log.getStackTraceString(throwable)
                    LogUtils.logWarning("SkinViewModel",log)
                }
            })
        }
    }
}
