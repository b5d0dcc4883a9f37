/*
 * Holds the one UserEntity.DatasBean given at construction and returns it unchanged from getBean.
 */
package unnamed;

import com.zalravia.library_model.renrabex_entity.UserEntity;

public class UserBeanWrapper {

    public UserEntity.DatasBean bean;

    public UserBeanWrapper(UserEntity.DatasBean bean) {
        this.bean = bean;
    }

    public UserEntity.DatasBean getBean() {
        return bean;
    }

}
