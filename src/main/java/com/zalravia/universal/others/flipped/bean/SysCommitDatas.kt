/*
 * Carries needRecord as a string flag rather than a Boolean, defaulting to empty.
 */
package com.zalravia.universal.others.flipped.bean

class SysCommitDatas(
    var needRecord: String = ""//true需要存录音
)
