/*
 * Reply data of WebApi.saveUseRecord with two counters, used_counts and valid_counts, both plain
 * ints that stay 0 when not set; nothing here relates one to the other.
 */
package com.teldavex.common.api.response;

public class UseRecordInfo {
    private int used_counts;
    private int valid_counts;

    public int getUsed_counts() {
        return used_counts;
    }

    public void setUsed_counts(int used_counts) {
        this.used_counts = used_counts;
    }

    public int getValid_counts() {
        return valid_counts;
    }

    public void setValid_counts(int valid_counts) {
        this.valid_counts = valid_counts;
    }
}
