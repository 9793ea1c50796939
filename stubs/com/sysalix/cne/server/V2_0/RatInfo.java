/*
 * Stand-in for the HIDL-generated struct RatInfo of the CND server interface
 * com.sysalix.cne.server@2.0, which no registry serves: only the fields that this project uses.
 */
package com.sysalix.cne.server.V2_0;

public final class RatInfo {
    public int netType;
    public int subType;
    public int networkState;
    public String ipAddr;
    public String ipAddrV6;
    public String iface;
    public String ifaceV6;
    public String timeStamp;
    public boolean isAndroidValidated;
    public long netHdl;
    public int slot;
    public int errorCause;
}
