package unnamed

// The MVP screens' model objects: each only fixes its presenter's model type, the requests live in
// the presenters.

class CourseListModel : CourseListBaseView

class FlippedModelImpl : FlippedPresenterModel

class FlippedModel : FlippedBaseView

class UnitListModel : CallbackMarker

class UnitNoteModel : CallbackMarker

class UnitWordsModel : UnitNoteView

class DubMainModelImpl : ViewScope

class MyNotesModel : NotesBaseView

class MyWordsModelImpl : WordsBaseView

class PartListModelImpl : PartBaseView

class SysCourseModelImpl : SysCourseModel

class SysPracticeModel : FreeCourseModel

class QuestionListModelImpl : QuestionListLoadView

class AdvModel : AdvBaseView

class QuestionDetailModel : QuestionDetailRequestView
