/*
 * Declares saving program items and loading those for a prefix, with an optional category filter,
 * as an ArrayList.
 */
package unnamed;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;

import java.util.ArrayList;
import java.util.List;

public interface ProgramItemRepository {
    void saveAll(List<CategoryProgramItemEntity.DatasBean> datas);
    ArrayList<CategoryProgramItemEntity.DatasBean> findByPrefix(String prefix,String category);

}
