// Stand-in for the LanSong video SDK's (com.lansosdk) OnLanSongSDKErrorListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnLanSongSDKErrorListener {
    void onLanSongSDKError(int errorType);
}
