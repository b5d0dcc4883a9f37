/*
 * Declares no members beyond those inherited from Tagged.
 */
package unnamed

interface SentenceScoreListener : Tagged {

}
