/*
 * Checks the HTTP helpers with no network: each test builds a bare OkHttpClient holding
 * SignInterceptor or ResponseInterceptor followed by a lambda interceptor that ends the chain. In
 * signing tests that last interceptor keeps the request as SignInterceptor passed it on; in answer
 * tests it serves canned bodies in order, counted by calls, so the test sees what
 * ResponseInterceptor gives back to the caller or throws. Expected signatures are rebuilt with the
 * md5 helper from HttpLayerTest.
 */
package unnamed

import com.zalravia.common.CommonApplication
import com.zalravia.library_model.base.CommonResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.HttpLayerTest.Companion.body
import unnamed.HttpLayerTest.Companion.md5
import unnamed.RequestHelper.sanitizeValue

/** Rules of the HTTP helpers: how SignInterceptor/RequestHelper sign a request, how ResponseInterceptor reads the answer. */
@RunWith(RobolectricTestRunner::class)
class HttpRulesTest {
    /**
     * Getters, so each use reads the current context, key and app details.
     */
    private val ctx get() = CommonApplication.applicationContext
    private val key get() = ApiServiceProvider.getSubAppKey()
    /**
     * Application id and version code joined with no separator, as they appear in every signature.
     */
    private val app get() = AppInfo.getApplicationId(ctx) + AppInfo.getVersionCode(ctx)
    /**
     * Index of the next canned body; a test with several calls to answered sets it back to 0
     * between them.
     */
    private var calls = 0

    /**
     * An HTTP/1.1 reply with the given code and a JSON body.
     */
    private fun reply(req: Request, code: Int, body: String): Response = Response.Builder().request(req)
        .protocol(Protocol.HTTP_1_1).code(code).message("m").body(body.toResponseBody("application/json".toMediaType())).build()

    /** The request as SignInterceptor hands it on. */
    private fun signed(request: Request): Request {
        // Set by the last interceptor, so it holds the request after SignInterceptor changed it.
        var sent: Request? = null
        OkHttpClient.Builder().addInterceptor(SignInterceptor())
            .addInterceptor { c -> sent = c.request(); reply(c.request(), 200, "{\"status\":\"1001\"}") }
            .build().newCall(request).execute().close()
        return sent!!
    }

    /** The body ResponseInterceptor hands the caller when the server answers with bodies in turn. */
    private fun answered(url: String, vararg bodies: String, code: Int = 200): String =
        OkHttpClient.Builder().addInterceptor(ResponseInterceptor())
            .addInterceptor { c -> reply(c.request(), code, bodies[calls++]) }
            .build().newCall(Request.Builder().url(url).post(RequestHelper.emptyJsonBody()).build()).execute().body!!.string()

    /**
     * A minimal answer body, e.g. status("9998", "x") gives {"status":"9998","message":"x"}.
     */
    private fun status(s: String, message: String = "") = "{\"status\":\"$s\",\"message\":\"$message\"}"
    /**
     * A POST to the URL with the JSON body {"a":1}.
     */
    private fun post(url: String) = Request.Builder().url(url).post(body("a" to 1)).build()
    /**
     * Writes the request body into a buffer and reads it back as UTF-8.
     */
    private fun bodyOf(r: Request) = Buffer().also { r.body!!.writeTo(it) }.readUtf8()

    // --- signing

    @Test fun createSignJoinsKeyTimeAppAndVersionAndTheDeviceIdOnlyWhenAskedExactly() {
        // With true the device id "dev-1" goes on the end, e.g. md5(key + "42" + app + "dev-1");
        // with null it is left off.
        PreferenceHelper.putString("device_id", "dev-1")
        assertEquals(md5("${key}42${app}dev-1"), SignInterceptor().createSign(42, true))
        assertEquals(md5("${key}42$app"), SignInterceptor().createSign(42, null))
    }

    @Test fun theUniversalBaseSignsItsNameAndTheTimeOnly() {
        val sent = signed(post(ApiServiceProvider.getUniversalBaseUrl() + "x"))
        // For this base the signature is only md5("universal" + timestamp), with no key, body or
        // app details.
        assertEquals(md5("universal" + sent.header("timestamp")), sent.header("sign"))
    }

    @Test fun onlyTheTouristLoginCarriesTheDeviceId() {
        PreferenceHelper.putString("device_id", "dev-1")
        val tourist = signed(post(ApiConfig.instance.touristsLoginUrl))
        assertEquals("dev-1", tourist.header("deviceId"))
        // The tourist login signs the body and adds the device id at the end as well.
        assertEquals(md5(key + bodyOf(tourist) + tourist.header("timestamp") + app + "dev-1"), tourist.header("sign"))
        // Other URLs get no deviceId header.
        assertNull(signed(post(ApiServiceProvider.getProgramBaseUrl() + "x")).header("deviceId"))
    }

