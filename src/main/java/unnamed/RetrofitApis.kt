package unnamed

/** The app's names for its Retrofit service per base URL; all of them are the one ApiService. */
typealias CommonRetrofitApis = ApiService
typealias FlipRetrofitApis = ApiService
typealias VORetrofitApis = ApiService
