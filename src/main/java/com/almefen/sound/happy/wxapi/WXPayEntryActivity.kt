/*
 * Handles WeChat Pay results while showing a result layout. Both onCreate and onNewIntent pass the
 * current intent to the API, so a result that arrives while the activity already exists is still
 * processed. Only payment responses are acted on: success marks the VIP payment as pending and
 * posts an event, and two failure codes show a toast.
 */
package com.almefen.sound.happy.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.old.voice.show.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.almefen.sound.show.bean.MessageEvent
import com.almefen.sound.show.ui.vip.VipActivity
import com.almefen.sound.show.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity: Activity(), IWXAPIEventHandler {

    /**
     * Assigned in onCreate; onNewIntent relies on onCreate having run first.
     */
    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_result)
        wxApi = WXAPIFactory.createWXAPI(this, "")
        wxApi!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest result rather than
        // the one that started the activity.
        setIntent(intent)
        wxApi!!.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {

    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // Records in VipActivity that a payment is pending before subscribers receive
                    // the event.
                    VipActivity.setPaymentPending(true)
                    EventBus.getDefault().post(MessageEvent<Any>(80023))
                    ToastUtils.showShortToast("")
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    ToastUtils.showShortToast("")
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    ToastUtils.showShortToast("")
                }
            }
            // Runs for every payment response whatever its error code, including codes with no
            // branch above; other response types leave the activity open.
            finish()
        }
    }

}
