/*
 * Holds a replaceable list of program content items through a paired setter and getter.
 */
package unnamed;

import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;

import java.util.List;

public interface ProgramContentHolder {

    void setItems(List<CategoryProgramContentEntity.DatasBean> items);
    List<CategoryProgramContentEntity.DatasBean> getItems();
}
