/*
 * Wraps a nullable, mutable list of short movie item beans.
 */
package com.zalravia.library_model.bean

data class HomeShortMovieData(
    var list: MutableList<HomeShortMovieItemBean>?
)
