package unnamed

/** The launcher's next step: builds the provider's common API client. */
class LogoActivityNext(private val provider: ApiServiceProvider) : Runnable {
    override fun run() {
        provider.createCommonApi()
    }
}
