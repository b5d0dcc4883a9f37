/*
 * Wraps the purpose_dic_list of PurposeDicBean items, which defaults to an empty list.
 */
package com.zalravia.universal.others.flipped.bean

class StudyGoalDatas(var purpose_dic_list: List<PurposeDicBean> = emptyList())
