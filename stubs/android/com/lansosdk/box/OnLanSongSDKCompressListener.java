// Stand-in for the LanSong video SDK's (com.lansosdk) OnLanSongSDKCompressListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnLanSongSDKCompressListener {
    void onCompressProgress(int compressedResCount, int currentPercentage, int totalPercentage);

    void onCompressCompleted();
}
