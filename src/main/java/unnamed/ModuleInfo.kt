/*
 * Mutable title, goal, permission and url strings, all defaulting to empty.
 */
package unnamed

class ModuleInfo(
    var title: String = "",
    var goal: String = "",
    var permission: String = "",
    var url: String = ""
)
