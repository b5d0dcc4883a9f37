/*
 * A BasePresenter over both score interfaces, whose detach does nothing.
 */
package unnamed

class SentenceScoreStore : BasePresenter<SentenceScoreListener, SentenceScoreObserver>() {
    override fun detach() {
    }

}
