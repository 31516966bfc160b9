// Stand-in for the LanSong video SDK's (com.lansosdk) OnLanSongSDKExportProgressListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnLanSongSDKExportProgressListener {
    void onLanSongSDKExportProgress(long currentTimeUs, int percentage);
}
