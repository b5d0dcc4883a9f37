package unnamed

import com.zalravia.library_model.bean.StudyProgressBean
import com.zalravia.universal.others.flipped.bean.SysTrainCampListDatas
import com.zalravia.universal.others.flipped.bean.SysTrainCampPageData

/** The term (train camp) page: its header data, its day list and today's study progress. */
interface TrainCampView : ErrorListener {
    fun showPageData(datas: SysTrainCampPageData)

    fun showTrainCampList(datas: SysTrainCampListDatas)

    fun showStudyProgress(datas: StudyProgressBean)
}

/** The term page's model type. */
interface TrainCampModel : Tagged

/** The term page's model: the requests live in TrainCampPresenter. */
class TrainCampModelImpl : TrainCampModel
