// Stand-in for the Umeng one-tap phone login SDK (not served): the look of the auth page. The
// stand-in never shows that page, so the settings are accepted and dropped.
package com.umeng.umverify.view;

public class UMAuthUIConfig {

    private UMAuthUIConfig() {
    }

    public static class Builder {
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setCheckboxHidden(boolean hidden) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setNavReturnImgPath(String path) { return this; }
        public Builder setStatusBarHidden(boolean hidden) { return this; }
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setStatusBarUIFlag(int flag) { return this; }
        public Builder setLightColor(boolean light) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogoOffsetY(int offset) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setSloganText(String text) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setSloganOffsetY(int offset) { return this; }
        public Builder setSwitchAccText(String text) { return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }
        public Builder setAuthPageActIn(String enterAnim, String exitAnim) { return this; }
        public Builder setAuthPageActOut(String enterAnim, String exitAnim) { return this; }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig();
        }
    }
}