    @Test fun aGetToTheFlippedBaseIsSignedInHeadersAndInTheQueryInSeconds() {
        val sent = signed(Request.Builder().url(ApiServiceProvider.getFlippedBaseUrl() + "x").build())
        val ms = sent.header("timestamp")!!
        assertEquals("GET", sent.method)
        // The header signature uses "{}" in place of a body and is in upper case.
        assertEquals(md5("$key{}$ms").uppercase(), sent.header("sign"))
        // The query carries the timestamp in seconds, e.g. 1700000000123 ms gives 1700000000.
        val seconds = (ms.toLong() / 1000).toString()
        assertEquals(seconds, sent.url.queryParameter("timestamp"))
        assertEquals(md5("APP_KEY_PLACEHOLDER_$seconds"), sent.url.queryParameter("sign"))
        assertEquals("0", sent.url.queryParameter("isVIP"))
    }

    @Test fun anotherGetGoesOutAsAnEmptyPostSignedWithoutBody() {
        // A GET to a base other than the flipped one is sent as a POST with an empty body.
        val sent = signed(Request.Builder().url(ApiServiceProvider.getProgramBaseUrl() + "x").build())
        assertEquals("POST", sent.method)
        assertEquals("", bodyOf(sent))
        // With no body the signature is key, timestamp and app only.
        assertEquals(md5(key + sent.header("timestamp") + app), sent.header("sign"))
    }

    @Test fun aMultipartBodyPassesUnsigned() {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("a", "1").build()
        assertNull(signed(Request.Builder().url(ApiServiceProvider.getProgramBaseUrl() + "x").post(form).build()).header("sign"))
    }

    @Test fun headerValuesAreUrlEncodedAndControlOrNonAsciiTextBecomesFormatError() {
        // Values are URL-encoded: space becomes + and tab %09.
        assertEquals("a+b%09c", "a b\tc".sanitizeValue())
        // Any non-ASCII character or a newline turns the whole value into "formatError".
        assertEquals("formatError", "Café".sanitizeValue())
        assertEquals("formatError", "a\nb".sanitizeValue())
    }

    @Test fun inUatTheVoServiceKeepsNoUrlOfTheEnvironmentUsedBefore() {
        // The environment is shared state, so it is saved here and put back in finally for the
        // tests that follow.
        val env = ApiServiceProvider.currentEnv
        ApiServiceProvider.currentEnv = ApiServiceProvider.ENV_LOCAL
        val local = listOf(ApiServiceProvider.getYgoneBaseUrl(), ApiServiceProvider.getVoBaseUrl())
        ApiServiceProvider.currentEnv = ApiServiceProvider.ENV_UAT
        try {
            // Building the VO API under UAT must replace both base URLs set while the environment
            // was local.
            ApiServiceProvider.createVoApi()
            assertTrue(listOf(ApiServiceProvider.getYgoneBaseUrl(), ApiServiceProvider.getVoBaseUrl()).none { it in local })
        } finally {
            ApiServiceProvider.currentEnv = env
        }
    }

    // --- answers

    @Test fun successAndTheStudyLimitStatusesReachTheCaller() {
        // Each status comes back unchanged; calls is reset after each round so the next starts
        // from the first body.
        for (s in listOf("1001", "611001", "611003", "611005")) assertEquals(status(s), answered("http://h/x", status(s)).also { calls = 0 })
        assertTrue(JsonUtils.fromJson(status("1001"), CommonResponse::class.java).isSuccess)
        // Only 1001 counts as success; 611001 reaches the caller but is not a success.
        assertFalse(JsonUtils.fromJson(status("611001"), CommonResponse::class.java).isSuccess)
    }

    @Test fun aFailedStatusFailsWithTheServersMessage() {
        // 9998 is thrown as ServerStatusException carrying the numeric code and the server's
        // message.
        val e = assertThrows(ServerStatusException::class.java) { answered("http://h/x", status("9998", "验证码错误")) }
        assertEquals(9998, e.code)
        assertEquals("验证码错误", ApiErrors.convert(e).errorMsg)
    }

    @Test fun aNon200AnswerFailsWithItsHttpCode() {
        // Non-200 replies throw CodedException, and the message ends with the HTTP code in
        // brackets.
        assertEquals("服务器异常，请稍后重试(404)", ApiErrors.convert(assertThrows(CodedException::class.java) { answered("http://h/x", "", code = 404) }).errorMsg)
        calls = 0
        assertEquals("连接超时，请稍后重试(504)", ApiErrors.convert(assertThrows(CodedException::class.java) { answered("http://h/x", "", code = 504) }).errorMsg)
    }

    @Test fun aTooFrequentAnswerIsRetriedOnce() {
        // 9101 is sent again once and the second body, 1001, is returned, so the canned server was
        // called 2 times.
        assertEquals(status("1001"), answered("http://h/x", status("9101"), status("1001")))
        assertEquals(2, calls)
    }

    @Test fun aRevokedTokenOnDataAddHandsBackTheAnswer() {
        // On the data/add path a 9105 comes back as the body instead of being thrown.
        assertEquals(status("9105"), answered("http://h/data/add", status("9105")))
    }
}
