package unnamed

object AsyncDispatcher : TaskDispatcher() {
    /**
     * The passed context is ignored, and TaskContextHolder.context is used instead.
     */
    override fun dispatch(context: DispatchContext, runnable: Runnable) {
        ThreadHelper.dispatch(
            runnable, TaskContextHolder.context,
            false
        )
    }

    /**
     * Same as dispatch, except the final flag is true.
     */
    override fun dispatchYield(context: DispatchContext, runnable: Runnable) {
        ThreadHelper.dispatch(
            runnable, TaskContextHolder.context,
            true
        )
    }
}
