// Stand-in for the Umeng one-tap phone login SDK (not served): base of a custom view on the SDK's
// auth page. The stand-in never shows that page, so onViewCreated is never called and there are no
// views to find.
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);

    public <T extends View> T findViewById(int id) {
        return null;
    }
}
