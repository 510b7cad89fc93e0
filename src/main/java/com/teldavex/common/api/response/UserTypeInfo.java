/*
 * Holds the user type as an int, which stays 0 unless the response fills it.
 */
package com.teldavex.common.api.response;

public class UserTypeInfo {
    private int user_type;

    public int getUser_type() {
        return user_type;
    }
}
