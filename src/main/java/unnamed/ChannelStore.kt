package unnamed

import android.content.Context

/** The distribution channel the app reports, kept in the preferences. */
class ChannelStore {
    fun setChannel(context: Context, channel: String?) {
        PrefsHelper.putString("channel", context, channel)
    }

    fun getChannel(context: Context): String = PrefsHelper.getString("channel", context) ?: ""

    companion object {
        private val instance = ChannelStore()

        @JvmStatic
        fun getInstance(): ChannelStore = instance
    }
}
