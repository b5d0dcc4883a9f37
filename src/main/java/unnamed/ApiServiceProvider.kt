package unnamed

import com.zalravia.common.CommonApplication
import okhttp3.ConnectionPool
import okhttp3.Cookie
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

object ApiServiceProvider {
    val ENV_LOCAL = 0;
    val ENV_TEST = 1;
    val ENV_UAT = 2;//正式前一个环境
    /**
     * Private, so callers outside this object can only select production by leaving the default.
     */
    private val ENV_PROD = 3;

    /**
     * Every URL getter reads this on each call, so changing it only affects services created
     * afterwards. Defaults to production.
     */
    var currentEnv = ENV_PROD;
    private var programBaseUrl: String = "";
    private var universalBaseUrl: String = "";
    private var flippedBaseUrl: String = "";
    private var subAppKey: String = "";
    private var bfAppKey: String = "";
    private var timeoutSeconds: Int = 15;

    private val cookieStore = HashMap<String, List<Cookie>>();

    /**
     * 主接口地址，按当前环境返回
     */
    fun getProgramBaseUrl(): String {
        // Each branch caches into the field, so an unmatched env returns the last cached URL, or
        // "" if none was ever set.
        if (currentEnv=== ENV_LOCAL) {
            programBaseUrl = "http://192.168.10.112:8873/main-test/";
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
        if (currentEnv === ENV_LOCAL) {
            universalBaseUrl = "http://192.168.10.112:8873/universal/";
        }else if (currentEnv === ENV_TEST) {
            universalBaseUrl = "https://s4.service.example/universal/";
        } else if (currentEnv === ENV_UAT) {
            universalBaseUrl = "https://s5.service.example/universal/";
        } else if (currentEnv === ENV_PROD) {
            universalBaseUrl = "https://s5.service.example/universal/";
        }
        return universalBaseUrl;
    }

    private var voBaseUrl:String="";
    private var ygoneBaseUrl:String="";
    private var webBaseUrl: String = "";
    /**
     * VO 访问地址，只配置了测试环境和生产环境
     */
    fun getVoBaseUrl(): String {
        if (currentEnv === ENV_TEST) {
            voBaseUrl = "https://s4.service.example/";
        } else if (currentEnv === ENV_PROD) {
            voBaseUrl = "https://one.service.example/";
        }
        return voBaseUrl;
    }
    /**
     * Same rule as getVoBaseUrl: only TEST and PROD assign a URL.
     */
    fun getYgoneBaseUrl(): String {
        if (currentEnv === ENV_TEST) {
            ygoneBaseUrl = "https://s4.service.example/ygone/";
        } else if (currentEnv === ENV_PROD) {
            ygoneBaseUrl = "https://one.service.example/ygone/";
        }
        return ygoneBaseUrl;
    }

    /**
     * flipped 接口地址，按当前环境返回
     */
    fun getFlippedBaseUrl(): String {
        if (currentEnv === ENV_LOCAL) {
            flippedBaseUrl = "http://192.168.10.112:8873/flipped/";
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
        if (currentEnv === ENV_LOCAL) {
            webBaseUrl = "http://192.168.10.207:4396/";
        }else if (currentEnv === ENV_TEST) {
            webBaseUrl = "https://s4.service.example/web/";
        } else if (currentEnv === ENV_UAT) {
            webBaseUrl = "https://flipped.service.example/web/";
        } else if (currentEnv === ENV_PROD) {
            webBaseUrl = "https://flipped.service.example/web/";
        }
        return webBaseUrl;
    }

    fun peiyinShareUrl(workNo:String):String{
        return "${getWebBaseUrl()}"+"#/share/peiyin?workNo="+workNo
    }

    fun getSubAppKey(): String {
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
     * Retrofit requires a base URL ending in "/", which every URL above keeps.
     */
    fun createProgramApi(): ProgramApiService {
        ApiFactory().apiConfig().verify();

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
     * make. In LOCAL or UAT the URL may be "", which Retrofit rejects.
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
     * Generic services always use the flipped base URL.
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

    /**
     * Each call builds a new client, cookie jar and connection pool. Cookies are shared across
     * clients only through the SharedPreferences persistor.
     */
    fun createHttpClient(): OkHttpClient {
        val cache = SetCookieCache()
        val persistor=SharedPrefsCookiePersistor(CommonApplication.getApplication())
        val cookieJar = PersistentCookieJar(cache, persistor)
        // Application interceptors run in the order added, so signing happens before response
        // handling and logging. Logging sees the signed request.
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
