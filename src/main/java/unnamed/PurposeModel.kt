/*
 * Holds a code and a name with a mutable checked flag; all three are nullable and default to empty
 * or false.
 */
package unnamed

data class PurposeModel(
    val code:String? = "",
    val name:String? = "",
    var isChecked:Boolean? = false,
)
