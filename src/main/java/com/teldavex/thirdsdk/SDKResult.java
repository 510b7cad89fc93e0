package com.teldavex.thirdsdk;

/**
 * What an outside SDK answered: a status word (success, user_cancel, ...) and its details.
 */
public class SDKResult {
    private final String status;
    private final String result;
    private final String memo;

    public SDKResult(String status) {
        this(status, null, null);
    }

    public SDKResult(String status, String result) {
        this(status, result, null);
    }

    public SDKResult(String status, String result, String memo) {
        this.status = status;
        this.result = result;
        this.memo = memo;
    }

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
