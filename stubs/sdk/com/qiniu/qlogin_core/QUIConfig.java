package com.qiniu.qlogin_core;

/**
 * Stand-in for the one-key login SDK's UI settings.
 */
public class QUIConfig {
    public LoginPage loginPage;
}
