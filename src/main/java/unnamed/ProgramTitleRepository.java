/*
 * Declares one operation: saving a list of program content title beans.
 */
package unnamed;

import com.zalravia.library_model.renrabex_entity.CategoryProgramContentTitleEntity;

import java.util.List;

public interface ProgramTitleRepository {
    void saveAll(List<CategoryProgramContentTitleEntity.DatasBean> datas);
}
