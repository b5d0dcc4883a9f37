package unnamed

import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity

/** The listening screen's data source: program contents from the local cache. */
class ListeningPresenter {
    fun getProgramContent(prefix: String?): CategoryProgramContentEntity.DatasBean? =
        ProgramCacheHolder.getInstance().getCache().findByPrefix(prefix)
}
