package unnamed

/**
 * Second type argument of QuestionDetailPresenter; adds nothing beyond StatusView's members.
 */
interface QuestionListUiView : StatusView {
}
