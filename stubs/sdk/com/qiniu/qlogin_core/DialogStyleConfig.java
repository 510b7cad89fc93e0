package com.qiniu.qlogin_core;

/**
 * Stand-in for the one-key login SDK's dialog style: size in dp and dim of what lies behind.
 */
public class DialogStyleConfig {
    public int dialogWidth;
    public int dialogHeight;
    public float dialogDimAmount;
}
