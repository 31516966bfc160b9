// Stand-in for the LanSong video SDK's (com.lansosdk) OnAddPathListener, which can't be had: listener only.
package com.lansosdk.box;

public interface OnAddPathListener {
    void onPercent(int percent);

    void onSuccess(Object object, boolean ret);
}
