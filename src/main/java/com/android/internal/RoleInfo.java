/*
 * An immutable role record set by the game. RiskReportTask copies each field into the report's
 * "role" object under the keys user_id, role, game_classify, service_name, platform_rank and
 * operating_time.
 */
package com.android.internal;

/**
 * Role information sent with risk reports.
 */
public class RoleInfo {
    public final String userId;
    public final String role;
    public final String gameClassify;
    public final String serviceName;
    public final String platformRank;
    public final String operatingTime;

    public RoleInfo(String userId, String role, String gameClassify, String serviceName, String platformRank, String operatingTime) {
        this.userId = userId;
        this.role = role;
        this.gameClassify = gameClassify;
        this.serviceName = serviceName;
        this.platformRank = platformRank;
        this.operatingTime = operatingTime;
    }
}
