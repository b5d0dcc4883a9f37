/*
 * Holds one title string, empty by default; as a plain class, instances compare by reference.
 */
package com.zalravia.library_model.bean

class RenrabexMainFindFgtLabelBean(var title: String = "")
