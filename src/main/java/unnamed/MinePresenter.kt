package unnamed

/** The flipped "mine" page: it reads the stored user itself, so it adds nothing to ErrorListener. */
interface MineView : ErrorListener

/** The "mine" page's model type. */
interface MineModel : Tagged

class MineModelImpl : MineModel

/** The "mine" page loads nothing through a presenter, so detach has nothing to release. */
class MinePresenter : BasePresenter<MineModel, MineView>() {
    override fun detach() {}
}
