// Stand-in for the LanSong video SDK's (com.lansosdk) OnCompressListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnCompressListener {
    void onPercent(int percent);

    void onSuccess(boolean ret);
}
