// Stand-in for the LanSong video SDK's (com.lansosdk) OnAexImageSelectedListener, which can't be had: listener only.
package com.lansosdk.box;

import com.lansosdk.aex.LSOAexImage;

public interface OnAexImageSelectedListener {
    void onSelected(LSOAexImage aexImage);

    void onCancel();
}
