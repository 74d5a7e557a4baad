package com.obmelor.fswy.permissions;

import java.util.List;

/**
 * Result of XXPermissions.request.
 */
public interface OnPermission {

    /**
     * Some or all permissions are granted; isAll is true when none was refused.
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * Some permissions were refused; quick is true when every refused one is refused for good
     * ("don't ask again"), so only the settings screen can grant it.
     */
    void noPermission(List<String> denied, boolean quick);
}
