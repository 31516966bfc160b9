// Stand-in for the picture-selector helper of PictureSelector (not served). A template video goes
// to the app's own multi-picker, which fills the template's slots and opens the editor; a single
// picture is chosen with the system picker (PickPictureActivity) and handed to the target screen.
package com.luck.picture.lib.tools;

import android.app.Activity;
import android.content.Intent;

public class SelectPicUtils {

    /** The app's picker that fills the AE template slots, then starts AEEditMediaActivity. */
    private static final String AE_PICKER = "com.example.demolibrary.demo.AESelectPicActivity";

    /**
     * isVideo: pick the pictures for the AE video template in LSOUISource, then open its editor
     * (the only target used with it). Otherwise pick one picture and start target with its path.
     */
    public static void launchActivity(Activity activity, boolean isVideo, Class<?> target) {
        if (activity == null) {
            return;
        }
        if (isVideo) {
            Intent intent = new Intent().setClassName(activity, AE_PICKER);
            intent.putExtra("isVideo", true);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, PickPictureActivity.class);
            intent.putExtra(PickPictureActivity.EXTRA_TARGET, target.getName());
            activity.startActivity(intent);
        }
    }
}
