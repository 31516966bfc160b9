// Stand-in for the LanSong video SDK's (com.lansosdk) box.LSOAudioLayer, which can't be had: a
// plain holder of an audio layer's times. Nothing is played.
package com.lansosdk.box;

public class LSOAudioLayer {

    private long cutStartTimeUs;
    private long cutEndTimeUs;
    private long displayDurationUs;
    private long startTimeOfComp;
    private boolean looping;

    public long getCutStartTimeUs() {
        return cutStartTimeUs;
    }

    public long getCutEndTimeUs() {
        return cutEndTimeUs;
    }

    public void setCutDurationUs(long startUs, long endUs) {
        cutStartTimeUs = startUs;
        cutEndTimeUs = endUs;
    }

    public long getDisplayDurationUs() {
        return displayDurationUs;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setStartTimeOfComp(long timeUs) {
        startTimeOfComp = timeUs;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
