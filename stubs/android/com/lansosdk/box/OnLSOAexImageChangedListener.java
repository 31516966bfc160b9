// Stand-in for the LanSong video SDK's (com.lansosdk) OnLSOAexImageChangedListener, which can't be had: listener only.
package com.lansosdk.box;

import com.lansosdk.aex.LSOAexImage;

public interface OnLSOAexImageChangedListener {
    void onAexPlayerAexImageChanged(int index, LSOAexImage aexImage);
}
