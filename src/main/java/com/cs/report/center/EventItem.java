package com.cs.report.center;

/**
 * One report-center event: the action id and event id the server files it under, a value, the
 * register referer, a free-text reason and whether device identifiers may be collected for it.
 */
public class EventItem {
    public int actionId;
    public String eventId;
    public int actionValue;
    public String registerReferer;
    public String reason;
    public boolean collectDeviceInfo;

    public EventItem(int actionId, String eventId, int actionValue, String registerReferer, String reason, boolean collectDeviceInfo) {
        this.actionId = actionId;
        this.eventId = eventId;
        this.actionValue = actionValue;
        this.registerReferer = registerReferer;
        this.reason = reason;
        this.collectDeviceInfo = collectDeviceInfo;
    }

    @Override
    public String toString() {
        return "EventItem{actionId=" + actionId + ", eventId='" + eventId + "', actionValue=" + actionValue
                + ", registerReferer='" + registerReferer + "', reason='" + reason + "', collectDeviceInfo=" + collectDeviceInfo + "}";
    }
}
