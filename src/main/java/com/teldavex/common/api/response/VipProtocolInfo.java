/*
 * Reply data of WebApi.getVipProtocolInfo, split into two nested objects: protocol, with a text,
 * an href and an int select, and text_info, holding up to four privilege strings. Fields are
 * declared after their accessors, which changes nothing for Java or Gson.
 */
package com.teldavex.common.api.response;

import com.google.gson.annotations.SerializedName;

public class VipProtocolInfo {

    public ProtocolDTO getProtocol() {
        return protocol;
    }

    public void setProtocol(ProtocolDTO protocol) {
        this.protocol = protocol;
    }

    public TextInfoDTO getText_info() {
        return text_info;
    }

    public void setText_info(TextInfoDTO text_info) {
        this.text_info = text_info;
    }

    private ProtocolDTO protocol;
    private TextInfoDTO text_info;

    /**
     * Nested types are static so Gson can create them without an enclosing VipProtocolInfo
     * instance.
     */
    public static class ProtocolDTO {

        private String text;
        private String href;
        /**
         * select is a raw int whose values are not interpreted here.
         */
        private int select;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }
    }

    /**
     * Java field names cannot be bare digits, so each privilege field carries a SerializedName. A
     * key beyond "4" has no field and is dropped, and a missing key leaves its field null.
     */
    public static class TextInfoDTO {

        // Privilege texts arrive under numeric keys "1".."4"
        @SerializedName("1")
        private String privilege_one;
        @SerializedName("2")
        private String privilege_two;
        @SerializedName("3")
        private String privilege_three;
        @SerializedName("4")
        private String privilege_four;

        public String getPrivilege_one() {
            return privilege_one;
        }

        public void setPrivilege_one(String privilege_one) {
            this.privilege_one = privilege_one;
        }

        public String getPrivilege_two() {
            return privilege_two;
        }

        public void setPrivilege_two(String privilege_two) {
            this.privilege_two = privilege_two;
        }

        public String getPrivilege_three() {
            return privilege_three;
        }

        public void setPrivilege_three(String privilege_three) {
            this.privilege_three = privilege_three;
        }

        public String getPrivilege_four() {
            return privilege_four;
        }

        public void setPrivilege_four(String privilege_four) {
            this.privilege_four = privilege_four;
        }
    }
}
