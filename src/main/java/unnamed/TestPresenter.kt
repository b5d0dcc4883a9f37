package unnamed

/** The test page's model type. */
interface TestRequestView : Tagged

/** The test page's view: it adds nothing to ErrorListener. */
interface TestUiView : ErrorListener

class TestModel : TestRequestView

/** The test page loads nothing, so detach has nothing to release. */
class TestPresenter : BasePresenter<TestRequestView, TestUiView>() {
    override fun detach() {}
}
