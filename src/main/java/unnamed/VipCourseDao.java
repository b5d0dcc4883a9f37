/*
 * Contract for saving, clearing and reading VIP course entries, either all at once or by their
 * prefix string.
 */
package unnamed;

import com.zalravia.library_model.renrabex_entity.ExtendUpdateEntity;

import java.util.List;

public interface VipCourseDao {

    void saveVipCourses(List<ExtendUpdateEntity.DatasBean.VipInfosBean> vipCourseInfo);

    void clearVipCourses();

    List<ExtendUpdateEntity.DatasBean.VipInfosBean> getAllVipCourses();

    List<ExtendUpdateEntity.DatasBean.VipInfosBean> getVipCoursesByPrefix(String vipPrefix);

}
