/*
 * Wraps a nullable list of program items; null means no list.
 */
package com.zalravia.library_model.renrabex_entity

class MyProgramDataEntity(var list: List<MyProgramItemEntity>?) {

}
