/*
 * View callbacks for dubbing screens: category, section, material detail and material-category
 * lists, background track readiness, upload results and submitting state. Every method has an
 * empty default body, so implementers override only what they need.
 */
package unnamed

import com.zalravia.universal.others.flipped.bean.DubClassifyBean
import com.zalravia.universal.others.flipped.bean.DubMainSectionBean
import com.zalravia.universal.others.flipped.bean.MateriaClassifyDatas
import com.zalravia.universal.others.flipped.bean.MaterialDetailBean
import com.zalravia.universal.others.flipped.bean.UploadProductionDatas

interface DubbingView : ErrorListener {


    //返回分类列表数据
    fun showClassifyList(data: ArrayList<DubClassifyBean>) {

    }

    //	返回配音列表数据
    fun showSectionList(data: ArrayList<DubMainSectionBean>) {

    }

    //	返回素材详情数据
    fun showMaterialDetail(data: MaterialDetailBean) {

    }

    //	返回素材分类列表数据
    fun showMateriaClassify(data: MateriaClassifyDatas) {

    }

    fun onBackgroundTrackReady(ready: Boolean) {

    }


    /**
     * The data is nullable, so implementations must handle a missing upload result.
     */
    fun showUploadResult(data: UploadProductionDatas?) {
    }

    fun setSubmitting(submitting: Boolean) {


    }



}
