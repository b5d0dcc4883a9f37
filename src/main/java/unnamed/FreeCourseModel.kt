package unnamed

/**
 * Adds nothing to LogBridge. It only fixes the model type for FreeCoursePresenter.
 */
interface FreeCourseModel : LogBridge
