/*
 * Holds a single nullable integer open status that starts at zero.
 */
package com.zalravia.library_model.renrabex_entity

class MessagePusgDatas {
    var openStatus: Int? = 0
}
