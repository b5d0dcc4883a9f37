package unnamed

import com.stkouyu.setting.RecordSetting

/**
 * Callbacks of one speech-evaluation recording (see TencentRecordInstance); every callback is
 * optional.
 */
interface SpeechRecordListener {
    fun onRecordStart() {}
    fun onRecordingProgress(volume: Int) {}
    fun onScore(recordSetting: RecordSetting, result: String?) {}
    fun onScoreError(error: String) {}
    fun onResultReceived() {}
    fun onRecordingFinished() {}
    fun onRecordError(error: String) {}
}
