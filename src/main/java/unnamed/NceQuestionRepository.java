/*
 * Declares storage of question beans: saving a list and loading those that match given ids.
 */
package unnamed;

import com.zalravia.library_model.renrabex_entity.NceQuestionEntity;

import java.util.List;

public interface NceQuestionRepository {
    void saveAll(List<NceQuestionEntity.DatasBean> datas);
    List<NceQuestionEntity.DatasBean> findByIds(List<Integer> ids);

}
