// Stand-in for the LanSong video SDK's (com.lansosdk) OnAexTextSelectedListener, which can't be had: listener only.
package com.lansosdk.box;

import com.lansosdk.aex.LSOAexText;

public interface OnAexTextSelectedListener {
    void onSelected(LSOAexText aexText);

    void onCancel();
}
