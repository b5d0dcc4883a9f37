/*
 * Holds one word pronunciation evaluation as a tree of mutable data classes. The top level carries
 * identifiers, an audio URL and the reference text. Params nests the App, Audio and Request
 * settings, while Result carries scores, warnings and a list of Word entries, each with its own
 * phonemes, phonics, scores, span and parts. Every property is nullable but defaults to an empty
 * string, zero, an empty list or a fresh nested instance, so an object built with no arguments
 * holds no nulls until one is assigned. Nothing here validates or computes anything.
 */
package com.zalravia.common.bean

/**
 * Since every constructor parameter has a default, Kotlin also provides a no-argument constructor;
 * copy is shallow, so nested objects and lists are shared between copies.
 */
data class WordEvalResult(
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

    /**
     * Scores default to 0, so an unset score and a real score of 0 cannot be told apart unless the
     * field is null.
     */
    data class Result(
        var duration: String? = "",
        var kernel_version: String? = "",
        var overall: Int? = 0,
        var pronunciation: Int? = 0,
        var resource_version: String? = "",
        var stress: Int? = 0,
        var warning: List<Warning>? = emptyList(),
        var words: List<Word>? = emptyList()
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

    data class Warning(
        var code: Int? = 0,
        var message: String? = ""
    )

    /**
     * Word and Phoneme share the Span type, and scores.stress is a list of Stres entries rather
     * than the single Int stress on Result.
     */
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

    data class Phonic(
        var overall: Int? = 0,
        var phoneme: List<String>? = emptyList(),
        var spell: String? = ""
    )

    data class Scores(
        var overall: Int? = 0,
        var pronunciation: Int? = 0,
        var stress: List<Stres>? = emptyList()
    )

    data class WordPart(
        var charType: Int? = 0,
        var part: String? = ""
    )

    /**
     * Only start and end are stored; nothing checks that start does not exceed end.
     */
    data class Span(
        var end: Int? = 0,
        var start: Int? = 0
    )

    /**
     * Stres pairs a measured stress with ref_stress; phoneme_offset has no bound enforced here.
     */
    data class Stres(
        var overall: Int? = 0,
        var phoneme_offset: Int? = 0,
        var phonetic: String? = "",
        var ref_stress: Int? = 0,
        var spell: String? = "",
        var stress: Int? = 0
    )
}
