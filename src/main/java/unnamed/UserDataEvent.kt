package unnamed

import com.zalravia.library_model.renrabex_entity.UserEntity

/** Posted on the app bus when the stored user changes (null: signed out). */
class UserDataEvent(val user: UserEntity.DatasBean?)
