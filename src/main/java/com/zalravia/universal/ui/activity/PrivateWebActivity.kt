/*
 * Forwards to a policy web page and then closes itself. onCreate reads the integer WEB_TITLE
 * extra. For PRIVATE or USER it starts FlipWebViewActivity with a title built from the app name
 * plus the matching label, and a URL taken from UserInfoHolder. Any other value, or no extras at
 * all, opens nothing, and the activity finishes in every case, so it never stays on screen.
 */
package com.zalravia.universal.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalravia.fanzhuan.ui.activity.FlipWebViewActivity
import com.zalravia.universal.R
import unnamed.IntentExtras
import unnamed.ApiConfig.UserInfoHolder

class PrivateWebActivity : AppCompatActivity() {


    /**
     * Callers put one of these values under WEB_TITLE, and only 0 and 1 lead anywhere.
     */
    companion object {
        const val WEB_TITLE = "WEB_TITLE"
        const val PRIVATE = 0// 隐私
        const val USER = 1// 用户协议
    }

    /**
     * 0-隐私
     * 1-用户协议
     */
    private var webTitle = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_web)

        val extras: Bundle? = intent.extras
        if (extras != null) {
            // A missing key yields -1, which skips both branches below.
            webTitle = extras.getInt(WEB_TITLE, -1)
            if (webTitle != -1) {
                when (webTitle) {
                    PRIVATE -> {
                        val intent = Intent(
                            this,
                            FlipWebViewActivity::class.java
                        )
                        // The title is the app name followed by the policy label and is sent under
                        // title. The URL is sent under url.
                        intent.putExtra(
                            IntentExtras.title,
                            "${getString(R.string.app_name)}${getString(R.string.policydialog_private)}"
                        )
                        intent.putExtra(
                            IntentExtras.url,
                            UserInfoHolder.getInstance().privacyPolicyUrl
                        )
                        startActivity(intent)
                    }

                    // Mirrors the PRIVATE branch, using the user-agreement label and URL instead.
                    USER -> {
                        val intent = Intent(
                            this,
                            FlipWebViewActivity::class.java
                        )
                        intent.putExtra(
                            IntentExtras.title,
                            "${getString(R.string.app_name)}${getString(R.string.policydialog_user)}"
                        )
                        intent.putExtra(
                            IntentExtras.url,
                            UserInfoHolder.getInstance().userAgreementUrl
                        )
                        startActivity(intent)
                    }
                }
            }
        }

        // Reached whether or not a page was launched, so this activity leaves the back stack right
        // after onCreate.
        finish()
    }
}
