/*
 * Starts a view intent for a URI made of a fixed prefix and the group key, with the group number
 * as an extra. It returns false when starting it throws, as it does when no installed app handles
 * the URI.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens QQ's join-group page for a group number and its key. */
object QQGroupHelper {
    @JvmStatic
    fun joinGroup(qq: String?, sign: String?, activity: Activity): Boolean {
        val uri = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + (sign ?: ""))
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri).putExtra("group", qq))
            true
        } catch (e: Exception) {
            false
        }
    }
}
