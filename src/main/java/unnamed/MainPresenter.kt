package unnamed

/** The flipped main screen: its pages load their own data, so it adds nothing to ErrorListener. */
interface MainView : ErrorListener

/** The flipped main screen's model type. */
interface MainModel : Tagged

class MainModelImpl : MainModel

/** The flipped main screen loads nothing itself, so detach has nothing to release. */
class MainPresenter : BasePresenter<MainModel, MainView>() {
    override fun detach() {}
}
