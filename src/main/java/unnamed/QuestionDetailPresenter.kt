package unnamed

/**
 * Makes no requests, so clearing has nothing to release here.
 */
class QuestionDetailPresenter :
    BasePresenter<QuestionDetailRequestView,QuestionListUiView>() {

    override fun onCleared() {
    }
}
