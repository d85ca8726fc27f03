/*
 * Calls the app's Retrofit service against the test server and also feeds results straight into
 * ApiObserver, to check how answers and failures reach its callbacks. Calls use blockingFirst or a
 * latch, so each test waits for its answer on the test thread.
 */
package com.almefen.sound.show.server

import com.almefen.sound.show.AppTest
import com.almefen.sound.show.base.ApiObserver
import com.almefen.sound.show.bean.UserInfoBean
import com.almefen.sound.show.net2.ApiClient
import com.almefen.sound.show.net2.jsonbean.ApiResult
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The app's network code against the server stand-in (J3 and the API it rests on). */
class ServerStandInTest : AppTest() {

    @Test
    fun guestRegistrationThenUserInfo() {
        val service = ApiClient.getInstance().service
        // A guest login for one device returns a token, and user info for that token must carry
        // the same id.
        val guest = service.guestLogin("device-a").blockingFirst().data
        val info = service.getUserInfo(guest.token).blockingFirst().data
        assertEquals(guest.id, info.id)
    }

    @Test
    fun unknownTokenReachesTheObserversErrorPath() {
        // The latch makes the test thread wait up to 10 seconds for the callback, which arrives on
        // another thread.
        val done = CountDownLatch(1)
        var message: String? = null
        ApiClient.getInstance().service.getUserInfo("no-such-token").subscribe(object : ApiObserver<UserInfoBean>() {
            override fun onSuccess(data: UserInfoBean?) {}
            override fun onApiError(code: Int, msg: String?) {
                message = msg
                done.countDown()
            }
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertNotNull(message)
        assertTrue(message!!.isNotEmpty())
    }

    @Test
    fun failedAnswersReachOnApiError() {
        val errors = mutableListOf<Pair<Int, String?>>()
        val observer = object : ApiObserver<UserInfoBean>() {
            override fun onSuccess(data: UserInfoBean?) {}
            override fun onApiError(code: Int, msg: String?) {
                errors += code to msg
            }
        }
        // Three kinds of failure map to codes: a result with error_code 40300 passes that code and
        // its message through, HTTP 502 passes its status, and a socket timeout becomes 1005.
        observer.onNext(ApiResult<UserInfoBean>().apply { error_code = 40300; msg = "busy" })
        observer.onError(HttpException(Response.error<Any>(502, "".toResponseBody(null))))
        observer.onError(SocketTimeoutException())
        assertEquals(listOf(40300, 502, 1005), errors.map { it.first })
        assertEquals("busy", errors[0].second)
    }
}
