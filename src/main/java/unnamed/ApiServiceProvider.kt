/*
 * Singleton that turns the mutable currentEnv into base URLs and app keys, and builds Retrofit
 * service proxies on OkHttp clients. Each URL and key getter re-checks currentEnv on every call
 * and stores its answer in a private field before returning it. The service factories call such a
 * getter for the base URL, so a proxy keeps the environment that was set when it was created.
 * Every factory and every client getter builds a new OkHttpClient through createHttpClient.
 * Cookies pass between those clients only through the shared-preferences persistor.
 */
package unnamed

import com.zalravia.common.CommonApplication
import okhttp3.ConnectionPool
import okhttp3.Cookie
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

object ApiServiceProvider {
    /**
     * Callers select an environment by assigning one of these numbers to currentEnv; JvmName gives
     * Java callers getEnvLocal, getEnvTest and getEnvUat, and === on these non-null Ints compares
     * their values.
     */
    @get:JvmName("getEnvLocal") val ENV_LOCAL = 0;
    @get:JvmName("getEnvTest") val ENV_TEST = 1;
    @get:JvmName("getEnvUat") val ENV_UAT = 2;//正式前一个环境
    /**
     * Private, so outside code reaches production only through the default value or the number 3.
     */
    private val ENV_PROD = 3;

    /**
     * Every URL getter reads this on each call, so changing it only affects services created
     * afterwards. Defaults to production, or to ENV_LOCAL when the system property "api.localHost" is set.
     */
    var currentEnv = if (System.getProperty("api.localHost") != null) ENV_LOCAL else ENV_PROD;

    /** host:port of ENV_LOCAL, read on each use from the system property "api.localHost" */
    val localHost: String get() = System.getProperty("api.localHost") ?: "192.168.10.112:8873"

    /**
     * ENV_LOCAL only: a URL of a host the local server also answers for (system property "api.localAliases",
     * comma-separated names, e.g. the QR codes' trusted host) is sent to localHost; any other URL is kept.
     */
    fun toLocalUrl(url: String): String {
        val aliases = System.getProperty("api.localAliases")
        if (currentEnv !== ENV_LOCAL || aliases == null) return url
        val uri = android.net.Uri.parse(url)
        // The alias list is compared case-insensitively and with whitespace trimmed, so
        // "QR.Example.com " matches host "qr.example.com"; a URL with no host is compared as an
        // empty string.
        if (aliases.split(',').none { it.trim().equals(uri.host ?: "", ignoreCase = true) }) return url
        return uri.buildUpon().scheme("http").encodedAuthority(localHost).build().toString()
    }
    /**
     * These fields only hold the last value their getter computed; a currentEnv outside 0–3 makes
     * a getter return whatever was stored before.
     */
    private var programBaseUrl: String = "";
    private var universalUrl: String = "";
    private var flippedBaseUrl: String = "";
    private var subAppKey: String = "";
    private var bfAppKey: String = "";
    /**
     * One value, used for the connect, write and read timeouts alike.
     */
    private var timeoutSeconds: Int = 15;

    private val cookieStore = HashMap<String, List<Cookie>>();

    /**
     * 主接口地址，按当前环境返回
     */
    fun getProgramBaseUrl(): String {
        if (currentEnv=== ENV_LOCAL) {
            programBaseUrl = "http://$localHost/main-test/";
        }else if (currentEnv === ENV_TEST) {
            programBaseUrl = "https://s4.service.example/main-test/";
        } else if (currentEnv === ENV_UAT) {
            programBaseUrl = "https://uat.service.example/main/";
        } else if (currentEnv === ENV_PROD) {
            programBaseUrl = "https://s3.service.example/main/";
        }
        return programBaseUrl;
    }

    /**
     * 通用地址，按当前环境返回
     */
    fun getUniversalBaseUrl(): String {
        // UAT and PROD resolve to the same universal host.
        if (currentEnv === ENV_LOCAL) {
            universalUrl = "http://$localHost/universal/";
        }else if (currentEnv === ENV_TEST) {
            universalUrl = "https://s4.service.example/universal/";
        } else if (currentEnv === ENV_UAT) {
            universalUrl = "https://s5.service.example/universal/";
        } else if (currentEnv === ENV_PROD) {
            universalUrl = "https://s5.service.example/universal/";
        }
        return universalUrl;
    }

