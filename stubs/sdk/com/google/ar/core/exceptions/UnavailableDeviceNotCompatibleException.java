package com.google.ar.core.exceptions;

/**
 * Stand-in for the AR services SDK's error: this device cannot run AR.
 */
public class UnavailableDeviceNotCompatibleException extends Exception {
}
