package unnamed

import com.zalravia.library_model.renrabex_entity.FmEntity

/**
 * Radio news on the app bus: type 0 asks the service for its list, 1 a new list or station, 2 a
 * play-state change, 4 buffering.
 */
class FmListEvent {
    var type: Int = 0
    var fmList: List<FmEntity.DatasBean>? = null
    var currentFm: FmEntity.DatasBean? = null
    var isPlaying: Boolean = false
}
