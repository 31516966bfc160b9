package com.bridatix.common.bean;

/**
 * One cartoon style on the cartoon portrait screen: its sample art, name, result image and
 * whether it is the chosen one.
 */
public class CartoonPortraitsBean {
    private int drawableId;
    private String style;
    private String imagePath;
    private boolean checked;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
