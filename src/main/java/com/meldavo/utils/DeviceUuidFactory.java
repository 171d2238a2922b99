/*
 * Reads the id from a private preferences file, and the first time none is found creates a random
 * UUID and stores it, so later calls return the same string.
 */
package com.meldavo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id of this device (this installation): made once at random and kept in its own
 * preferences file.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    /**
     * Synchronized on the class, so two threads asking at the same time cannot store two different
     * ids.
     */
    public static synchronized String getDeviceUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String uuid = prefs.getString(PREFS_DEVICE_ID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
        }
        return uuid;
    }
}
