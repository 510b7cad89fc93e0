package com.tencent.mm.opensdk.constants;

/**
 * Stand-in for the messaging app SDK's constants: the refresh broadcast and the request types.
 */
public final class ConstantsAPI {
    public static final String ACTION_REFRESH_WXAPP = "com.tencent.mm.opensdk.ACTION_REFRESH_WXAPP";
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 2;

    private ConstantsAPI() {
    }
}
