/*
 * Holds the sky background list from the server. Each entry has an icon and a checked flag that
 * setChecked changes in place.
 */
package com.bridatix.common.bean;

import java.util.List;

/**
 * Answer of api/sky_bg/get_list2.
 */
public class SkyBgListBean {
    private List<BgListDTO> bgList;

    public List<BgListDTO> getBgList() {
        return bgList;
    }

    public static class BgListDTO {
        private String icon;
        /**
         * With a setter, the list itself can record which entries are selected.
         */
        private boolean checked;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
