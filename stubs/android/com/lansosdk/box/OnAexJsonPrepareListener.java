// Stand-in for the LanSong video SDK's (com.lansosdk) OnAexJsonPrepareListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnAexJsonPrepareListener {
    void onPrepared(boolean isOk, String info);
}
