/*
 * Holds the two string keys that identify unit library types.
 */
package unnamed

class UnitType {
    companion object {
        /**
         * 单元库类型：系统题库、AI题库
         */
        val SYS_TYPE = "unit_type_sys"
        val AI_TYPE = "unit_type_ai"
    }
}
