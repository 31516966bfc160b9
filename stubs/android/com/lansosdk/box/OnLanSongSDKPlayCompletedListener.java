// Stand-in for the LanSong video SDK's (com.lansosdk) OnLanSongSDKPlayCompletedListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnLanSongSDKPlayCompletedListener {
    void onLanSongSDKPlayCompleted();
}
