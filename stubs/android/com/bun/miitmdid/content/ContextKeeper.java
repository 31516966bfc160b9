// Stand-in for the MSA OAID SDK (vendor AAR, not served): the application context, handed on to
// utilcodex, which finds the running Application itself.
package com.bun.miitmdid.content;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class ContextKeeper {

    public static Context getApplicationContext() {
        return Utils.getApp();
    }
}
