// Stand-in for the LanSong video SDK's (com.lansosdk) videoeditor.LanSoEditor, which can't be had.
// There is no SDK to license: initSDK makes no key and checks none.
package com.lansosdk.videoeditor;

import android.content.Context;

public class LanSoEditor {

    public static void initSDK(Context context, String keyAssetName) {
    }
}
