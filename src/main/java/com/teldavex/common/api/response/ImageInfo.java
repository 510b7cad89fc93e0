package com.teldavex.common.api.response;

/**
 * A processed picture, JPEG as Base64.
 */
public class ImageInfo {
    private String image;

    public String getImage() {
        return image;
    }
}
