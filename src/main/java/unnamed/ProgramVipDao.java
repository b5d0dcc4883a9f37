/*
 * Reads program VIP records, either filtered by an integer type or all of them.
 */
package unnamed;

import com.zalravia.library_model.renrabex_entity.ProgramVIPEntity;

import java.util.List;

public interface ProgramVipDao {

    List<ProgramVIPEntity.DatasBean> getProgramVipsByType(int type);

    List<ProgramVIPEntity.DatasBean> getAllProgramVips();

}
