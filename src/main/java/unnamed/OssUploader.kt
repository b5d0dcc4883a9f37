/*
 * Builds one shared OSS client from OssConfig's endpoint and STS URL, then queues asynchronous put
 * requests on it. initClient must run before upload or uploadFile, since client is lateinit; init,
 * initialize and setup each reach it with timeouts of 15000. Each upload reads the bucket name at
 * call time, so a change to OssConfig applies to the next request. The endpoint and STS URL stay
 * as they were at the last init.
 */
package unnamed

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

/** Puts local files into the OSS bucket named by OssConfig; one of the init calls must run first. */
object OssUploader {
    /**
     * Reading this before any init throws UninitializedPropertyAccessException; a later init
     * replaces the client.
     */
    private lateinit var client: OSS

    @JvmStatic
    fun initClient(context: Context, connectionTimeout: Int, socketTimeout: Int) {
        val conf = ClientConfiguration()
        conf.connectionTimeout = connectionTimeout
        conf.socketTimeout = socketTimeout
        val credentials = OSSAuthCredentialsProvider(OssConfig.stsUrl)
        // The application context is passed, so the client does not keep an activity alive.
        client = OSSClient(context.applicationContext, OssConfig.endpoint, credentials, conf)
    }

    @JvmStatic
    fun init(context: Context) = initClient(context, 15000, 15000)

    @JvmStatic
    fun initialize(context: Context) = init(context)

    @JvmStatic
    fun setup(context: Context) = init(context)

    @JvmStatic
    @JvmOverloads
    fun upload(
        objectKey: String,
        localFilePath: String,
        completedCallback: OSSCompletedCallback<PutObjectRequest, PutObjectResult>,
        progressCallback: OSSProgressCallback<PutObjectRequest>? = null
    ): OSSAsyncTask<PutObjectResult> {
        val request = PutObjectRequest(OssConfig.bucketName, objectKey, localFilePath)
        request.progressCallback = progressCallback
        return client.asyncPutObject(request, completedCallback)
    }

    @JvmStatic
    @JvmOverloads
    fun uploadFile(
        objectKey: String,
        localFilePath: String,
        completedCallback: OSSCompletedCallback<PutObjectRequest, PutObjectResult>,
        progressCallback: OSSProgressCallback<PutObjectRequest>? = null
    ) = upload(objectKey, localFilePath, completedCallback, progressCallback)
}
