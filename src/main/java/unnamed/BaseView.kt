/*
 * View contract over a presenter type, with loading, error and disposable hooks.
 */
package unnamed

/**
 *    desc   : 视图基类
 */
interface BaseView<P> : Tagged {
    fun setPresenter(presenter: P)
    fun showLoading()
    fun hideLoading()
    fun onError(message: String?)
    fun addDisposable(disposable: Disposable)
}
