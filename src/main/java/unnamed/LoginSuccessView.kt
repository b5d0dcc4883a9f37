/*
 * Callbacks a login screen implements; through ErrorListener it also receives that interface's
 * error calls.
 */
package unnamed

import com.zalravia.common.bean.CommonResponse
import com.zalravia.library_model.bean.RenrabexMarkInfoDatas
import com.zalravia.universal.others.flipped.bean.LoginResponse

/** What LoginPresenter reports to a login screen. */
interface LoginSuccessView : ErrorListener {
    /**
     * markInfo is non-null, unlike the response.
     */
    fun onLoginSuccess(loginResponse: LoginResponse?, markInfo: RenrabexMarkInfoDatas)

    fun onCodeSent(response: CommonResponse)

    fun onFailure(message: String)
}
