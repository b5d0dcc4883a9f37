package unnamed

/**
 * Makes no requests, so detaching has nothing to release here.
 */
class QuestionDetailPresenter :
    BasePresenter<QuestionDetailRequestView,QuestionListUiView>() {

    override fun detach() {
    }
}
