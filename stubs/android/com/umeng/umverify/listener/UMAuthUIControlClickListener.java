// Stand-in for the Umeng one-tap phone login SDK (not served): clicks on the SDK's auth page.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {

    void onClick(String code, Context context, String jsonObj);
}
