/*
 * Builds the VOApi client through Retrofit, with calls running on IoScheduler's scheduler. voApi()
 * and requestQueue both just call createVOApi. Each use therefore calls createHttpClient again and
 * builds a new Retrofit and proxy instead of sharing one.
 */
package unnamed

import com.zalravia.common.base.mvvm.CommonViewModel
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/** The VO service at the current environment's address. */
fun createVOApi(): VOApi = Retrofit.Builder()
    .client(ApiServiceProvider.createHttpClient())
    .baseUrl(ApiServiceProvider.getYgoneBaseUrl())
    .addConverterFactory(ConverterFactories.create())
    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.scheduler()))
    .build()
    .create(VOApi::class.java)

fun CommonViewModel.voApi(): VOApi = createVOApi()

val NetworkRequestManager.requestQueue: VOApi get() = createVOApi()
