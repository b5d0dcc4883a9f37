package unnamed

/**
 * Defines no loading calls, and onDestroy has nothing to release.
 */
class FreeCoursePresenter :
    BasePresenter<FreeCourseModel, FreeCourseView>() {
    override fun onDestroy() {

    }
}
