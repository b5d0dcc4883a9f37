/*
 * One shared factory instance, reached via getInstance, hands out listening-screen presenters.
 */
package unnamed

/** Creates the listening screen's presenter. */
class ListeningPresenterFactory {
    /**
     * Returns a new presenter on every call.
     */
    fun createPresenter(): ListeningPresenter = ListeningPresenter()

    companion object {
        private val instance = ListeningPresenterFactory()

        @JvmStatic
        fun getInstance(): ListeningPresenterFactory = instance
    }
}
