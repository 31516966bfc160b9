/*
 * Read-only holder for a parsed animation description. There are no setters and no constructor, so
 * values arrive only through reflection-based JSON parsing, and a field the file leaves out stays
 * null, or 0 for frameDuration.
 */
package com.bridatix.common.bean;

import java.util.List;

/**
 * The animation description (a .json file) inside a picture template: background, frame
 * duration, stickers and where the user's photo or cutout goes.
 */
public class AnimJsonBean {
    private String backgroundImageFilename;
    private int frameDuration;
    private List<ForegroundImageDTO> foregroundImage;
    private List<CutoutImageDTO> cutoutImage;
    private LocationDTO photoLocation;

    public String getBackgroundImageFilename() {
        return backgroundImageFilename;
    }

    public int getFrameDuration() {
        return frameDuration;
    }

    public List<ForegroundImageDTO> getForegroundImage() {
        return foregroundImage;
    }

    public List<CutoutImageDTO> getCutoutImage() {
        return cutoutImage;
    }

    public LocationDTO getPhotoLocation() {
        return photoLocation;
    }

    public static class ForegroundImageDTO {
        private String filename;
        /**
         * A String rather than a boolean; it is kept as the JSON gives it.
         */
        private String editable;
        private LocationDTO location;

        public String getFilename() {
            return filename;
        }

        public String getEditable() {
            return editable;
        }

        public LocationDTO getLocation() {
            return location;
        }
    }

    public static class CutoutImageDTO {
        /**
         * Boxed Integer, so a missing coordinate reads as null, and unboxing it without a check
         * throws NullPointerException.
         */
        private Integer x;
        private Integer y;

        public Integer getX() {
            return x;
        }

        public Integer getY() {
            return y;
        }
    }

    public static class LocationDTO {
        /**
         * Boxed like CutoutImageDTO's coordinates: an absent left or top is null, not 0.
         */
        private Integer left;
        private Integer top;

        public Integer getLeft() {
            return left;
        }

        public Integer getTop() {
            return top;
        }
    }
}
