package com.google.ar.core.exceptions;

/**
 * Stand-in for the AR services SDK's error: the user declined to install the AR services.
 */
public class UnavailableUserDeclinedInstallationException extends Exception {
}
