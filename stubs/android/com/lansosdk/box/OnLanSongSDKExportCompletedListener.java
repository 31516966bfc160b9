// Stand-in for the LanSong video SDK's (com.lansosdk) OnLanSongSDKExportCompletedListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnLanSongSDKExportCompletedListener {
    void onLanSongSDKExportCompleted(String dstVideo);
}
