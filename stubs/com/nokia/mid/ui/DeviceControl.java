package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl. There is no backlight or vibrator to drive: it
 * only keeps what the device was last asked for.
 */
public class DeviceControl {

    private static int lightLevel = -1;

    private static long vibraDuration;

    public static void setLights(int num, int level) {
        lightLevel = level;
    }

    public static void startVibra(int freq, long duration) {
        vibraDuration = duration;
    }
}
