/*
 * Reads a result's suggested score as a Double, returning 0.0 whenever any level is null.
 */
package unnamed

import com.zalravia.common.bean.SentenceResult

object SentenceScoreCalculator {

    fun score(result: SentenceResult?): Double {
        if (result == null) {
            return 0.0
        }

        return result.result?.suggestedScore?.toDouble() ?: 0.0
    }

}
