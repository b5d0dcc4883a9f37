package unnamed

import com.zalravia.universal.others.flipped.bean.ADVData
import com.zalravia.universal.others.flipped.bean.CourseInfoBean
import com.zalravia.universal.others.flipped.bean.UnitListBean

/** The flipped study page: ads, free units, the user's courses and the outcome of removing one. */
interface FlippedHomeView : ErrorListener {
    fun showAds(list: List<ADVData>?)

    fun showFreeUnits(unitsList: List<UnitListBean>)

    fun showCourses(list: List<CourseInfoBean>)

    fun showHttpStatus(isSucceed: Boolean)
}

/** The study page's model type. */
interface FlippedHomeModel : Tagged

class FlippedHomeModelImpl : FlippedHomeModel
