/*
 * Sends profile edits and image uploads to the server and reports the results to the attached
 * views. saveProfile posts JSON to the profile URL and parses the reply as a LoginResponse. When
 * it can, it merges the returned fields into the cached user info and persists that info through
 * UserSession2. uploadFile posts a raw body to the image upload URL and passes the returned path
 * to the UploadView. progressView must be set before either call, because both dereference it with
 * !!.
 */
package unnamed

import com.alibaba.fastjson.JSONObject
import com.zalravia.universal.others.flipped.bean.LoginResponse
import com.zalravia.universal.others.flipped.bean.UploadFileResponse

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call

class ProfilePresenter : BasePresenter<CommonView, UploadView>() {

    override fun detach() {
    }

    fun saveProfile(params: JSONObject) {
        ApiRequestHelper.requestJson(
            ApiConfig.instance.saveProfileUrl,
            params,
            true,
            progressView!!,
            object : ResponseCallback {
                override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {
                    // Shows the throwable's message, or a fixed fallback text when there is none.
                    progressView?.showToast(throwable?.message ?: "保存失败")
                }

                override fun onResponse(call: Call<ResponseBody>?, body: String) {
                    val baseResp =
                        JsonConverter().fromJson(body, LoginResponse::class.java)
                    val userInfo = UserSession.currentUserData()
                    val vo = baseResp.datas?.subverterVo
                    // The local profile is updated only when a user info object exists and the
                    // response carries subverterVo. Success is still shown either way.
                    if (userInfo != null && vo != null) {
                        userInfo.headPortrait = vo?.headPortrait
                        userInfo.nickname = vo?.nickname
                        userInfo.vipFlag = vo?.vipFlag
                        userInfo.userLevel = vo?.userLevel
                        userInfo.userIdentityType = vo?.userIdentityType
                        userInfo.subverterLevelTitle = vo?.subverterLevelTitle
                        userInfo.subverterIdentityTitle = vo?.subverterIdentityTitle
                        // Persists the merged object, but UserSession2 writes it only while
                        // UserSession reports a logged-in user.
                        UserSession2.updateUserInfo(userInfo)

                    }
                    progressView?.showToast("保存成功")
                }
            }
        )

    }

    fun uploadFile(body: RequestBody) {
        ApiRequestHelper.requestBody(ApiConfig.instance.publicImageUploadUrl, body, true, progressView!!, object : ResponseCallback {
            override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {
                progressView?.showToast(throwable?.message ?: "上传失败")
            }

            override fun onResponse(call: Call<ResponseBody>?, body: String) {
                val resp = JsonConverter().fromJson(body, UploadFileResponse::class.java)
                val path = resp.datas?.path
                // A missing path and an empty path both count as a failure, so only a non-empty
                // path reaches the view.
                if (path.isNullOrEmpty())
                    progressView?.showToast("上传失败")
                else {
                    val uploadedPath = resp.datas?.path
                    progressView?.showToast("上传成功")
                    view?.showUploadedPath(uploadedPath ?: "")
                }
            }

        })
    }
}