    private var voBaseUrl:String="";
    private var ygoneUrl:String="";
    private var webUrl: String = "";
    /**
     * VO 访问地址，只配置了本地、测试环境和生产环境；UAT 用生产环境的地址
     */
    fun getVoBaseUrl(): String {
        if (currentEnv === ENV_LOCAL) {
            voBaseUrl = "http://$localHost/";
        } else if (currentEnv === ENV_TEST) {
            voBaseUrl = "https://s4.service.example/";
        } else if (currentEnv === ENV_UAT || currentEnv === ENV_PROD) {
            voBaseUrl = "https://one.service.example/";
        }
        return voBaseUrl;
    }
    /**
     * Same rule as getVoBaseUrl: LOCAL, TEST and PROD assign a URL, and UAT takes PROD's.
     */
    fun getYgoneBaseUrl(): String {
        if (currentEnv === ENV_LOCAL) {
            ygoneUrl = "http://$localHost/ygone/";
        } else if (currentEnv === ENV_TEST) {
            ygoneUrl = "https://s4.service.example/ygone/";
        } else if (currentEnv === ENV_UAT || currentEnv === ENV_PROD) {
            ygoneUrl = "https://one.service.example/ygone/";
        }
        return ygoneUrl;
    }

    /**
     * flipped 接口地址，按当前环境返回
     */
    fun getFlippedBaseUrl(): String {
        if (currentEnv === ENV_LOCAL) {
            flippedBaseUrl = "http://$localHost/flipped/";
        }else if (currentEnv === ENV_TEST) {
            flippedBaseUrl = "https://s4.service.example/flipped/";
        } else if (currentEnv === ENV_UAT) {
            flippedBaseUrl = "https://uat.service.example/flipped/";
        } else if (currentEnv === ENV_PROD) {
            flippedBaseUrl = "https://flipped.service.example/flipped/";
        }
        return flippedBaseUrl;
    }

    /**
     * 基网地址，按当前环境返回
     */
    fun getWebBaseUrl(): String {
        // LOCAL points at the host root without the "/web/" segment the other environments use.
        if (currentEnv === ENV_LOCAL) {
            webUrl = "http://$localHost/";
        }else if (currentEnv === ENV_TEST) {
            webUrl = "https://s4.service.example/web/";
        } else if (currentEnv === ENV_UAT) {
            webUrl = "https://flipped.service.example/web/";
        } else if (currentEnv === ENV_PROD) {
            webUrl = "https://flipped.service.example/web/";
        }
        return webUrl;
    }

    /** Property forms of the three getters above, read the same way. */
    @get:JvmName("universalBaseUrlValue")
    val universalBaseUrl: String get() = getUniversalBaseUrl()
    @get:JvmName("ygoneBaseUrlValue")
    val ygoneBaseUrl: String get() = getYgoneBaseUrl()
    @get:JvmName("webBaseUrlValue")
    val webBaseUrl: String get() = getWebBaseUrl()

    fun peiyinShareUrl(workNo:String):String{
        return "${getWebBaseUrl()}"+"#/share/peiyin?workNo="+workNo
    }

    fun getSubAppKey(): String {
        // Keys are split into two groups, LOCAL with TEST and UAT with PROD, unlike the URLs,
        // which separate UAT.
        if (currentEnv === ENV_LOCAL||currentEnv === ENV_TEST) {
            //对应test环境
            subAppKey = "YOUR_SUB_APP_KEY";
        } else if (currentEnv === ENV_UAT||currentEnv === ENV_PROD) {
            //对应正式环境
            subAppKey = "YOUR_SUB_APP_KEY";
        }
        return subAppKey;
    }
    fun getBfAppKey(): String {
        if (currentEnv === ENV_LOCAL||currentEnv === ENV_TEST) {
            //对应test环境
            bfAppKey = "YOUR_BF_APP_KEY";
        } else if (currentEnv === ENV_UAT||currentEnv === ENV_PROD) {
            //对应正式环境
            bfAppKey = "YOUR_BF_APP_KEY";
        }
        return bfAppKey;
    }
    //根据当前应用的包名和环境返回 appKey
    val appKey: String
        get() {
            val packageName = CommonApplication.getApplication().packageName
            // The package name is checked first and the environment second; an environment
            // matching no branch reaches the final return.
            if (packageName == "com.example.readingapp") {
                if (currentEnv === ENV_LOCAL || currentEnv === ENV_TEST) {
                    return "YOUR_DEFAULT_APP_KEY"
                } else if (currentEnv === ENV_UAT) {
                    return "YOUR_DEFAULT_APP_KEY"
                } else if (currentEnv === ENV_PROD) {
                    return "YOUR_DEFAULT_APP_KEY"
                }
            } else if (packageName == "com.binfenyinbiao.elrivio") {
                if (currentEnv === ENV_LOCAL || currentEnv === ENV_TEST) {
                    return "YOUR_PACKAGE_APP_KEY"
                } else if (currentEnv === ENV_UAT) {
                    return "YOUR_PACKAGE_APP_KEY"
                } else if (currentEnv === ENV_PROD) {
                    return "YOUR_PACKAGE_APP_KEY"
                }
            } else {
                if (currentEnv === ENV_LOCAL || currentEnv === ENV_TEST) {
                    return "YOUR_DEFAULT_APP_KEY"
                } else if (currentEnv === ENV_UAT) {
                    return "YOUR_DEFAULT_APP_KEY"
                } else if (currentEnv === ENV_PROD) {
                    return "YOUR_DEFAULT_APP_KEY"
                }
            }
            return "YOUR_DEFAULT_APP_KEY"
        }

