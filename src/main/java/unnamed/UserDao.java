package unnamed;

import com.zalravia.library_model.renrabex_entity.UserEntity;

/**
 * Access to the one stored signed-in user.
 */
public interface UserDao {

    UserEntity.DatasBean getUser();

    void clearUser();

    void saveUser(UserEntity.DatasBean userEntity);
}
