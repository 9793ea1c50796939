/*
 * Stand-in for the HIDL-generated struct CertificateType of the CND constants interface
 * com.sysalix.cne.constants@2.1, which no registry serves: only the fields that this project uses.
 */
package com.sysalix.cne.constants.V2_1;

import java.util.ArrayList;

public final class CertificateType {
    public final ArrayList<Byte> encodedCert = new ArrayList<Byte>();
    public String alias;
}
