/*
 * Stand-in for the HIDL-generated struct RssiOffloadMsg of the CND server interface
 * com.sysalix.cne.server@2.0, which no registry serves: only the fields that this project uses.
 */
package com.sysalix.cne.server.V2_0;

public final class RssiOffloadMsg {
    public String profileName;
    public String operatorName;
    public int rssiHigh;
    public int rssiLow;
}
