/*
 * Every nullable property starts with a non-null default, so null appears only when set
 * explicitly.
 */
package com.zalravia.universal.others.flipped.bean

data class Word(
    var charType: Int? = 0,
    var phonemes: List<Phoneme>? = listOf(),
    var phonics: List<Phonic>? = listOf(),
    var scores: Scores? = Scores(),
    var span: Span? = Span(),
    var word: String? = "",
    var word_parts: List<WordPart>? = listOf()
)
