package unnamed

/** Which kind of build is running, read from the environment the API addresses point at. */
object EnvConfig {
    /** A test build: the app talks to the test servers. */
    @JvmStatic
    fun isTestBuild(): Boolean = ApiServiceProvider.currentEnv == ApiServiceProvider.ENV_TEST
}
