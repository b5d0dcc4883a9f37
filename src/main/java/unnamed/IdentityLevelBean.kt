package unnamed

/** One row of the identity list (identityType/identityName) or the level list (userLevel/levelName). */
class IdentityLevelBean(
    var identityType: Int? = null,
    var identityName: String? = "",
    var userLevel: Int? = null,
    var levelName: String? = ""
)
