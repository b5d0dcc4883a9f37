/*
 * Carries one mutable integer, islike, with data class value equality.
 */
package com.zalravia.library_model.renrabex_entity

data class PostLikeData(

    var islike: Int
)
