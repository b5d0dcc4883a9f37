package unnamed

/**
 * Adds nothing to Tagged. It only fixes the model type for SysCourseListPresenter.
 */
interface SysCourseModel : Tagged
