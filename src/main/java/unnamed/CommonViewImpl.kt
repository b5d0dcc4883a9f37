package unnamed

/** The profile screens' model: the requests live in ProfilePresenter. */
class CommonViewImpl : CommonView
