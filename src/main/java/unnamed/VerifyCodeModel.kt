package unnamed

/** The login screens' model: the login requests live in LoginPresenter. */
class VerifyCodeModel : Tagged
