/*
 * Groups App, Audio and Request objects, each defaulting to a fresh instance; as a data class it
 * gets value equality and copy.
 */
package com.zalravia.universal.others.flipped.bean

data class Params(
    var app: App? = App(),
    var audio: Audio? = Audio(),
    var request: Request? = Request()
)
