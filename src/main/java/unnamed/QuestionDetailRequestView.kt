package unnamed

/**
 * First type argument of QuestionDetailPresenter; declares nothing beyond LogBridge itself.
 */
interface QuestionDetailRequestView : LogBridge
