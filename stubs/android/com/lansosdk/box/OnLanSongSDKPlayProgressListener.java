// Stand-in for the LanSong video SDK's (com.lansosdk) OnLanSongSDKPlayProgressListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnLanSongSDKPlayProgressListener {
    void onLanSongSDKPlayProgress(long currentTimeUs, int percentage);
}
