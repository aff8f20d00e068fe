// Stand-in for the Nokia phone API (com.nokia.mid.ui), which no registry serves: the vibra is the
// phone's, so this only reports what was asked.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void startVibra(int freq, long duration) {
        System.out.println("[vibra] frequency " + freq + ", " + duration + " ms");
    }
}
