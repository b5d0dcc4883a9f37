package unnamed

/**
 * Adds nothing to Tagged. It only fixes the model type for FreeCoursePresenter.
 */
interface FreeCourseModel : Tagged
