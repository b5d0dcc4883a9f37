/*
 * Dialog that shows one remote fee-rules image, loaded with Glide into the layout's image view, on
 * a transparent background; it closes on back or an outside tap.
 */
package unnamed

import android.app.Dialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.zalravia.common.base.CommonActivity
import com.zalravia.universal.R

/**
 * @Description 课程费用规则弹窗
 **/
class CourseFeeRulesDialog constructor(private val activity: CommonActivity) : Dialog(activity) {
    private val imageUrl: String =
        "https://image.courseapp.example/app/vip/coupon/alert_rules.png"
    var imageUrls = ArrayList<String>()

    private fun initViews() {
        setContentView(R.layout.dialog_course_fee_rules)
        window?.decorView?.setBackgroundColor(
            ContextCompat.getColor(context, com.elrivio.alipush.R.color.transparent)
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val imageLogo = findViewById<AppCompatImageView>(R.id.iv_course_fee_rules)

        Glide.with(activity)
            .load(imageUrl)
            .into(imageLogo)
    }


    /**
     * Kotlin runs initializers in declaration order, so imageUrl, declared above, is already set
     * when initViews loads it; moving this block above that declaration would read it before it is
     * assigned.
     */
    init {
        initViews()
    }
}
