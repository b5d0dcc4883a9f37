/*
 * Pairs a title with a mutable list of label strings, compared by value.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class IdentityInformationTypeData(var title:String, var lables:ArrayList<String>)
