/*
 * Stand-in for the HIDL-generated struct IcdStartMsg of the CND server interface
 * com.sysalix.cne.server@2.0, which no registry serves: only the fields that this project uses.
 */
package com.sysalix.cne.server.V2_0;

public final class IcdStartMsg {
    public String uri;
    public String httpuri;
    public String bssid;
    public int timeout;
    public int tid;
}
