package com.google.ar.core;

import android.app.Activity;
import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

/**
 * Stand-in for the AR services SDK: this machine has no AR, so the device is not capable and no
 * install can be asked for.
 */
public class ArCoreApk {

    private static final ArCoreApk sInstance = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return sInstance;
    }

    public Availability checkAvailability(Context context) {
        return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
    }

    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        throw new UnavailableDeviceNotCompatibleException();
    }

    public enum Availability {
        SUPPORTED_INSTALLED,
        UNSUPPORTED_DEVICE_NOT_CAPABLE;

        public boolean isSupported() {
            return this == SUPPORTED_INSTALLED;
        }
    }

    public enum InstallStatus {
        INSTALLED
    }
}
