/*
 * Stand-in for the HIDL-generated struct JrttResult of the CND server interface
 * com.sysalix.cne.server@2.0, which no registry serves: only the fields that this project uses.
 */
package com.sysalix.cne.server.V2_0;

public final class JrttResult {
    public int result;
    public int jrttMillis;
    public int getTsSeconds;
    public int getTsMillis;
}
