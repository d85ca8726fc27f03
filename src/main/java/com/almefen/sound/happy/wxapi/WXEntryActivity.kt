/*
 * Receives the result WeChat sends back through this activity's launching intent, acts on it, and
 * then closes. The lazily created API object parses the intent in onCreate and calls back onReq or
 * onResp. A successful login passes the auth code to subscribers over EventBus. Share, payment,
 * cancel and denial outcomes show a toast.
 */
package com.almefen.sound.happy.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.almefen.sound.show.bean.MessageEvent
import com.almefen.sound.show.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    
    companion object

    /**
     * Created on first access, which happens in onCreate, so the activity context exists by then;
     * the false argument turns off the SDK's signature check.
     */
    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dispatches the SDK payload in the intent to onReq or onResp; with no onNewIntent
        // override, only the intent that created this instance is read.
        wxApi.handleIntent(intent, this)
    }

    /**
     * Requests coming from WeChat are not acted on; the activity just closes.
     */
    override fun onReq(baseReq: BaseReq) {
        finish()
    }

    override fun onResp(baseResp: BaseResp) {
        val type = baseResp.type
        // Checks the outcome before the command type, so cancel and denial are handled the same
        // for login, share and payment.
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                when (type) {
                    ConstantsAPI.COMMAND_SENDAUTH -> {
                        // The cast holds because COMMAND_SENDAUTH responses are SendAuth.Resp;
                        // subscribers to the login-code event receive the code.
                        val code = (baseResp as SendAuth.Resp).code
                        EventBus.getDefault().post(MessageEvent(MessageEvent.EVENT_WX_LOGIN_CODE, code))
                        finish()
                    }
                    ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                        ToastUtils.showLongToast("")
                        finish()
                    }
                    ConstantsAPI.COMMAND_PAY_BY_WX -> {
                        ToastUtils.showLongToast("")
                        finish()
                    }
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                ToastUtils.showLongToast("")
                finish()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                ToastUtils.showLongToast("")
                finish()
            }
            else -> {
                // Any other error code closes the activity without a toast.
                finish()
            }
        }
    }

}
