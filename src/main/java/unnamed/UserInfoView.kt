package unnamed

import com.zalravia.universal.others.flipped.bean.LoginResponse

/** The identity/level picker: the list to choose from and the outcome of saving the choice. */
interface UserInfoView : ErrorListener {
    fun showList(list: List<IdentityLevelBean>?)

    fun showSaveResult(result: Boolean, data: LoginResponse)
}
