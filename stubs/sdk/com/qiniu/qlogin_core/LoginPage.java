package com.qiniu.qlogin_core;

import java.util.List;

/**
 * Stand-in for the one-key login SDK's page settings: the app's own layout, the dialog style,
 * the tip for an unticked login and the privacy text (a format taking the carrier's terms title
 * and the extra privacy texts).
 */
public class LoginPage {
    public int customLayoutID;
    public DialogStyleConfig dialogStyleConfig;
    public String checkTipText;
    public String privacyTextTip;
    public List<Privacy> privacyList;
    public PrivacyClickListener privacyClickListener;
}
