package com.bridatix.common.util;

import android.content.Context;

import com.bridatix.common.bean.PhotoAlbumBean;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.box.LSOAexModule;

/** Hands the chosen template, its AE module and the slot being cropped between the screens. */
public class LSOUISource {
    private static LSOUISource instance;

    public PhotoAlbumBean.DataBean data;
    public LSOAexModule mLsoAexModule;
    public LSOAexImage aexImage;

    public static synchronized LSOUISource getInstance(Context context) {
        if (instance == null) {
            instance = new LSOUISource();
        }
        return instance;
    }

    /** Releases the module and forgets everything held. */
    public void release() {
        if (mLsoAexModule != null) {
            mLsoAexModule.release();
            mLsoAexModule = null;
        }
        aexImage = null;
        data = null;
    }
}
