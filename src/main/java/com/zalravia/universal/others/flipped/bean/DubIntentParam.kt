/*
 * Carries a dubbing result's four scores, work number, video path and material JSON. Being
 * Serializable, it can be put into a Bundle or Intent extra.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class DubIntentParam : Serializable{
    var score: Int? = 0             //评分
    var pronAccuracy: Int? = 0      //准确度
    var workNo: String? = ""        //视频生成编号
    var pronFluency: Int? = 0       //流利度
    var pronCompletion: Int? = 0    //完成度
    var mixVideoPath: String? = ""  //视频地址
    var materiaJson: String? = ""   //素材Json
}
