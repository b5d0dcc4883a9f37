package unnamed

import android.content.Context

/** The sentence notes WordCheckerImpl keeps: save waits until its pending writes reach the disk. */
object NoteRepository {
    @JvmStatic
    fun save(context: Context) {
        context.applicationContext.getSharedPreferences("word_book", Context.MODE_PRIVATE).edit().commit()
    }

    @JvmStatic
    fun refreshNotes(context: Context) = save(context)
}
