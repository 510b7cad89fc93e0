package com.qiniu.qlogin_core;

/**
 * Stand-in for the one-key login SDK's extra privacy link: its text, colour and url.
 */
public class Privacy {
    public final String text;
    public final int color;
    public final String url;

    public Privacy(String text, int color, String url) {
        this.text = text;
        this.color = color;
        this.url = url;
    }
}
