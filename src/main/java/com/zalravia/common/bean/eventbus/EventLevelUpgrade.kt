/*
 * Declares a class with no fields, so an instance carries nothing but its type.
 */
package com.zalravia.common.bean.eventbus

class EventLevelUpgrade
