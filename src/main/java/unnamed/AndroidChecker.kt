package unnamed

internal object AndroidChecker {
	/**
	 * Check whether in Android dalvikvm; evaluated once.
	 * @return true in Android dalvikvm, or false in JVM.
	 */
	@JvmStatic
	val isAndroid: Boolean = runCatching { Class.forName("android.os.Build") }.isSuccess
}