    /**
     * The proxy keeps the base URL of the environment at call time, so a holder of an old proxy
     * does not follow a later change of currentEnv.
     */
    fun createProgramApi(): ProgramApiService {
        ApiFactory().apiConfig().verify();

        // createWithScheduler makes the returned Rx types subscribe on IoScheduler's scheduler
        // unless the caller picks another.
        return Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl(getProgramBaseUrl())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(
                        IoScheduler.scheduler()))
                .build()
                .create(ProgramApiService::class.java);
    }
    fun createCommonApi(): CommonRetrofitApis {
        ApiFactory().apiConfig().verify();

        return Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl(getUniversalBaseUrl())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(
                        IoScheduler.scheduler()))
                .build()
                .create(CommonRetrofitApis::class.java);
    }
    fun createFlipApi(): FlipRetrofitApis {
        ApiFactory().apiConfig().verify();
        return Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl(getFlippedBaseUrl())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(
                        IoScheduler.scheduler()))
                .build()
                .create(FlipRetrofitApis::class.java);
    }

    /**
     * Takes its base URL from getYgoneBaseUrl and skips the verify() call the other factories
     * make.
     */
    fun createVoApi(): VORetrofitApis {
        return Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl(getYgoneBaseUrl())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(
                        IoScheduler.scheduler()))
                .build()
                .create(VORetrofitApis::class.java);
    }
    /**
     * Goes through createService, so this service uses the flipped base URL.
     */
    fun createApiService(): ApiService = createService(ApiService::class.java)

    /** Base URL of the generic services (the flipped one). */
    fun getBaseUrl(): String = getFlippedBaseUrl()
    fun baseUrl(): String = getBaseUrl()
    val elrivioBaseUrl: String get() = getBaseUrl()

    /**
     * All three names return a brand-new client, so none of them share a connection pool or a
     * cookie cache.
     */
    fun getOkHttpClient(): OkHttpClient = createHttpClient()
    fun httpClient(): OkHttpClient = createHttpClient()
    fun okHttpClient(): OkHttpClient = createHttpClient()

    /**
     * Generic factory for any service interface, always bound to the flipped base URL.
     */
    fun <S> createService(serviceClass: Class<S>): S {
        ApiFactory().apiConfig().verify();
        return Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl(getFlippedBaseUrl())
                .addConverterFactory(ConverterFactories.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(
                        IoScheduler.scheduler()))
                .build()
                .create(serviceClass);
    }

    fun createHttpClient(): OkHttpClient {
        // The in-memory cookie cache is new for each client, while the persistor writes to the
        // application's shared preferences, which is how cookies outlive a single client.
        val cache = SetCookieCache()
        val persistor=SharedPrefsCookiePersistor(CommonApplication.getApplication())
        val cookieJar = PersistentCookieJar(cache, persistor)
        return OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(SignInterceptor())
                .addInterceptor(ResponseInterceptor())
                .addInterceptor(HttpLogInterceptor())
                .cookieJar(cookieJar)
                .connectionPool(ConnectionPool(10, 5, TimeUnit.MINUTES))
                .connectTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .build()
    }
}
