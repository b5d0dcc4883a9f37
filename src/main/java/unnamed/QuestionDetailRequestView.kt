package unnamed

/**
 * First type argument of QuestionDetailPresenter; declares nothing beyond Tagged itself.
 */
interface QuestionDetailRequestView : Tagged
