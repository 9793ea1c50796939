/*
 * Stand-in for the HIDL-generated struct WlanInfo of the CND server interface
 * com.sysalix.cne.server@2.2, which no registry serves: only the fields that this project uses.
 */
package com.sysalix.cne.server.V2_2;

import com.sysalix.cne.server.V2_0.RatInfo;

import java.util.ArrayList;

public final class WlanInfo {
    public final RatInfo ratInfo = new RatInfo();
    public int freqBand;
    public int wifiState;
    public int rssi;
    public String ssid;
    public String bssid;
    public String countryCode;
    public final ArrayList<String> dnsInfo = new ArrayList<String>();
}
