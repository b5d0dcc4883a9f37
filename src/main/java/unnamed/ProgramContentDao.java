/*
 * Storage contract for program content items: save or load the whole list, look one up by prefix,
 * delete several by prefix.
 */
package unnamed;

import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;

import java.util.List;

public interface ProgramContentDao {
    void saveAll(List<CategoryProgramContentEntity.DatasBean> items);
    List<CategoryProgramContentEntity.DatasBean> loadAll();

    CategoryProgramContentEntity.DatasBean findByPrefix(String prefix);
    void deleteByPrefixes(List<String> list);


}
