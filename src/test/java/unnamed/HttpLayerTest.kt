/*
 * Runs the app's HTTP layer, built by ApiServiceProvider, against a stub server started once for
 * the class on a free port. The server's address reaches the provider through a system property
 * and the local environment setting, and each test resets the API config so URLs point at that
 * server. Helpers request a code, read the code the stub recorded for the number, log in and save
 * the session in UserSession. Tests then check what the stub saw (token, signature) and how the
 * session reacts to expired and revoked tokens.
 */
package unnamed

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.CommonApplication
import com.zalravia.library_model.bean.LoginDatas
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Accounts
import server.StubServer
import java.security.MessageDigest
import java.util.concurrent.TimeUnit.SECONDS

/** The app's HTTP layer (ApiService through the Sign/Response/HttpLog interceptors, UserSession) against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class HttpLayerTest {
    companion object {
        const val MOBILE = "13800138000"

        @JvmStatic @BeforeClass fun startServer() {
            // Port 0 lets the system pick a free port; start returns the address the app reads
            // from this property.
            System.setProperty("api.localHost", StubServer.start(0))
            ApiServiceProvider.currentEnv = ApiServiceProvider.ENV_LOCAL // read once: another class may have loaded it first
        }
        @JvmStatic @AfterClass fun stopServer() = StubServer.stop()

        /**
         * Lowercase hex of the MD5 of the string's bytes, two digits per byte, so byte 0x0a gives
         * "0a".
         */
        fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
        fun body(vararg kv: kotlin.Pair<String, Any?>) = RequestHelper.toJsonRequestBody(JSONObject(mapOf(*kv)))
    }

    /**
     * A getter, so each access builds a new service from the config as it stands at that moment.
     */
    private val api get() = ApiServiceProvider.createApiService()

    @Before fun urlsOfThisServer() = ApiConfig.reset()

    private fun sendCode(): String {
        api.sendSecurityCode(body("mobile" to MOBILE, "codeType" to "3")).blockingFirst()
        // Reads back the code the stub issued for this number, as a user would read it from an
        // SMS.
        return Accounts.sentCode(MOBILE)
    }

    private fun login(code: String) = api.loginByMobileOauth(body("mobile" to MOBILE, "securityCode" to code))

    /**
     * Logs in and also stores the session, so later calls carry its token.
     */
    private fun loggedIn(): LoginDatas = login(sendCode()).blockingFirst().datas!!.also { UserSession.saveLoginData(it) }

    @Test fun loginByMobileFailsWithAWrongCodeAndSavesTheSessionWithTheSentCode() {
        val sent = sendCode()
        // Picks a code that differs from the one sent whichever code the stub issued.
        val wrong = login(if (sent == "0000") "1111" else "0000").test().awaitDone(10, SECONDS).errors().single()
        assertEquals("验证码错误", ApiErrors.convert(wrong).errorMsg)
        assertFalse(UserSession.hasLogin())

        val datas = login(sent).blockingFirst().datas!!
        UserSession.saveLoginData(datas)
        assertTrue(UserSession.hasLogin())
        assertEquals(datas.subverterVo!!.userNo, UserSession.currentUserNo())
        assertEquals(datas.tokenVo!!.accessToken, UserSession.getToken())
    }

    @Test fun aRequestCarriesTheTokenAndTheSignature() {
        loggedIn()
        assertEquals(MOBILE, api.getUserInfo(body()).blockingFirst().datas!!.mobile)
        assertEquals(UserSession.getToken(), StubServer.lastHeader("Authorization"))
        val ctx = CommonApplication.applicationContext
        // The signature covers the sub-app key, the raw JSON body, the timestamp header, the
        // application id and the version code, joined in that order.
        val signed = ApiServiceProvider.getSubAppKey() + StubServer.lastBody() + StubServer.lastHeader("timestamp") +
                AppInfo.getApplicationId(ctx) + AppInfo.getVersionCode(ctx)
        assertEquals(md5(signed), StubServer.lastHeader("sign"))
    }

    @Test fun anExpiredTokenIsRefreshedAndTheCallRetried() {
        val old = loggedIn().tokenVo!!.accessToken!!
        // The stub now treats this number's tokens as expired; the call still succeeds because the
        // layer refreshes the token and sends the call again.
        Accounts.expireTokens(MOBILE)
        assertTrue(api.getUserInfo(body()).blockingFirst().isSuccess)
        assertNotEquals(old, UserSession.getToken())
        assertEquals(UserSession.getToken(), StubServer.lastHeader("Authorization"))
    }

    @Test fun theTokenIsRefreshedOnlyOnce() {
        val old = loggedIn().tokenVo!!.accessToken!!
        val sent = mutableListOf<String?>()
        // This interceptor always answers 9104 (expired) and records the Authorization header of
        // each attempt.
        val client = OkHttpClient.Builder().addInterceptor(ResponseInterceptor()).addInterceptor { chain ->
            sent += chain.request().header("Authorization")
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"status":"9104","message":"expired"}""".toResponseBody("application/json".toMediaType())).build()
        }.build()
        val request = Request.Builder().url(ApiServiceProvider.getFlippedBaseUrl() + "subverter/info")
            .header("Authorization", old).post(RequestHelper.emptyJsonBody()).build()
        assertEquals("9104", JSON.parseObject(client.newCall(request).execute().body!!.string()).getString("status"))
        // Two attempts: the first with the old token and one retry with the refreshed one; the
        // retry's 9104 then reaches the caller with no further refresh.
        assertEquals(listOf(old, UserSession.getToken()), sent)
        assertNotEquals(old, UserSession.getToken())
    }

    @Test fun aRevokedTokenClearsTheUser() {
        loggedIn()
        // Logging out revokes the token on the stub, so the next call gets status 9105.
        api.logout(body()).blockingFirst()
        val e = api.getUserInfo(body()).test().awaitDone(10, SECONDS).errors().single()
        assertEquals(9105, (e as ServerStatusException).code)
        // The session is cleared off the calling thread, so this polls every 20 ms for up to 5
        // seconds.
        val end = System.currentTimeMillis() + 5000
        while (UserSession.hasLogin() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertFalse(UserSession.hasLogin())
    }
}
