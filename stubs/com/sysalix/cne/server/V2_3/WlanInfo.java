/*
 * Stand-in for the HIDL-generated struct WlanInfo of the CND server interface
 * com.sysalix.cne.server@2.3, which no registry serves: only the fields that this project uses.
 */
package com.sysalix.cne.server.V2_3;

public final class WlanInfo {
    public final com.sysalix.cne.server.V2_2.WlanInfo base = new com.sysalix.cne.server.V2_2.WlanInfo();
    public int wifiSwitchState;
}
