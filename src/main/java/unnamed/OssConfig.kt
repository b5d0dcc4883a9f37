package unnamed

/** The OSS settings the server hands out; OssUploader reads them when it builds its client. */
object OssConfig {
    @JvmField var accessKeyId = ""
    @JvmField var accessKeySecret = ""
    @JvmField var bucketName = ""
    @JvmField var endpoint = ""
    @JvmField var publicUrl = ""
    @JvmField var callbackUrl = ""
    @JvmField var stsUrl = ""
    @JvmField var region = ""
    @JvmField var locationConstraint = ""

    /** The public URL of an uploaded object, e.g. "https://host/" + "a/b.mp3". */
    @JvmStatic
    fun buildFileUrl(objectKey: String): String = publicUrl + objectKey

    /** The object key of a dubbing work: one folder per user, one file per material and upload. */
    @JvmStatic
    fun buildWorkObjectKey(materialNo: String, userPath: String): String =
        "dubbing/$userPath/${materialNo}_${System.currentTimeMillis()}.mp4"
}
