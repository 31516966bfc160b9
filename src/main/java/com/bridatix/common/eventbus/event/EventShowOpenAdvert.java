/*
 * Event with no payload implementing IBus.IEvent, whose getTag always returns 0.
 */
package com.bridatix.common.eventbus.event;

import com.bridatix.common.eventbus.IBus;

public class EventShowOpenAdvert implements IBus.IEvent {
    @Override
    public int getTag() {
        return 0;
    }
}
