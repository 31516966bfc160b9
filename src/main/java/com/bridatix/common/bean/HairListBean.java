package com.bridatix.common.bean;

/**
 * Answer of api/sky_bg/hair_list2.
 */
public class HairListBean {

    public static class HairListDTO {
        private String demo;
        private boolean checked;

        public String getDemo() {
            return demo;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}
