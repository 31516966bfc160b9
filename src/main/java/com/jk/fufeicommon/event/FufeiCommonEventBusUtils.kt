package com.jk.fufeicommon.event

import org.greenrobot.eventbus.EventBus

/**
 * The module's events go through the default bus, where the app's own subscribers listen too.
 */
object FufeiCommonEventBusUtils {

    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @JvmStatic
    fun post(event: FufeiCommonEventMessage<*>) {
        EventBus.getDefault().post(event)
    }
}
