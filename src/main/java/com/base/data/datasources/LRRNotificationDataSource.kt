/*
 * Declares two notification factories, a type setter that accepts null, and nullable reads of a
 * name and a byte of data.
 */
package com.base.data.datasources

import com.base.domain.entities.LRRNotificationMYM

interface LRRNotificationDataSource {
    fun chargeFinished(): LRRNotificationMYM
    fun chargeInterruption(): LRRNotificationMYM
    fun setLRRNotificationType(lrrNotificationMYM: LRRNotificationMYM?)
    fun getNotifyName(): String?
    fun getData(): Byte?
}
