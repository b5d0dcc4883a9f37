/*
 * Groups a title and selected string with a list of typed label stages.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class IdentityInformationData(var stage:ArrayList<IdentityInformationTypeData>, var title:String, var selected:String)
