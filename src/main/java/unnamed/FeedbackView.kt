/*
 * Defines what the feedback screen hands its presenter, including task id, text, images, audio
 * records and config, and what results it displays.
 */
package unnamed

import org.json.JSONException
import java.io.File

interface FeedbackView : BaseView<LoadListener?> {
    val audioRecords: List<OptionItem?>?
    val text: String?
    val imageFiles: List<File?>?
    val taskId: String?
    @Throws(JSONException::class)
    fun showResult(workId: String?)
    val config: ProgressView?
    fun showSuccessMessage(message: String?)
    fun showErrorMessage(message: String?)
}
