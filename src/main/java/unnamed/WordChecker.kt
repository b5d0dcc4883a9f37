package unnamed

import android.content.Context
import com.zalravia.library_model.renrabex_entity.SimpleWordEntity

/** The user's local word book: tells whether a word was added, adds one, and is wiped on logout. */
interface WordChecker {
    fun isAdded(word: String?): Boolean

    fun addWord(entity: SimpleWordEntity)

    fun clearAll()
}

/** Keeps the word book in a private preferences file, one JSON entry per English word. */
class WordCheckerImpl(context: Context) : WordChecker {
    private val prefs = context.applicationContext.getSharedPreferences("word_book", Context.MODE_PRIVATE)

    override fun isAdded(word: String?): Boolean = !word.isNullOrEmpty() && prefs.contains(word)

    override fun addWord(entity: SimpleWordEntity) {
        val word = entity.en ?: return
        prefs.edit().putString(word, JsonConverter.toJson(entity)).apply()
    }

    override fun clearAll() {
        prefs.edit().clear().apply()
    }
}
