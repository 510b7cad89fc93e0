package com.teldavex.common.api.response;

import java.util.List;

/**
 * Crop and enhance result: one entry per picture found, each a JPEG as Base64.
 */
public class CropAndEnhanceInfo {
    private List<ImageListDTO> image_list;

    public List<ImageListDTO> getImage_list() {
        return image_list;
    }

    public static class ImageListDTO {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
