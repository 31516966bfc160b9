/*
 * Lazily creates one IBus wrapper around greenrobot's default EventBus and returns the same one on
 * every call. register and unregister check isRegistered first, so registering twice or
 * unregistering an object that was never registered does nothing instead of throwing.
 */
package com.bridatix.common.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands out the app's one event bus: greenrobot's default EventBus, so subscribers use its
 * {@code @Subscribe} methods.
 */
public class BusFactory {

    private static IBus bus;

    /**
     * Synchronized so two threads cannot each build a wrapper.
     */
    public static synchronized IBus getBus() {
        if (bus == null) {
            bus = new EventBusImpl();
        }
        return bus;
    }

    private static class EventBusImpl implements IBus {
        @Override
        public void post(IEvent event) {
            EventBus.getDefault().post(event);
        }

        @Override
        public void postSticky(IEvent event) {
            EventBus.getDefault().postSticky(event);
        }

        @Override
        public void register(Object object) {
            if (!EventBus.getDefault().isRegistered(object)) {
                EventBus.getDefault().register(object);
            }
        }

        @Override
        public void unregister(Object object) {
            if (EventBus.getDefault().isRegistered(object)) {
                EventBus.getDefault().unregister(object);
            }
        }
    }
}
