package unnamed

object VideoSettings {
    const val SETTINGS_KEY_Language = "learning_language"
    const val SETTINGS_KEY_Loop = "video_loop_count"
    const val SETTINGS_KEY_Time = "video_interval_time"
    const val SETTINGS_KEY_AnswerLanguage = "answer_language"

    /**
     * 获取视频循环次数
     * @return 次数整数 0表示不循环
     */
    val videoLoopCount: Int
        get() = PreferenceHelper.getInt(SETTINGS_KEY_Loop, 5)

    /**
     * 获取学习语言
     */
    var learningLanguage: Int
        get() = PreferenceHelper.getInt(SETTINGS_KEY_Language, 0)
        set(value) = PreferenceHelper.putInt(SETTINGS_KEY_Language, value)

    /** The language the synonym drill shows its answer options in (0 or 1), as its toggle last set it. */
    var answerLanguage: Int
        get() = PreferenceHelper.getInt(SETTINGS_KEY_AnswerLanguage, 0)
        set(value) = PreferenceHelper.putInt(SETTINGS_KEY_AnswerLanguage, value)

    /**
     * 获取视频循环间隔时间(毫秒)
     * @param progressLength 设置的数值
     * @return long类型的毫秒值
     */
    fun getLoopDelayMillis(progressLength: Int): Long {
        // The stored value is a preset. 2 to 30 are fixed seconds. 97 to 99 scale progressLength
        // by 0.5, 1 or 1.5 seconds, e.g. 99 with 4 gives 6000 ms. Any other value gives no delay.
        return when (PreferenceHelper.getInt(SETTINGS_KEY_Time, 2)) {
            2 -> 2 * 1000L
            5 -> 5 * 1000L
            10 -> 10 * 1000L
            15 -> 15 * 1000L
            30 -> 30 * 1000L
            97 -> (progressLength * 0.5f * 1000).toLong()
            98 -> (progressLength * 1000).toLong()
            99 -> (progressLength * 1.5f * 1000).toLong()
            else -> 0
        }
    }
}
