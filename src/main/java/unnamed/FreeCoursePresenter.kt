package unnamed

/**
 * Defines no loading calls, and detach has nothing to release.
 */
class FreeCoursePresenter :
    BasePresenter<FreeCourseModel, FreeCourseView>() {
    override fun detach() {

    }
}
