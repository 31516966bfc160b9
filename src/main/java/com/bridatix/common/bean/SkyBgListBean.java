package com.bridatix.common.bean;

/**
 * Answer of api/sky_bg/get_list2.
 */
public class SkyBgListBean {

    public static class BgListDTO {
        private String icon;
        private boolean checked;

        public String getIcon() {
            return icon;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}
