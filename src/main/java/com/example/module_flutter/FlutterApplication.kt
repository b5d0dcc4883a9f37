/*
 * Creates one FlutterEngineGroup per app process at startup, kept in a public property for other
 * code.
 */
package com.example.module_flutter

import com.zalravia.common.CommonApplication

import io.flutter.embedding.engine.FlutterEngineGroup

open class FlutterApplication : CommonApplication() {

    lateinit var engineGroup: FlutterEngineGroup

    override fun onCreate() {
        super.onCreate()
        engineGroup = FlutterEngineGroup(this)
    }

}
