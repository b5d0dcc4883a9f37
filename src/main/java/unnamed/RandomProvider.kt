/*
 * Gives each thread its own lazily created java.util.Random through a ThreadLocal, so each thread
 * has a separate instance.
 */
package unnamed

import java.util.Random

class RandomProvider : AbstractRandomProvider() {
	@JvmField
	val implStorage = RandomThreadLocal()
	override fun getRandom(): Random {
		return implStorage.get()
	}

	class RandomThreadLocal : ThreadLocal<Random>() {
		public override fun initialValue(): Random {
			return Random()
		}
	}
}
