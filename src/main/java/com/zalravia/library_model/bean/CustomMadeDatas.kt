/*
 * Groups three nullable lists of interest, study-frequency and user-level beans. Each list starts
 * from the value that CollectionUtils.emptyList returns for its own element type.
 */
package com.zalravia.library_model.bean

import unnamed.CollectionUtils

class CustomMadeDatas {

    var interest_dic_list: List<InterestDicBean>? = CollectionUtils.emptyList<InterestDicBean>()
    var study_frequency_dic_list: List<StudyFrequencyBean>? = CollectionUtils.emptyList<StudyFrequencyBean>()
    var user_level_dic_list: List<UserLevelBean>? = CollectionUtils.emptyList<UserLevelBean>()
}
