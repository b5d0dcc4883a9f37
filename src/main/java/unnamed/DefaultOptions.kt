package unnamed

class DefaultOptions : OptionsBase(NotificationBuilder) {
    @JvmField
    var enabled: Boolean = false

    /**
     * The companion object is the key passed to OptionsBase above.
     */
    companion object NotificationBuilder : OptionsContext.Key<DefaultOptions>
}
