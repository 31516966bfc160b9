/*
 * Event bus contract for posting, sticky posting and subscriber registration; events carry integer
 * tags.
 */
package com.bridatix.common.eventbus;

public interface IBus {
    void post(IEvent event);

    void postSticky(IEvent event);

    void register(Object object);

    void unregister(Object object);

    interface IEvent {
        int getTag();
    }
}
