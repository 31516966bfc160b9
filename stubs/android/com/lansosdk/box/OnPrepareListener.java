// Stand-in for the LanSong video SDK's (com.lansosdk) OnPrepareListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnPrepareListener {
    void onPercent(int percent);

    void onSuccess(boolean ret);
}
