/*
 * Returns the device manufacturer string from Build.
 */
package com.core.libcommon.utils;

import android.os.Build;

public final class DeviceUtils {

    /** 设备厂商，如 Xiaomi */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
