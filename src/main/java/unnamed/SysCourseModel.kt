package unnamed

/**
 * Adds nothing to LogBridge. It only fixes the model type for SysCourseListPresenter.
 */
interface SysCourseModel : LogBridge
