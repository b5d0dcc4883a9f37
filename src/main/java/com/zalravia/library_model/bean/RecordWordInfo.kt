/*
 * Pairs a word string with its overall and pronunciation scores.
 */
package com.zalravia.library_model.bean

data class RecordWordInfo(var scores: RecordWordScoreInfo, var word: String)
