package unnamed

// The block is only prepared here; it runs once onStart is called.
class ReactiveStateHolder(
    context: ContextElement,
    block: suspend CoroutineScope.() -> Unit,
) : StateHolderBase(context, false) {
    /**
     * Created during construction, so state exists before onStart launches it.
     */
    val state = ReactiveStateFactory.create(block, this, this)

    override fun onStart() {
        CoroutineLauncher.launch(state, this)
    }
}
