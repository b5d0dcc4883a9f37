/*
 * Maps loaded and total counts to a LoadState, whose entries carry int codes that TypeOf maps
 * back.
 */
package unnamed

object LoadStateHelper {
    fun stateOf(loaded: Int, total: Int): LoadState {
        // Examples: 1 of 5 gives LoadFirst, 3 of 5 Loading, 5 of 5 LoadEnd; 1 of 0 fails the first
        // test and gives LoadEnd.
        return if (loaded == 1 && loaded <= total)
            LoadState.LoadFirst
        else if (loaded < total)
            LoadState.Loading
        else if (loaded >= total)
            LoadState.LoadEnd else
            LoadState.LoadError
    }

    enum class LoadState constructor(var mType: Int) {
        LoadError(0),
        LoadFirst(1),
        Loading(2),
        LoadEnd(3);


        fun getmType(): Int {
            return mType
        }

        /**
         * Codes other than 1, 2 and 3 map to LoadError.
         */
        fun TypeOf(type: Int): LoadState {
            return when (type) {
                2 -> Loading
                1 -> LoadFirst
                3 -> LoadEnd
                else -> LoadError
            }
        }
    }

}
