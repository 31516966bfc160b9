/*
 * Holds the entries of the answer. Each entry's demo comes from the JSON, and checked is false
 * unless set, with setters so the screen can mark one choice.
 */
package com.bridatix.common.bean;

import java.util.List;

/**
 * Answer of api/sky_bg/hair_list2.
 */
public class HairListBean {
    private List<HairListDTO> hairList;

    public List<HairListDTO> getHairList() {
        return hairList;
    }

    public static class HairListDTO {
        private String demo;
        private boolean checked;

        public String getDemo() {
            return demo;
        }

        public void setDemo(String demo) {
            this.demo = demo;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
