package unnamed

/**
 * MVP presenter base: the screen hands over model and view, and calls detach when it is destroyed.
 */
abstract class BasePresenter<M, V> {
    var model: M? = null
    var view: V? = null
    var progressView: ProgressView? = null

    fun attach(view: ProgressView) {
        progressView = view
    }

    abstract fun detach()
}
