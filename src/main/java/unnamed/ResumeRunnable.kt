package unnamed

internal class ResumeRunnable(private val context: TaskDispatcher, private val continuation: ContinuationHandle<Unit>) : Runnable {
    override fun run() {
        // Resumes with Unit through the given dispatcher rather than on the calling thread.
        continuation.dispatch(context, Unit)
    }
}
