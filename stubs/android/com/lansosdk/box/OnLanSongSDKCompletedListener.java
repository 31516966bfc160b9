// Stand-in for the LanSong video SDK's (com.lansosdk) OnLanSongSDKCompletedListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnLanSongSDKCompletedListener {
    void onLanSongSDKCompleted(String dstPath);
}
