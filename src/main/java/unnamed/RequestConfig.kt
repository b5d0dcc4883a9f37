package unnamed

/** Options for one repository request; defaults() and build() start with every option off. */
class RequestConfig {
    var loadingMessage = ""
    var isShowLoading = false
    var isAutoDispose = false
    var isCancelPrevious = false
    var retryCount = 0

    fun isDispose(dispose: Boolean): RequestConfig = apply { isAutoDispose = dispose }

    companion object {
        @JvmStatic
        fun build() = RequestConfig()

        @JvmStatic
        fun defaults() = RequestConfig()
    }
}
