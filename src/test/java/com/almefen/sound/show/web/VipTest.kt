package com.almefen.sound.show.web

import android.os.Looper
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.TestServer
import com.almefen.sound.show.jswebview.ActivityWebView
import com.almefen.sound.show.ui.login.LoginActivity
import com.almefen.sound.show.ui.vip.VipActivity
import com.old.voice.show.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The VIP page: wx_pay asks for a WeChat login first, then creates an order that stays unpaid. */
class VipTest : AppTest() {
    private fun send(web: ActivityWebView, name: String, data: String?) {
        web.handleMessages(JSONArray().put(JSONObject().put("handlerName", name).put("data", data).put("callbackId", "cb_$name")).toString())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun wxPayLogsInThenOrdersUnpaid() {
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        val web = vip.findViewById<ActivityWebView>(R.id.webView)
        assertEquals(TestServer.url() + "/h5/app43/user_vip.html", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageFinished(web, web.url)

        val before = TestServer.server.orders().size
        send(web, "wx_pay", """{"task_key":3,"discount":1}""")
        val forLogin = shadowOf(vip).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, forLogin.intent.component!!.className)
        assertEquals(LoginActivity.getFirstRequestCode(), forLogin.requestCode)
        assertEquals(before, TestServer.server.orders().size)

        val login = Robolectric.buildActivity(LoginActivity::class.java, forLogin.intent).setup().get()
        LoginTest.deliverWxAuth("code-vip")
        waitFor { login.isFinishing }
        shadowOf(vip).receiveResult(forLogin.intent, shadowOf(login).resultCode, null)
        waitFor { TestServer.server.orders().size == before + 1 }
        assertEquals(listOf(3, 1, "unpaid"), TestServer.server.orders().last().let { listOf(it["task_key"], it["discount"], it["status"]) })

        send(web, "wx_pay", """{"task_key":4,"discount":2}""")
        waitFor { TestServer.server.orders().size == before + 2 }
        assertEquals(listOf(4, 2, "unpaid"), TestServer.server.orders().last().let { listOf(it["task_key"], it["discount"], it["status"]) })

        assertTrue(!shadowOf(web).lastEvaluatedJavascript.contains("paySuccess"))
        vip.onBackPressed()
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("exitPage"))
        send(web, "closeWebView", null)
        assertTrue(vip.isFinishing)
        assertEquals(1000, shadowOf(vip).resultCode)
    }
}
