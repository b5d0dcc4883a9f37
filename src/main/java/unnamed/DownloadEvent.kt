package unnamed

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity

/**
 * A lesson file download step: state 1 started, 3 done, 4 failed; code names the file
 * (0 audio, 1 subtitles).
 */
class DownloadEvent(
    val state: Int,
    val program: CategoryProgramItemEntity.DatasBean,
    val code: Int,
    val progress: Int
) {
    val task: CategoryProgramItemEntity.DatasBean get() = program
    val bean: CategoryProgramItemEntity.DatasBean get() = program
    val errorCode: Int get() = code

    companion object {
        @JvmField
        var failReason: String = ""

        @JvmField
        var errorMessage: String = ""
    }
}
