/*
 * Holds one identity entry as a nullable checked flag plus image and title strings, defaulting to
 * false and empty.
 */
package com.zalravia.universal.others.flipped.bean

class IdentityDicBean(var checked: Boolean? = false,
                      var identityImage: String? = "",
                      var identityTitle: String? = "")
