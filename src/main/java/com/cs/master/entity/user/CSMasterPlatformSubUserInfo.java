/*
 * Plain mutable bean that the game fills before submitUserInfo; every field starts as null or zero
 * and nothing is checked. roleCTime is a long, and the example game sets it in seconds, as
 * currentTimeMillis divided by 1000. The tests expect gameLevel to reach the channel under the
 * name roleLevel and the other five fields under their own names.
 */
package com.cs.master.entity.user;

/** The game's role, as submitted with a role event. */
public class CSMasterPlatformSubUserInfo {
    private String roleId;
    private String roleName;
    private String gameLevel;
    private long roleCTime;
    private String zoneId;
    private String zoneName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
