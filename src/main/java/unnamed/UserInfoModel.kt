package unnamed

/** The identity/level picker's model type. */
interface UserInfoModel : Tagged

/** The identity/level picker's model: the requests live in UserInfoPresenter. */
class UserInfoModelImpl : UserInfoModel
