/*
 * Holds one parsed reply from a speech evaluation of a read sentence, as Gson maps it from JSON.
 * SentenceResult keeps the echoed request in Params and the scores in Result, which nests Word
 * entries down to phonemes, phonics and spans. Every field is nullable with a default, so a
 * missing key keeps its default, but an explicit JSON null still gives null.
 */
package com.zalravia.library_model.bean

import com.google.gson.annotations.SerializedName

data class SentenceResult(
    var applicationId: String? = "",
    var audioUrl: String? = "",
    var dtLastResponse: String? = "",
    var eof: Int? = 0,
    var params: Params? = Params(),
    var recordId: String? = "",
    var refText: String? = "",
    var result: Result? = Result(),
    var tokenId: String? = ""
) {
    /**
     * Echo of the request settings, split into app identity, audio format and evaluation options.
     */
    data class Params(
        var app: App? = App(),
        var audio: Audio? = Audio(),
        var request: Request? = Request(),

    )

    data class Result(
        var duration: String? = "", //评测结果的音频总时长
        @SerializedName("fluency")
        var pronFluency: Int? = 0, //流畅性
        @SerializedName("integrity")
        var pronCompletion: Int? = 0, //完整度
        var kernel_version: String? = "", //算分内核的版本号
        @SerializedName("overall")
        var suggestedScore: Int? = 0, //该次朗读的综合得分
        @SerializedName("pronunciation")
        var pronAccuracy: Int? = 0, //准确度
        var rear_tone: String? = "", //语调指标
        var resource_version: String? = "", //算分资源的版本号
        var rhythm: Int? = 0, //节奏
        var speed: Int? = 0, //语速
        var warning: List<Warning>? = emptyList(), //提示信息
        var words: List<Word>? = emptyList(), //单词列表
    )

    data class App(
        var applicationId: String? = "",
        var sig: String? = "",
        var timestamp: String? = "",
        var userId: String? = "",
    )

    data class Audio(
        var audioType: String? = "",
        var channel: Int? = 0,
        var sampleBytes: Int? = 0,
        var sampleRate: Int? = 0,
    )
    data class Request(
        var agegroup: Int? = 0,
        var attachAudioUrl: Int? = 0,
        var coreType: String? = "",
        var dict_dialect: String? = "",
        var dict_type: String? = "",
        var getParam: Int? = 0,
        var output_rawtext: Int? = 0,
        var paragraph_need_word_score: Int? = 0,
        var phoneme_output: Int? = 0,
        var precision: Int? = 0,
        var realtime_feedback: Int? = 0,
        var refText: String? = "",
        var scale: Int? = 0,
        var slack: Int? = 0,
        var tokenId: String? = "",
    )

    data class Warning(
        var code: Int? = 0,
        var message: String? = ""
    )

    /**
     * One scored word: scores holds its totals, phonemes and phonics break it down, and span gives
     * its start and end.
     */
    data class Word(
        var charType: Int? = 0,
        var phonemes: List<Phoneme>? = emptyList(),
        var phonics: List<Phonic>? = emptyList(),
        var scores: Scores? = Scores(),
        var span: Span? = Span(), //单词的起始结束位置
        var word: String? = "",
        var word_parts: List<WordPart>? = emptyList(),
    )

    data class Phoneme(
        var phoneme: String? = "", //音素
        var pronunciation: Int? = 0,
        var span: Span? = Span(), //音素的起始结束位置
    )

    data class Phonic(
        var overall: Int? = 0, //单个组分的综合分
        var phoneme: List<String>? = emptyList(), //音素组分
        var spell: String? = "", //字母组分
    )

    data class Scores(
        var overall: Int? = 0,
        var prominence: Int? = 0,
        var pronunciation: Int? = 0,
    )

    data class WordPart(
        var charType: Int? = 0,
        var part: String? = ""
    )

    /**
     * Both ends default to 0, so a missing span looks the same as one that starts and ends at
     * zero.
     */
    data class Span(
        var end: Int? = 0,
        var start: Int? = 0,
    )
}
