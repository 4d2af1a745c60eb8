/*
 * Checks how the chosen LRR notification type maps to the subscription bit and the name; a new
 * source starts on the charge-finished bit.
 */
package com.base.framework.datasources.impl;

import static org.junit.Assert.assertEquals;

import com.base.domain.entities.LRRNotificationMYM;

import org.junit.Test;

/** The LRR notification chosen in the settings gives the subscription bit and name the app subscribes with. */
public class LRRNotificationDataSourceImplTest {

    @Test
    public void typeMapsToItsSubscriptionBitAndOthersToChargeFinished() {
        LRRNotificationDataSourceImpl source = new LRRNotificationDataSourceImpl();
        // With no type set yet, the bit is 8.
        assertEquals(Byte.valueOf((byte) 8), source.getData());

        source.setLRRNotificationType(LRRNotificationMYM.CHARGE_INTERRUPTED);
        assertEquals(Byte.valueOf((byte) 2), source.getData());
        assertEquals("Charge interrupted", source.getNotifyName());

        source.setLRRNotificationType(LRRNotificationMYM.PRECOND_INTERRUPTED);
        assertEquals(Byte.valueOf((byte) 1), source.getData());
        // A null type falls back to the charge-finished name, as any type without its own mapping
        // does.
        source.setLRRNotificationType(null);
        assertEquals("Charge finished", source.getNotifyName());
    }
}
