package com.almefen.sound.show.web

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.almefen.sound.happy.wxapi.WXEntryActivity
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.TestServer
import com.almefen.sound.show.net2.ApiClient
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.ui.login.LoginActivity
import com.almefen.sound.show.utils.UserInfoUtils
import com.old.voice.show.R
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Login: the agreement gate, WeChat auth answers delivered to WXEntryActivity, and QQ sign-in. */
class LoginTest : AppTest() {
    companion object {
        fun deliverWxAuth(code: String) {
            val app = RuntimeEnvironment.getApplication()
            val bundle = Bundle().also { SendAuth.Resp().apply { errCode = 0; this.code = code }.toBundle(it) }
            bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            MMessageActV2.send(app, MMessageActV2.Args().apply {
                targetPkgName = app.packageName; targetClassName = WXEntryActivity::class.java.name
                content = "weixin://sendresp"; flags = MMessageActV2.Args.INVALID_FLAGS; this.bundle = bundle
            })
            val entry = Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
            assertTrue(entry.isFinishing)
        }
    }

    private val prefs get() = RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)

    @Test
    fun agreementGatesBothLogins() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<CheckBox>(R.id.login_cb_select).isChecked = false
        login.findViewById<View>(R.id.con_wx_login).performClick()
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        login.findViewById<View>(R.id.con_qq_login).performClick()
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast())

        login.findViewById<CheckBox>(R.id.login_cb_select).isChecked = true
        login.findViewById<View>(R.id.con_wx_login).performClick()
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun qqLoginBindsTheGuestOnTheServer() {
        val service = ApiClient.getInstance().service
        val guest = service.guestLogin("device-qq").blockingFirst().data
        prefs.user_token = guest.token
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.con_qq_login).performClick()
        waitFor { controller.get().isFinishing }
        assertEquals(guest.token, prefs.user_token)
        assertEquals(guest.id, UserInfoUtils.getUserInfo()!!.id)
        assertTrue(URL(TestServer.url() + "/api/v1/user/info?token=" + guest.token).readText().contains("\"qq\":{\"openid\""))
    }

    @Test
    fun wechatAuthCompletesLogin() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        deliverWxAuth("code-login-1")
        waitFor { controller.get().isFinishing }
        assertEquals(1000, shadowOf(controller.get()).resultCode)
        val token = prefs.user_token
        assertTrue(token.isNotEmpty())
        assertNotNull(UserInfoUtils.getUserInfo()!!.wechat)
        assertTrue(UserInfoUtils.isWechatLogin())
        controller.pause().stop().destroy()

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup()
        deliverWxAuth("code-bind-2")
        waitFor { again.get().isFinishing }
        assertEquals(token, prefs.user_token)
    }
}
