package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the messaging app SDK's request.
 */
public abstract class BaseReq {
    public abstract int getType();
}
