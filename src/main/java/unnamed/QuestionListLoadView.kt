package unnamed

/**
 * First type argument of QuestionListPresenter; declares nothing beyond Tagged itself.
 */
interface QuestionListLoadView : Tagged
