/*
 * Holds configuration whose flutterGradeRule starts as a new FlutterGradeRule but also accepts
 * null.
 */
package com.zalravia.library_model.bean

class AppConfigDatas {
    var flutterGradeRule: FlutterGradeRule? = FlutterGradeRule()
}
