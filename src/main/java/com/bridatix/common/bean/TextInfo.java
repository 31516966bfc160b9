package com.bridatix.common.bean;

/**
 * Text of a subtitle layer, kept as the layer's user object.
 */
public class TextInfo {
    private String content;

    public TextInfo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
