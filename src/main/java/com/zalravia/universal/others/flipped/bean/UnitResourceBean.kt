/*
 * Holds one nullable unit resource URL string, which defaults to empty.
 */
package com.zalravia.universal.others.flipped.bean

class UnitResourceBean(
        var unitResourceUrl: String? = "",
)
