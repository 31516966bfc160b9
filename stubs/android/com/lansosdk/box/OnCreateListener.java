// Stand-in for the LanSong video SDK's (com.lansosdk) OnCreateListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnCreateListener {
    void onCreate();
}
