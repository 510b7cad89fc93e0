/*
 * Holds four fixed description strings as shared constants.
 */
package com.teldavex.core.constants;

public class NetworkConstants {
    public static final String SUCCESS_DESC = "成功";
    public static final String DATA_IS_NULL_DESC = "数据为空";
    public static final String UNKNOWN_ERROR_DESC = "未知错误";
    public static final String NETWORK_ERROR_DESC = "网络异常，请检查网络后重试";
}
