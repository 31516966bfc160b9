// Stand-in for the LanSong video SDK's (com.lansosdk) box.LSOAudio, which can't be had: a plain
// holder of an audio clip's times. Nothing is played.
package com.lansosdk.box;

public class LSOAudio {

    private long cutStartUs;
    private long cutEndUs;
    private long startTimeFromPlayer;

    public long getCutStartUs() {
        return cutStartUs;
    }

    public long getCutEndUs() {
        return cutEndUs;
    }

    public long getStartTimeFromPlayer() {
        return startTimeFromPlayer;
    }

    public void setStartTimeFromPlayer(long timeUs) {
        startTimeFromPlayer = timeUs;
    }
}
