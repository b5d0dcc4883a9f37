/*
 * Holds one sentence-scoring response as nested data classes that Gson fills from JSON. The top
 * level carries identifiers, the parameters that were sent and the scored result. Parsing goes
 * from SentenceResult into Params and Result. Result then leads to Warning and Word lists, and
 * each Word holds Phoneme, Phonic, WordPart, Span and Scores values.
 */
package com.zalravia.common.bean

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson
 * can use. A key missing from the JSON keeps its default empty string, zero, empty list or fresh
 * nested object. An explicit JSON null still stores null, which the nullable types allow.
 */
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

    data class Params(
        var app: App? = App(),
        var audio: Audio? = Audio(),
        var request: Request? = Request()
    )

    data class App(
        var applicationId: String? = "",
        var sig: String? = "",
        var timestamp: String? = "",
        var userId: String? = ""
    )

    data class Audio(
        var audioType: String? = "",
        var channel: Int? = 0,
        var sampleBytes: Int? = 0,
        var sampleRate: Int? = 0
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
        var tokenId: String? = ""
    )

    data class Result(
        var duration: String? = "",
        @SerializedName("fluency")
        var pronFluency: Int? = 0,
        @SerializedName("integrity")
        var pronCompletion: Int? = 0,
        var kernel_version: String? = "",
        @SerializedName("overall")
        var suggestedScore: Int? = 0,
        @SerializedName("pronunciation")
        var pronAccuracy: Int? = 0,
        var rear_tone: String? = "",
        var resource_version: String? = "",
        var rhythm: Int? = 0,
        var speed: Int? = 0,
        var warning: List<Warning>? = emptyList(),
        var words: List<Word>? = emptyList()
    )

    data class Warning(
        var code: Int? = 0,
        var message: String? = ""
    )

    data class Word(
        var charType: Int? = 0,
        var phonemes: List<Phoneme>? = emptyList(),
        var phonics: List<Phonic>? = emptyList(),
        var scores: Scores? = Scores(),
        var span: Span? = Span(),
        var word: String? = "",
        var word_parts: List<WordPart>? = emptyList()
    )

    data class Phoneme(
        var phoneme: String? = "",
        var pronunciation: Int? = 0,
        var span: Span? = Span()
    )

    data class WordPart(
        var charType: Int? = 0,
        var part: String? = ""
    )

    data class Phonic(
        var overall: Int? = 0,
        var phoneme: List<String>? = emptyList(),
        var spell: String? = ""
    )

    data class Span(
        var end: Int? = 0,
        var start: Int? = 0
    )

    /**
     * This overall key is per word and separate from the Result-level overall, which lands in
     * suggestedScore.
     */
    data class Scores(
        var overall: Int? = 0,
        var prominence: Int? = 0,
        var pronunciation: Int? = 0
    )
}
