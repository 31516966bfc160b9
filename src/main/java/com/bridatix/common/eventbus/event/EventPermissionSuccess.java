/*
 * Event with no payload implementing IBus.IEvent, whose getTag always returns 10.
 */
package com.bridatix.common.eventbus.event;

import com.bridatix.common.eventbus.IBus;

public class EventPermissionSuccess implements IBus.IEvent {
    @Override
    public int getTag() {
        return 10;
    }
}
