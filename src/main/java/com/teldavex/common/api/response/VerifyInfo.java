package com.teldavex.common.api.response;

/**
 * The SMS code answer carries nothing the app reads; only its code matters.
 */
public class VerifyInfo {
}
