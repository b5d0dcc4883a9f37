/*
 * Declares no members beyond those inherited from ErrorListener.
 */
package unnamed

interface SentenceScoreObserver : ErrorListener {

}
