package com.teldavex.common.api.response;

/**
 * Visitor registration answer. An id of 0 or below means no valid user.
 */
public class UserInfo {
    private UserInfoDTO user_info;

    public UserInfoDTO getUser_info() {
        return user_info;
    }

    /**
     * openid is set only for a WeChat login; phone only once a phone is bound.
     */
    public static class UserInfoDTO {
        private int id;
        private String nickname;
        private String phone;
        private String openid;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getOpenid() {
            return openid;
        }
    }
}
