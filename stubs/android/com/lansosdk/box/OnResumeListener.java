// Stand-in for the LanSong video SDK's (com.lansosdk) OnResumeListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnResumeListener {
    void onResume();
}
