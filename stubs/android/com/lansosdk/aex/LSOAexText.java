// Stand-in for the LanSong video SDK's (com.lansosdk) aex.LSOAexText, which can't be had: one text
// layer of an After-Effects (Bodymovin json) template and the text chosen to replace it.
package com.lansosdk.aex;

public class LSOAexText {

    /** Position of the text in the template's text list. */
    public final int index;
    /** The template's own text. */
    public final String originalText;

    private String updateText;

    public LSOAexText(int index, String originalText) {
        this.index = index;
        this.originalText = originalText;
    }

    public void updateText(String text) {
        updateText = text;
    }

    /** The replacing text, or null while the template's own text is kept. */
    public String getUpdateText() {
        return updateText;
    }
}
