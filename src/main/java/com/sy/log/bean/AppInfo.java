package com.sy.log.bean;

/**
 * A user-installed app: label, package name and install/update times (ms).
 */
public class AppInfo {
    private String label;
    private String package_name;
    private long firstInstallTime;
    private long lastUpdateTime;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String toString() {
        return "{label=" + label + ", package_name=" + package_name + ", firstInstallTime=" + firstInstallTime
                + ", lastUpdateTime=" + lastUpdateTime + "}";
    }
}
