/*
 * Event carrying one string code, set in the constructor and read through getCode; getTag always
 * returns 10.
 */
package com.bridatix.common.eventbus.event;

import com.bridatix.common.eventbus.IBus;

public class EventWxLoginSucc implements IBus.IEvent {

    private String code;


    public String getCode() {
        return code;
    }

    public EventWxLoginSucc(String code) {
        this.code = code;
    }

    @Override
    public int getTag() {
        return 10;
    }

}
