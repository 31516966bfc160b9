// Stand-in for the LanSong video SDK's (com.lansosdk) OnLanSongSDKTimeChangedListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnLanSongSDKTimeChangedListener {
    void onLanSongSDKTimeChanged(long currentTimeUs, int percentage);
}
