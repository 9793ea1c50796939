/*
 * Stand-in for the HIDL-generated struct DumpableResult of the CND server interface
 * com.sysalix.cne.server@2.0, which no registry serves: only the fields that this project uses.
 */
package com.sysalix.cne.server.V2_0;

import java.util.ArrayList;

public final class DumpableResult {
    public final ArrayList<String> logs = new ArrayList<String>();
}
