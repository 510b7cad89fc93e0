/*
 * Reply data of WebApi.getVipDiscountInfo: three description strings named by position (left1,
 * left2, right1) and an end_time.
 */
package com.teldavex.common.api.response;

public class VipDiscountInfo {

    private String left1_desc;
    private String left2_desc;
    private String right1_desc;
    /**
     * end_time is an int, so it holds values only up to 2147483647, and a larger number would not
     * fit this field.
     */
    private int end_time;

    public String getLeft1_desc() {
        return left1_desc;
    }

    public void setLeft1_desc(String left1_desc) {
        this.left1_desc = left1_desc;
    }

    public String getLeft2_desc() {
        return left2_desc;
    }

    public void setLeft2_desc(String left2_desc) {
        this.left2_desc = left2_desc;
    }

    public String getRight1_desc() {
        return right1_desc;
    }

    public void setRight1_desc(String right1_desc) {
        this.right1_desc = right1_desc;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }
}
