/*
 * Declares storage operations for collection entries: delete by prefix, delete all, save.
 */
package unnamed;

import com.zalravia.library_model.renrabex_entity.CollectionEntity;

public interface CollectionDao {
    void deleteByPrefix(String prefix);
    void deleteAll();
    void save(CollectionEntity entity);
}
