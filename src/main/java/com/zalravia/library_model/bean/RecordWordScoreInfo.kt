/*
 * Holds the overall and pronunciation integer scores for a single word.
 */
package com.zalravia.library_model.bean

data class RecordWordScoreInfo( var overall: Int, var pronunciation: Int)
