package unnamed

/**
 * Second type argument of QuestionDetailPresenter; adds nothing beyond ErrorListener's members.
 */
interface QuestionListUiView : ErrorListener {
}
