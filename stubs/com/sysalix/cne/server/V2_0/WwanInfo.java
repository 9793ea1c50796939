/*
 * Stand-in for the HIDL-generated struct WwanInfo of the CND server interface
 * com.sysalix.cne.server@2.0, which no registry serves: only the fields that this project uses.
 */
package com.sysalix.cne.server.V2_0;

public final class WwanInfo {
    public final RatInfo ratInfo = new RatInfo();
    public int signalStrength;
    public boolean roaming;
    public String mccMnc;
}
