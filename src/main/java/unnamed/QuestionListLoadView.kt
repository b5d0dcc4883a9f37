package unnamed

/**
 * First type argument of QuestionListPresenter; declares nothing beyond LogBridge itself.
 */
interface QuestionListLoadView : LogBridge
