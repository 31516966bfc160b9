package com.bridatix.common.eventbus.event;

import com.bridatix.common.eventbus.IBus;

/**
 * Asks the home screen to show the tab at position.
 */
public class EventBackHome implements IBus.IEvent {

    private int position;

    public EventBackHome(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getTag() {
        return 1;
    }
}
