// Stand-in for the LanSong video SDK's (com.lansosdk) box.LSOEffect, which can't be had: a plain
// holder of an effect's times. Nothing is rendered.
package com.lansosdk.box;

public class LSOEffect {

    private long displayDurationUs;
    private long startTimeOfComp;

    public long getDisplayDurationUs() {
        return displayDurationUs;
    }

    public void setDisplayDurationUs(long durationUs) {
        displayDurationUs = durationUs;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setStartTimeOfComp(long timeUs) {
        startTimeOfComp = timeUs;
    }
}
