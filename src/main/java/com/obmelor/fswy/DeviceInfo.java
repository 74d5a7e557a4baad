/*
 * Stateless static helpers read hardware figures. getCPUMaxFreqKHz scans the per-core sysfs
 * frequency files and keeps the largest value, and getTotalMemory asks ActivityManager for the
 * system's memory total.
 */
package com.obmelor.fswy;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceInfo {

    /**
     * Highest cpuinfo_max_freq over all cores, in kHz; -1 when none can be read.
     */
    public static int getCPUMaxFreqKHz() {
        int maxFreq = -1;
        // Cores are numbered 0 to cores-1. For example, with maxima of 1800000 and 2400000 across
        // eight cores, the result is 2400000, that is 2.4 GHz.
        int cores = Runtime.getRuntime().availableProcessors();
        for (int i = 0; i < cores; i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!file.exists()) {
                continue;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line = reader.readLine();
                if (line != null) {
                    // A non-numeric line throws NumberFormatException, which the catch below
                    // swallows, so that core is skipped.
                    int freq = Integer.parseInt(line.trim());
                    if (freq > maxFreq) {
                        maxFreq = freq;
                    }
                }
            } catch (Exception e) {
                // unreadable core: skip it
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return maxFreq;
    }

    /**
     * Total RAM in bytes as the system reports it.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object, so totalMem is valid only after this call;
        // context must not be null.
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
