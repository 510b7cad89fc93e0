package com.teldavex.hsm.wxapi;

/**
 * The entry that the messaging app's SDK answers a pay request through; it is handled the same
 * way as a sign-in answer.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
