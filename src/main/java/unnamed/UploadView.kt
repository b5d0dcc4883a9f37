/*
 * View callback that receives the server path of a successfully uploaded file.
 */
package unnamed

interface UploadView : ErrorListener {
    fun showUploadedPath(path:String)
}
