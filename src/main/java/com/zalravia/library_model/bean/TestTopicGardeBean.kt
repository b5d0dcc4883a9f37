/*
 * Pairs a test section name with its score, both nullable.
 */
package com.zalravia.library_model.bean

class TestTopicGardeBean(
    var partName: String? = "",
    var partScore: Int? = 0
)
