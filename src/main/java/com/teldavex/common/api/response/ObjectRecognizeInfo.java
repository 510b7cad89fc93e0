/*
 * Read-only shape of one recognition match. Nothing in the class sets its fields; they are only
 * read back through getters, and the encyclopedia details sit in the nested BaikeInfoDTO.
 */
package com.teldavex.common.api.response;

/**
 * One plant or animal match. score arrives as text and is parsed by the caller.
 */
public class ObjectRecognizeInfo {
    private String name;
    private String score;
    private BaikeInfoDTO baike_info;

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    /**
     * Null unless the response supplied it, since the field has no default value.
     */
    public BaikeInfoDTO getBaike_info() {
        return baike_info;
    }

    /**
     * Encyclopedia details for the match: a page link, a picture link and a description, all plain
     * strings as received.
     */
    public static class BaikeInfoDTO {
        private String baike_url;
        private String image_url;
        private String description;

        public String getBaike_url() {
            return baike_url;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getDescription() {
            return description;
        }
    }
}
