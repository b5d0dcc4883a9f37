/*
 * Contract for replacing, clearing and looking up a VIP record by its prefix.
 */
package unnamed;

import com.zalravia.library_model.renrabex_entity.ExtendUpdateEntity;

import java.util.List;

public interface VipDao {

    void saveVips(List<ExtendUpdateEntity.DatasBean.VipInfosBean> vipInfo);

    void clearVips();

    ExtendUpdateEntity.DatasBean.VipInfosBean getVipByPrefix(String vipPrefix);

}
