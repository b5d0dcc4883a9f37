package unnamed

/** The lessons the user collected (table "collection"), cleared with the rest of the user's data. */
class CourseDaoProvider private constructor() {
    val courseDao = CourseDao()

    companion object {
        val instance = CourseDaoProvider()
    }
}

class CourseDao {
    fun clearAll() {
        DatabaseManager.getInstance().getDatabase().execSQL("delete from collection")
        DatabaseManager.getInstance().close()
    }
}
