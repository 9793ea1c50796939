/*
 * Defines a two-way contract: outbound notify, send and request methods, each returning a boolean,
 * and inbound events delivered to CndListener subclasses registered through registerListener.
 * Plain holder classes with public, unvalidated fields carry the parameters each way, and their
 * toString methods format them as text. RatInfo is the shared base that WifiInfo and CellularInfo
 * extend, so one status shape serves both Wi-Fi and cellular reports. The slot constants give real
 * indices 1 to 3, with 0 meaning no slot was specified.
 */
package com.sysalix.cne.transport;

import android.net.NetworkInfo;
import android.os.Looper;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public interface CndConnector {
    /**
     * Zero lies outside the range of real slot indices, so a slot argument can state that no slot
     * applies without clashing with SLOT_FIRST_IDX through SLOT_MAX_IDX.
     */
    int SLOT_UNSPECIFIED = 0;
    int SLOT_FIRST_IDX = 1;
    int SLOT_SECOND_IDX = 2;
    int SLOT_THIRD_IDX = 3;
    /**
     * Defined by reference to SLOT_THIRD_IDX rather than a literal 3, so the upper bound stays
     * tied to the last declared index; a loop from SLOT_FIRST_IDX to SLOT_MAX_IDX inclusive visits
     * 1, 2 and 3.
     */
    int SLOT_MAX_IDX = SLOT_THIRD_IDX;

    enum FeatureType {
        WQE, IWLAN
    }

    /**
     * Three values let an unset setting be told apart from an explicit FALSE, for feature values
     * and statuses as well as the IMS profile override.
     */
    enum Ternary {
        TRUE, FALSE, UNSET
    }

    /**
     * Public mutable fields with no checks; any may be null or zero as the caller leaves them.
     */
    class ICDParameters {
        public String uri;
        public String httpURI;
        public String bssid;
        public int timeout;
        public int cookie;

        @Override
        public String toString() {
            // The "s" suffix exists only in the text: timeout 30 prints as "timeout=30s", while
            // the field still holds the plain int 30.
            return "ICDParameters{"
                    + "uri=" + uri
                    + ", httpURI=" + httpURI
                    + ", bssid=" + bssid
                    + ", timeout=" + timeout + "s"
                    + ", cookie=" + cookie
                    + "}";
        }
    }

    class BQEResultParameters {
        public String uri;
        public String bssid;
        public int tput;
        public int s;

        @Override
        public String toString() {
            return "BQEResult{"
                    + "uri=" + uri
                    + ", bssid=" + bssid
                    + ", tput=" + tput + "kb/s"
                    + ", s=" + s
                    + "}";
        }
    }

    class ActiveBQEParameters {
        public String uri;
        public String bssid;
        /**
         * fileSize is a String, so it is carried as given and never parsed or range-checked here.
         */
        public String fileSize;

        @Override
        public String toString() {
            return "ActiveBQEParameters{"
                    + "uri=" + uri
                    + ", bssid=" + bssid
                    + ", fileSize=" + fileSize
                    + "}";
        }
    }

    class NattKeepAliveOffloadParameters {
        public int interval;
        public int srcPort;
        public int dstPort;
        public String dstIpAddr;
        public int subsInfo;

        @Override
        public String toString() {
            return "NattKeepAliveOffloadParameters{"
                    + "interval=" + interval
                    + ", srcPort=" + srcPort
                    + ", dstPort=" + dstPort
                    + ", dstIPAddr=" + dstIpAddr
                    + ", subsInfo=" + subsInfo
                    + "}";
        }
    }

    /**
     * The same reasons are passed to both onApAllowed and onApDisallowed, so a listener has to
     * check which callback fired as well as the reason.
     */
    enum DisallowedApReason {
        DISABLE_CONGESTION,
        DISABLE_CONNECTIVITY,
        DISABLE_DEGRADATION,
        DISABLE_DEFAULT,
        ENABLE_BSSID,
        ENABLE_ALL_BSSIDS
    }

    /**
     * Nothing here enforces high being greater than low; both are stored as given.
     */
    class RssiOffloadParameters {
        public int high;
        public int low;

        @Override
        public String toString() {
            return "RssiOffloadParameters{"
                    + "high=" + high
                    + ", low=" + low
                    + "}";
        }
    }

    enum RatBringupResult {
        SUCCESS, FAILED_SUB_INFO_NOT_READY
    }

    class RatInfo {
        /**
         * These values can overlap across fields: TYPE_WWAN_RCS and SUBTYPE_WLAN_B are both 100
         * and TYPE_WWAN_EIMS and SUBTYPE_WLAN_G are both 101. Only whether the number sits in type
         * or subType tells them apart.
         */
        public static final int TYPE_WWAN_RCS = 100;
        public static final int TYPE_WWAN_EIMS = 101;
        public static final int SUBTYPE_WLAN_B = 100;
        public static final int SUBTYPE_WLAN_G = 101;
        public static final int TYPE_WLAN_SOFTAP = 102;
        /**
         * TYPE_ANY at 253 and TYPE_NONE at 254 sit at the top of the range, away from the 100 to
         * 102 values above.
         */
        public static final int TYPE_ANY = 253;
        public static final int TYPE_NONE = 254;

        public int type;
        public int subType;
        public NetworkInfo.State state;
        public String timestamp;
        public boolean isAndroidValidated;
        public long netHandle;
        /**
         * Comparable with the interface's slot constants: 1 to SLOT_MAX_IDX for a real slot,
         * SLOT_UNSPECIFIED for none.
         */
        public int slotIdx;

        /**
         * Either pair may be left null, and toString then prints "v4=null" or "v6=null".
         */
        public IfaceAddrPair v4;
        public IfaceAddrPair v6;

        @Override
        public String toString() {
            return "RatInfo{"
                    + "type=" + type
                    + ", subType=" + subType
                    + ", state=" + state
                    + ", v4=" + v4
                    + ", v6=" + v6
                    + ", timestamp=" + timestamp
                    + ", isAndroidValidated=" + isAndroidValidated
                    + ", netHandle=" + netHandle
                    + ", slotIdx=" + slotIdx
                    + "}";
        }
    }

    class IfaceAddrPair {
        public String iface = null;
        public String addr  = null;

        /**
         * The no-argument form leaves both iface and addr null.
         */
        public IfaceAddrPair() {}
        public IfaceAddrPair(String iface, String addr) {
            this.iface = iface;
            this.addr = addr;
        }

        @Override
        public String toString() {
            return "IfaceAddrPair{" +
                    "iface=" + iface +
                    ", addr=" + addr +
                    "}";
        }
    }

    /**
     * The int field state hides the inherited NetworkInfo.State field of the same name. Inside
     * WifiInfo a plain reference reads the int, and the inherited value is reached through a
     * RatInfo-typed reference or super.
     */
    class WifiInfo extends RatInfo {
        public enum FreqBand {
            UNKNOWN,
            TWO_GHz,
            FIVE_GHz
        }

        public enum WifiSwitchState {
            UNKNOWN,
            DISABLED,
            ENABLED
        }

        public FreqBand freq;
        /**
         * The text from toString shows both values: the inherited enum comes from
         * super.toString(), and this int follows "WifiInfo{".
         */
        public int state;
        public String ssid;
        public String bssid;
        public int rssi;
        public List<String> dns;
        public String countryCode;
        public WifiSwitchState wifiSwitchState;

        @Override
        public String toString() {
            return super.toString() + " WifiInfo{"
                    + "freq=" + freq
                    + ", state=" + state
                    + ", ssid=" + ssid
                    + ", bssid=" + bssid
                    + ", dns=" + dnsToStr()
                    + "}";
        }

        /**
         * Each address is followed by ", ", so ["a", "b"] yields "[a, b, ]", while a null or empty
         * list gives "[]". Repeated String concatenation copies the text on each entry, but dns
         * lists are short.
         */
        private String dnsToStr() {
            String ret = "[";
            if (dns != null) {
                for (String addr: dns) {
                    ret += (addr + ", ");
                }
            }
            return (ret + "]");
        }
    }

    class CellularInfo extends RatInfo {
        public String mccMnc;
        public int signalStrength;
        public boolean isRoaming;

        @Override
        public String toString() {
            return super.toString() + " CellularInfo{"
                    + "signalStrength=" + signalStrength
                    + ", isRoaming=" + isRoaming
                    + "}";
        }
    }

    enum WQEResultReason {
        WLAN_UNKNOWN,
        WLAN_CONNECTED,
        WLAN_DISCONNECTED,
        CONCLUDED_CQE_FAILED_RSSI,
        CONCLUDED_CQE_FAILED_INCONCLUSIVE
    }

    enum BQEResult {
        CONTINUE,
        FAILURE,
        SUCCESS
    }

    /**
     * A concrete class with empty bodies, so a subclass overrides only the events it cares about
     * and the others are silently ignored.
     */
    class CndListener {
        public void onAvailable() {}
        public void onLost() {}
        public void onFeatureStatusNotificationChanged(FeatureType id, Ternary value, Ternary status) {}
        public void onRssiOffloadRequested(String id, String operator, RssiOffloadParameters params) {}
        public void onRssiOffloadUnrequested(String id) {}
        public void onApAllowed(String bssid, DisallowedApReason reason) {}
        public void onApDisallowed(String bssid, DisallowedApReason reason) {}
        public void onBQEResultPosted(BQEResultParameters result) {}
        public void onNattKeepAliveRequested(NattKeepAliveOffloadParameters params) {}
        public void onNattKeepAliveUnrequested(int subsInfo) {}
        public void onActiveBQERequested(ActiveBQEParameters params) {}
        public void onActiveBQEUnrequested() {}
        public void onICDRequested(ICDParameters params) {}
        public void onQuotaQuery() {}
        public void onRatRequested(int rat, int slot) {}
        public void onRatUnrequested(int rat, int slot) {}
        public void onANDSFPolicyFileUpdateRequested() {}
        public void onANDSFPolicyFileResult(boolean success) {}
        /**
         * dn arrives as a boxed ArrayList of Byte, and transactionId pairs this request with the
         * trxId later given to sendCertificateResult.
         */
        public void onCertificateRequest(long transactionId, ArrayList<Byte> dn) {}
        public void onWifiCountryCodeRequested() {}
    }

    boolean registerListener(CndListener l);
    boolean registerListener(CndListener l, Looper looper);
    boolean unregisterListener(CndListener l);
    boolean notifyWifiAvailable(boolean isAvailable, boolean isRssiBlocked, boolean isBw);
    boolean notifyRatConnectionStatusChanged(int status, NetworkInfo.State ts, String ssid, String bssid);
    boolean sendProfileStatusChanged(String profileName, NetworkInfo.State state, WQEResultReason reason);
    boolean sendActiveBQEResult(BQEResult result, int avgDeltaBps, int aggr);
    boolean sendNattKeepAliveResult(int subsInfo, boolean success, int errorReason);
    boolean sendICDHttpResult();
    boolean sendICDResult();
    boolean requestFeatureSettings(FeatureType id);
    boolean requestFeatureSettingsChange(FeatureType id, boolean isEnable);
    boolean notifyWifiP2PStateChanged(int state);
    boolean notifyWifiApStateChanged(int state, int reason);
    boolean notifyScreenStateChanged(boolean screenOn);
    boolean notifyUserActivityChanged(boolean userActivity);
    boolean notifyDefaultNetworkChanged(int type);
    boolean notifyWifiStatusChanged(WifiInfo info);
    boolean notifyWwanStatusChanged(CellularInfo info);
    boolean notifyWwanSubtypeChanged(int subType);
    boolean notifyANDSFDataReady();
    boolean sendRatRequestResult(RatInfo info, RatBringupResult result);
    /**
     * The outer list holds one inner byte list per item, with caList passed alongside as strings.
     */
    boolean sendCertificateResult(long trxId, ArrayList<ArrayList<Byte>> arrayList, ArrayList<String> caList);
    boolean notifyIMSProfileOverrideSettingChanged(Ternary rcsOverride);
    boolean notifyMobileDataEnabledChanged(boolean enabled);
    /**
     * Output goes to the writer supplied by the caller.
     */
    boolean dump(PrintWriter out);

    boolean registerForServerUpNotification();
}
