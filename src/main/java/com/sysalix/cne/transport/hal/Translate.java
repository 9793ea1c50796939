/*
 * Converts values between the connector's Java types and the HAL structs and integer codes, in two
 * static nested groups: To builds outgoing HAL values and From decodes incoming HAL integers. No
 * fields or shared state are kept; each method either returns a new object or fills an output
 * object that the caller passes in. Composite builders such as ratInfo, wlanInfo, wwanInfo and
 * jrttResult call the scalar translators field by field, so one unmapped value anywhere aborts the
 * whole struct with an IllegalArgumentException. Enum and int inputs are checked by switch
 * statements whose default branch throws, so unknown codes are never passed through. Where both
 * directions exist, as for RAT types, slots, feature types and feature status, the From mapping
 * undoes the To mapping.
 */
package com.sysalix.cne.transport.hal;

import android.net.NetworkInfo;

import com.sysalix.cne.constants.V2_1.CertificateType;
import com.sysalix.cne.server.V2_0.CneState;
import com.sysalix.cne.server.V2_0.DefaultNetwork;
import com.sysalix.cne.server.V2_0.FeatureInfo;
import com.sysalix.cne.server.V2_0.JrttResult;
import com.sysalix.cne.server.V2_0.MobileDataState;
import com.sysalix.cne.server.V2_0.NatKeepAliveResult;
import com.sysalix.cne.server.V2_0.ProfileOverride;
import com.sysalix.cne.server.V2_0.ProfileWlanStatus;
import com.sysalix.cne.server.V2_0.RatInfo;
import com.sysalix.cne.server.V2_0.RatStatus;
import com.sysalix.cne.server.V2_0.WifiApInfo;
import com.sysalix.cne.server.V2_0.WifiP2pInfo;
import com.sysalix.cne.server.V2_0.WlanFamType;
import com.sysalix.cne.server.V2_0.WwanInfo;
import com.sysalix.cne.server.V2_0.WwanSubtypeInfo;
import com.sysalix.cne.server.V2_3.WlanInfo;
import com.sysalix.cne.transport.CndConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers for converting between the HIDL types and cnd.connector's
 * corresponding libcnd native types.
 */
class Translate {

    /**
     * Outgoing direction: each method takes connector or Android values and returns a HAL integer
     * code or a newly built HAL struct. The exceptions are the ratInfo and dnsInfo overloads,
     * which write into an object the caller supplies. Unmapped inputs throw
     * IllegalArgumentException instead of being sent on.
     */
    static class To {


        /**
         * Wraps the flag in a new MobileDataState; no check is needed because a boolean has only
         * two values.
         */
        public static MobileDataState mobileDataState(boolean isEnabled) {
            MobileDataState mobileState = new MobileDataState();
            mobileState.isEnabled = isEnabled;
            return mobileState;
        }

        /**
         * @param isOn
         * @return CneState
         */
        public static CneState screenState(boolean isOn) {
            // Screen and user-activity reports share the CneState struct, and the type field tells
            // them apart: 1 here and 2 in userActive. Giving both methods the same type value
            // would make the two reports indistinguishable to the receiver.
            CneState screenState = new CneState();
            screenState.type = 1;
            // The boolean becomes 1 or 0 in state; for example, isOn=false gives {type 1, state
            // 0}.
            if (isOn) {
                screenState.state = 1;
            } else {
                screenState.state = 0;
            }
            return screenState;
        }


        /**
         * @param isActive
         * @return CneState
         */
        public static CneState userActive(boolean isActive) {
            CneState userState = new CneState();
            // Type 2 marks this as the user-activity variant of the struct, as opposed to the type
            // 1 that screenState sets.
            userState.type = 2;
            if (isActive) {
                // For example, isActive=true gives {type 2, state 1}.
                userState.state = 1;
            } else {
                userState.state = 0;
            }
            return userState;
        }

        /**
         * @param ratType
         * @return HAL RatType
         * @throws IllegalArgumentException
         */
        public static int ratType(int ratType) throws IllegalArgumentException {
            int libcndType;
            // Twelve input codes are accepted. 0 to 3, 253 and 254 pass through unchanged; the
            // rest are renumbered: 11 becomes 4, 13 becomes 101, 15 becomes 7, 100 becomes 5, 101
            // becomes 6 and 102 becomes 100. Inputs and outputs reuse numbers with different
            // meanings, so input 101 yields 6 while input 13 yields 101. From.ratType holds the
            // exact reverse table, so any edit here has to be mirrored there.
            switch (ratType) {
                case 0:
                    libcndType = 0;
                    break;
                case 1:
                    libcndType = 1;
                    break;
                case 2:
                    libcndType = 2;
                    break;
                case 3:
                    libcndType = 3;
                    break;
                case 11:
                    libcndType = 4;
                    break;
                case 13:
                    libcndType = 101;
                    break;
                case 15:
                    libcndType = 7;
                    break;
                case CndConnector.RatInfo.TYPE_WWAN_RCS:
                    libcndType = 5;
                    break;
                case CndConnector.RatInfo.TYPE_WWAN_EIMS:
                    libcndType = 6;
                    break;
                case CndConnector.RatInfo.TYPE_WLAN_SOFTAP:
                    libcndType = 100;
                    break;
                case CndConnector.RatInfo.TYPE_ANY:
                    libcndType = 253;
                    break;
                case CndConnector.RatInfo.TYPE_NONE:
                    libcndType = 254;
                    break;
                // Values 4 to 7 are valid outputs but not valid inputs, so passing an already
                // translated code throws here. Other translated codes are silently remapped
                // instead, such as 100 becoming 5.
                default:
                    throw new IllegalArgumentException("Unknown RatType:" + ratType);
            }
            return libcndType;
        }

        /**
         * @param ratSubType
         * @return HAL RatSubtype
         * @throws IllegalArgumentException
         */
        public static int ratSubType(int ratSubType) throws IllegalArgumentException {
            int libcndRatSubType;
            // Acts only as a check: each accepted code (0 to 19, plus 100 and 101) is returned
            // unchanged, so the mapping is the identity on that set.
            switch (ratSubType) {
                case 0:
                    libcndRatSubType = 0;
                    break;
                case 1:
                    libcndRatSubType = 1;
                    break;
                case 2:
                    libcndRatSubType = 2;
                    break;
                case 3:
                    libcndRatSubType = 3;
                    break;
                case 4:
                    libcndRatSubType = 4;
                    break;
                case 5:
                    libcndRatSubType = 5;
                    break;
                case 6:
                    libcndRatSubType = 6;
                    break;
                case 7:
                    libcndRatSubType = 7;
                    break;
                case 8:
                    libcndRatSubType = 8;
                    break;
                case 9:
                    libcndRatSubType = 9;
                    break;
                case 10:
                    libcndRatSubType = 10;
                    break;
                case 11:
                    libcndRatSubType = 11;
                    break;
                case 12:
                    libcndRatSubType = 12;
                    break;
                case 13:
                    libcndRatSubType = 13;
                    break;
                case 14:
                    libcndRatSubType = 14;
                    break;
                case 15:
                    libcndRatSubType = 15;
                    break;
                case 16:
                    libcndRatSubType = 16;
                    break;
                case 17:
                    libcndRatSubType = 17;
                    break;
                case 18:
                    libcndRatSubType = 18;
                    break;
                case 19:
                    libcndRatSubType = 19;
                    break;
                case CndConnector.RatInfo.SUBTYPE_WLAN_B:
                    libcndRatSubType = 100;
                    break;
                case CndConnector.RatInfo.SUBTYPE_WLAN_G:
                    libcndRatSubType = 101;
                    break;
                // Codes 20 to 99, values above 101 and negatives all throw.
                default:
                    throw new IllegalArgumentException("Unknown RatSubtype: " + ratSubType);
            }
            return libcndRatSubType;
        }

        /**
         * @param networkState
         * @return HAL NetworkState
         * @throws IllegalArgumentException
         */
        public static int networkState(NetworkInfo.State networkState) throws IllegalArgumentException {
            int result;
            // Maps the six Android states to 0 to 5 in the order listed. Switching on a null enum
            // value throws NullPointerException before any case is reached, so callers must pass a
            // non-null state.
            switch (networkState) {
                case CONNECTING:
                    result = 0;
                    break;
                case CONNECTED:
                    result = 1;
                    break;
                case SUSPENDED:
                    result = 2;
                    break;
                case DISCONNECTING:
                    result = 3;
                    break;
                case DISCONNECTED:
                    result = 4;
                    break;
                case UNKNOWN:
                    result = 5;
                    break;
                // Reached only for a NetworkInfo.State constant that has no case above.
                default:
                    throw new IllegalArgumentException("Unknown NetworkInfo.State: " + networkState + "... is this APK built to run on this Android version?");
            }
            return result;
        }

        /**
         * @param networkState provides data on a Radio Access Technology (RAT)'s status
         * @return HAL RatStatus
         * @throws IllegalArgumentException
         */
        public static RatStatus ratStatus(int rat, NetworkInfo.State networkState, String ipAddr, String ipAddrV6) throws IllegalArgumentException {
            // Both translations run before the struct is returned, so an unknown rat code or state
            // throws and no partial RatStatus escapes. The two address strings are stored as
            // given, without any check.
            RatStatus ret  = new RatStatus();
            ret.rat        = ratType(rat);
            ret.ratStatus  = networkState(networkState);
            ret.ipAddr     = ipAddr;
            ret.ipAddrV6   = ipAddrV6;
            return ret;
        }

        /**
         * Translate slot index into HAL Slot type
         * @param slotIdx, the slot index of the RAT
         * @return HAL SlotType
         * @throws IllegalArgumentException
         */
        public static int slotType(int slotIdx) throws IllegalArgumentException {
            int ret;
            // Only slot indexes 0 to 3 are accepted, and each is returned unchanged; From.slotType
            // applies the same check in the other direction.
            switch (slotIdx) {
                case CndConnector.SLOT_UNSPECIFIED:
                    ret = 0;
                    break;
                case CndConnector.SLOT_FIRST_IDX:
                    ret = 1;
                    break;
                case CndConnector.SLOT_SECOND_IDX:
                    ret = 2;
                    break;
                case CndConnector.SLOT_THIRD_IDX:
                    ret = 3;
                    break;
                default:
                    throw new IllegalArgumentException("Slot Index Out of Bounds: " + slotIdx);
            }
            return ret;
        }

        /**
         * Translates Bringup Results into HAL BringupResultType
         * @param result, the RatBringupResult from cnd-connector
         * @return Hal BringupErrorType, the corresponding HAL type
         */
        public static int bringupErrorType(CndConnector.RatBringupResult result) {
            int type;
            // SUCCESS gives 0 and FAILED_SUB_INFO_NOT_READY gives 1. Any other RatBringupResult
            // constant throws, and a null result throws NullPointerException from the switch.
            switch (result) {
                case SUCCESS:
                    type = 0;
                    break;
                case FAILED_SUB_INFO_NOT_READY:
                    type = 1;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown RatBringupResult: " + result
                        + "... did you forget to update Translate alongside CndConnector?");
            }
            return type;
        }

        /**
         * @param ratInfo Data struct that maintains CND RAT info
         * @param ret Empty HIDL RatInfo
         * The ret struct will be populated with data from ratInfo
         * @throws IllegalArgumentException
         */
        public static void ratInfo(CndConnector.RatInfo ratInfo, CndConnector.RatBringupResult res, RatInfo ret) throws IllegalArgumentException {
            // Fields are written one at a time into the caller's struct, and the translated ones
            // (netType, subType, networkState, slot, errorCause) can throw midway. If, say,
            // slotIdx is 4, every field assigned before slot has already been overwritten when the
            // exception propagates, so ret is left partly filled.
            ret.netType         = ratType(ratInfo.type);
            ret.subType         = ratSubType(ratInfo.subType);
            ret.networkState    = networkState(ratInfo.state);
            // The v4 and v6 members are both dereferenced without a check, so both must be
            // non-null even for a network with a single address family, or a NullPointerException
            // follows. Address and interface strings are copied as they are.
            ret.ipAddr          = ratInfo.v4.addr;
            ret.ipAddrV6        = ratInfo.v6.addr;
            ret.iface           = ratInfo.v4.iface;
            ret.ifaceV6         = ratInfo.v6.iface;
            ret.timeStamp       = ratInfo.timestamp;
            ret.isAndroidValidated = ratInfo.isAndroidValidated;
            ret.netHdl  = ratInfo.netHandle;
            ret.slot    = slotType(ratInfo.slotIdx);
            ret.errorCause      = bringupErrorType(res);
        }

        public static void ratInfo(CndConnector.RatInfo ratInfo, RatInfo ret) throws IllegalArgumentException {
            // Convenience overload for callers with no bring-up outcome: errorCause is filled as
            // if the bring-up succeeded, which bringupErrorType turns into 0.
            ratInfo(ratInfo, CndConnector.RatBringupResult.SUCCESS, ret);
        }

        public static RatInfo ratInfo(CndConnector.RatInfo ratInfo, CndConnector.RatBringupResult res) throws IllegalArgumentException {
            // Allocating overload: builds a fresh RatInfo and delegates to it, so if a translation
            // throws, the half-filled struct is discarded rather than left in an object the caller
            // holds.
            RatInfo ret = new RatInfo();
            ratInfo(ratInfo, res, ret);
            return ret;
        }

        /**
         * @param freqBand enum of frequency band: 2Ghz, 5Ghz or unknown
         * @return matching HAL FreqBand
         */
        public static int freqBand(CndConnector.WifiInfo.FreqBand freqBand) {
            int ret;
            // UNKNOWN and TWO_GHz fall through to the same code 0, so the HAL value cannot tell an
            // unknown band from TWO_GHz, and this mapping cannot be reversed.
            switch (freqBand) {
                case UNKNOWN:
                case TWO_GHz:
                    ret = 0;
                    break;
                case FIVE_GHz:
                    ret = 1;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown FreqBand: " + freqBand
                        + "... did you forget to update Translate alongside CndConnector?");
            }
            return ret;
        }

      /**
       * @param wifiState for a Wifi Ap Info message
       * @return the HAL WifiState
       */
      public static int wifiState(int wifiState) {
        int ret;
        // Accepts 0 to 4 and returns the value unchanged; anything else, such as a negative code,
        // throws.
        switch (wifiState) {
          case 0:
            ret = 0;
            break;
          case 1:
            ret = 1;
            break;
          case 2:
            ret = 2;
            break;
          case 3:
            ret = 3;
            break;
          case 4:
            ret = 4;
            break;
          default:
            throw new IllegalArgumentException("Unknown WIFI_STATE: " + wifiState);
        }
        return ret;
      }

      /**
       * @param wifiSwitchState for a Wifi Info message
       * @return the HAL WifiSwitchState
       */
      public static int wifiSwitchState(CndConnector.WifiInfo.WifiSwitchState wifiSwitchState) {
        int ret;
        // Connector states UNKNOWN, DISABLED and ENABLED become 0, 1 and 2 in that order.
        switch (wifiSwitchState) {
          case UNKNOWN:
            ret = 0;
            break;
          case DISABLED:
            ret = 1;
            break;
          case ENABLED:
            ret = 2;
            break;
          default:
            throw new IllegalArgumentException("Unknown WIFI_SWITCH_STATE: " + wifiSwitchState);
        }
        return ret;
      }

        /**
         * @param dnsInfo, input list of DNS Server addresses
         * @param ret out list of DNS Server addresses
         */
        public static void dnsInfo(ArrayList<String> ret, List<String> dnsInfo) {
            // Appends each address to the end of ret in input order without clearing it first, so
            // duplicates are kept and a non-empty ret keeps its earlier entries. An empty input
            // leaves ret as it was; a null input throws NullPointerException from the loop.
            for (String dnsServer : dnsInfo) {
                ret.add(dnsServer);
            }
        }


        /**
         * @param wifiInfo Data struct that maintains Wifi RAT info
         * @return HAL WlanInfo
         * @throws IllegalArgumentException
         */
        public static WlanInfo wlanInfo(CndConnector.WifiInfo wifiInfo) throws IllegalArgumentException {
            // The V2_3 struct nests the older fields under base and adds wifiSwitchState beside
            // them. WifiInfo is passed to the two-argument ratInfo, so its shared RAT fields are
            // translated with errorCause fixed at the success code 0.
            WlanInfo ret       = new WlanInfo();

            // Populate the RatInfo portion of the struct
            ratInfo(wifiInfo, ret.base.ratInfo);

            // Each translated field can throw: an unknown band, a wifi state outside 0 to 4 or an
            // unknown switch state aborts the whole message. Because ret was created locally, no
            // partial struct reaches the caller.
            ret.base.freqBand    = freqBand(wifiInfo.freq);
            ret.base.wifiState   = wifiState(wifiInfo.state);
            ret.base.rssi        = wifiInfo.rssi;
            ret.base.ssid        = wifiInfo.ssid;
            ret.base.bssid       = wifiInfo.bssid;
            ret.base.countryCode = wifiInfo.countryCode;
            dnsInfo(ret.base.dnsInfo, wifiInfo.dns);
            ret.wifiSwitchState  = wifiSwitchState(wifiInfo.wifiSwitchState);
            return ret;
        }


        public static com.sysalix.cne.server.V2_2.WlanInfo wlanInfo_2_2(CndConnector.WifiInfo wifiInfo) throws IllegalArgumentException {
            // Builds the older V2_2 WlanInfo, whose RAT and wifi fields sit at top level rather
            // than under base and which has no wifiSwitchState. The per-field translation is
            // otherwise the same as in wlanInfo.
            com.sysalix.cne.server.V2_2.WlanInfo ret       = new com.sysalix.cne.server.V2_2.WlanInfo();
            // Populate the RatInfo portion of the struct
            ratInfo(wifiInfo, ret.ratInfo);

            ret.freqBand    = freqBand(wifiInfo.freq);
            ret.wifiState   = wifiState(wifiInfo.state);
            ret.rssi        = wifiInfo.rssi;
            ret.ssid        = wifiInfo.ssid;
            ret.bssid       = wifiInfo.bssid;
            ret.countryCode = wifiInfo.countryCode;
            dnsInfo(ret.dnsInfo, wifiInfo.dns);
            return ret;
        }

        /**
         * @param cellInfo Data struct that maintains Cellular RAT info
         * @return HAL WwanInfo
         * @throws IllegalArgumentException
         */
        public static WwanInfo wwanInfo(CndConnector.CellularInfo cellInfo) throws IllegalArgumentException {
            // Cellular counterpart of wlanInfo: ratInfo fills the common RAT part with a success
            // errorCause, then signalStrength, isRoaming and mccMnc are copied without conversion.
            WwanInfo ret             = new WwanInfo();
            // Populate the RatInfo portion of the struct
            ratInfo(cellInfo, ret.ratInfo);

            ret.signalStrength       = cellInfo.signalStrength;
            ret.roaming              = cellInfo.isRoaming;
            ret.mccMnc               = cellInfo.mccMnc;
            return ret;
        }


        /**
         * @param wifiApState for a Wifi AP Info message
         * @return the HAL WifiApState
         */
        public static int wifiApState(int wifiApState) throws IllegalArgumentException {
            int ret;
            switch (wifiApState) {
                // Values 10 to 14 are passed through unchanged
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    ret = wifiApState;
                    break;
                // Any value outside 10 to 14 throws, including the 0 to 4 range that wifiState
                // accepts.
                default:
                    throw new IllegalArgumentException("WIFI_AP_STATE is out of bounds: " + wifiApState);
            }
            return ret;
        }

        /**
         * @param currWifiApState for a Wifi AP Info message
         * @param prevWifiApState for a Wifi AP Info message
         * @return the WifiApInfo
         */
        public static WifiApInfo wifiApInfo(int currWifiApState, int prevWifiApState) throws IllegalArgumentException {
            WifiApInfo ret      = new WifiApInfo();
            // Both states go through the same 10 to 14 check. The current state is translated
            // first, so an invalid current state throws before prevState is examined.
            ret.currState       = wifiApState(currWifiApState);
            ret.prevState       = wifiApState(prevWifiApState);
            return ret;
        }

        /**
         * @param wifiP2pState for a Wifi P2P Info message
         * @return the HAL WifiP2pState
         */
        public static int wifiP2pState(int wifiP2pState) throws IllegalArgumentException {
            int ret;
            // Instead of a switch, the int is compared with the ordinal of each of the six
            // NetworkInfo.State constants, so the accepted set follows that enum's declaration
            // order on the running platform, and a match is returned unchanged. networkState, by
            // contrast, maps by constant to fixed codes 0 to 5 and does not depend on ordinals.
            if (wifiP2pState == NetworkInfo.State.CONNECTING.ordinal() || wifiP2pState == NetworkInfo.State.CONNECTED.ordinal() ||
                    wifiP2pState == NetworkInfo.State.SUSPENDED.ordinal() || wifiP2pState == NetworkInfo.State.DISCONNECTING.ordinal() ||
                    wifiP2pState == NetworkInfo.State.DISCONNECTED.ordinal() || wifiP2pState == NetworkInfo.State.UNKNOWN.ordinal()) {
                ret = wifiP2pState;
            } else {
                throw new IllegalArgumentException("WIFI_P2P_STATE is out of bounds: " + wifiP2pState);
            }

            return ret;
        }

        /**
         * @param currWifiP2pState for a Wifi P2P Info message
         * @return the WifiP2pInfo
         */
        public static WifiP2pInfo wifiP2pInfo(int currWifiP2pState) throws IllegalArgumentException {
            WifiP2pInfo ret     = new WifiP2pInfo();
            // Only a current state is carried here, unlike wifiApInfo, which also takes a previous
            // state.
            ret.currState       = wifiP2pState(currWifiP2pState);
            return ret;
        }

        /**
         * wwan RAT-subtype information message
         * @param ratSubType
         * @return WwanSubtypeInfo
         */
        public static WwanSubtypeInfo wwanSubtypeInfo(int ratSubType) throws IllegalArgumentException {
            WwanSubtypeInfo ret = new WwanSubtypeInfo();
            // Reuses ratSubType, so the same identity-with-check rules apply: 7 stays 7 and 20
            // throws.
            ret.subtype         = ratSubType(ratSubType);
            return ret;
        }

        /**
         * Yields the correct integer value for the given IPV4/IPV6 configuration of an APN.
         * @param isIPv4 true if the APN is configured in IPv4 or IPv4/IPv6
         * @param isIPv6 true if the APN is configured in IPv6 or IPv4/IPv6
         * @return the HAL FamType's integer value
         */
        public static int famType(boolean isIPv4, boolean isIPv6) {
            // Check first for both IPv4 and IPv6 configured
            if (isIPv4 && isIPv6) {
                // Worked cases: (true,true) gives 3, (true,false) gives 1, (false,true) gives 2
                // and (false,false) gives 0. The result is a two-bit value with IPv4 in bit 0 and
                // IPv6 in bit 1.
                return 3;
            }
            // then check for IPv4 and IPv6 separately
            else if (isIPv4 && !isIPv6) {
                return 1;
            }
            else if (!isIPv4 && isIPv6) {
                return 2;
            }
            // else not configured
            else {
                return 0;
            }
        }

        /**
         * @param isIPv4 true if the APN is configured in IPv4 or IPv4/IPv6
         * @param isIPv6 true if the APN is configured in IPv6 or IPv4/IPv6
         * @param isAndroidValidated True if Android can validate network
         * @return the WlanFamType
         */
        public static WlanFamType wlanFamType(boolean isIPv4, boolean isIPv6, boolean isAndroidValidated) {
            WlanFamType ret             = new WlanFamType();
            // The address family comes from famType; the validation flag is copied unchanged.
            ret.family                  = famType(isIPv4, isIPv6);
            ret.isAndroidValidated      = isAndroidValidated;
            return ret;
        }

        /**
         * @param defaultRoute int
         * @return HAL DefaultNetwork
         * @throws IllegalArgumentException
         */
        public static DefaultNetwork defaultNetwork(int defaultRoute) throws IllegalArgumentException {
            DefaultNetwork ret = new DefaultNetwork();
            // The default route uses the same table as ratType, so route 11 becomes network 4, and
            // a code not in that table throws.
            ret.network        = ratType(defaultRoute);
            return ret;
        }

        /**
         * @param overrideStatus tri-state override value
         * @return HAL ProfileOverride
         * @throws IllegalArgumentException
         */
        public static ProfileOverride profileOverride(CndConnector.Ternary overrideStatus) throws IllegalArgumentException {
            ProfileOverride ret = new ProfileOverride();
            // UNSET is encoded as -1 here. That is separate from the feature-status encoding,
            // where unset is 65535 (see featureInfo(id)), and From.featureStatus rejects -1. A
            // null overrideStatus throws NullPointerException from the switch.
            switch (overrideStatus) {
                case TRUE:
                    ret.isOverrideSet = 1;
                    break;
                case FALSE:
                    ret.isOverrideSet = 0;
                    break;
                case UNSET:
                    ret.isOverrideSet = -1;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown Ternary: " + overrideStatus
                            + "... this should absolutely never happen");
            }
            return ret;
        }

        /**
         * @param id FeatureType of a KPI
         * @return HAL FeatureType
         * @throws IllegalArgumentException
         */
        public static int featureType(CndConnector.FeatureType id) throws IllegalArgumentException {
            int ret;
            // WQE is 1 and IWLAN is 2, matching From.featureType, so a value sent out and read
            // back gives the same constant.
            switch (id) {
                case WQE:
                    ret = 1;
                    break;
                case IWLAN:
                    ret = 2;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown FeatureType: " + id
                        + "... did you forget to update Translate alongside CndConnector?");
            }
            return ret;
        }

        /**
         * @param isEnabled FeatureStatus is true or false
         * @return HAL FeatureStatus
         */
        public static int featureStatus(boolean isEnabled) {
            // Enabled maps to 2 and disabled to 1; 0 is never produced. From.featureStatus reads 1
            // and 2 back as FALSE and TRUE.
            if (isEnabled) {
                return 2;
            }
            return 1;
        }

        /**
         * @param id FeatureType of a KPI
         * @param val boolean of if it's true or false
         * @return HAL FeatureInfo
         * @throws IllegalArgumentException
         */
        public static FeatureInfo featureInfo(CndConnector.FeatureType id, boolean val) throws IllegalArgumentException {
            FeatureInfo ret   = new FeatureInfo();
            // Only featureType can throw, since featureStatus returns 1 or 2 for any boolean.
            ret.featureType   = featureType(id);
            ret.featureStatus = featureStatus(val);
            return ret;
        }

        /**
         * @param id FeatureType of a KPI
         * @return HAL FeatureInfo, with no valid status (yet).
         * @throws IllegalArgumentException
         */
        public static FeatureInfo featureInfo(CndConnector.FeatureType id) throws IllegalArgumentException {
            FeatureInfo ret   = new FeatureInfo();
            ret.featureType   = featureType(id);
            // With no boolean to report, status is set to 65535, the one code From.featureStatus
            // turns into Ternary.UNSET. This constant and that case have to stay in step.
            ret.featureStatus = 65535;
            return ret;
        }

        /**
         * @param certificates list of the certificate data
         * @param aliases of the certificates
         * @return List of HAL certificates
         * @throws IllegalArgumentException
         */
        public static ArrayList<CertificateType> certList(
            ArrayList<ArrayList<Byte>> certificates, ArrayList<String> aliases) throws IllegalArgumentException {
            ArrayList<CertificateType> ret = new ArrayList<CertificateType>();
            // Pairs certificates.get(i) with aliases.get(i) by index. The loop bound is the
            // certificate count, so extra aliases are ignored, and a shorter aliases list throws
            // IndexOutOfBoundsException at the first missing index. An empty certificates list
            // returns an empty list.
            for (int i = 0; i < certificates.size(); i++) {
                CertificateType cert = new CertificateType();
                // Bytes are appended one at a time to the new struct's encodedCert, giving a
                // separate list with the same bytes in the same order.
                for (Byte certByte : certificates.get(i)) {
                    cert.encodedCert.add(certByte);
                }
                cert.alias = aliases.get(i);
                ret.add(cert);
            }
            return ret;
        }

        /**
         * @param reason the reason behind the result a WQE
         * @return HAL WQEResultReason int
         * @throws IllegalArgumentException
         */
        public static int wqeResultReason(CndConnector.WQEResultReason reason) throws IllegalArgumentException {
            int ret;
            // Codes are not consecutive: WLAN_UNKNOWN, WLAN_CONNECTED and WLAN_DISCONNECTED give 0
            // to 2, while CONCLUDED_CQE_FAILED_RSSI gives 10 and CONCLUDED_CQE_FAILED_INCONCLUSIVE
            // gives 12. No constant here yields 11.
            switch (reason) {
                case WLAN_UNKNOWN:
                    ret = 0;
                    break;
                case WLAN_CONNECTED:
                    ret = 1;
                    break;
                case WLAN_DISCONNECTED:
                    ret = 2;
                    break;
                case CONCLUDED_CQE_FAILED_RSSI:
                    ret = 10;
                    break;
                case CONCLUDED_CQE_FAILED_INCONCLUSIVE:
                    ret = 12;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown WQEResultReason: " + reason
                        + "... did you forget to update Translate alongside CndConnector?");
            }
            return ret;
        }

        /**
         * @param id profile id
         * @param connectionStatus status, basically if profile was connected
         * @param reason, why the status was connect or disconnected
         * @return HAL ProfileWlanStatus
         * @throws IllegalArgumentException
         */
        public static ProfileWlanStatus profileWlanStatus(String id, NetworkInfo.State connectionStatus, CndConnector.WQEResultReason reason) throws IllegalArgumentException {
            // The profile id is stored as given. The connection status goes through networkState
            // and the reason through wqeResultReason, and either one can throw.
            ProfileWlanStatus ret = new ProfileWlanStatus();
            ret.profile = id;
            ret.connectionStatus = networkState(connectionStatus);
            ret.reason = wqeResultReason(reason);
            return ret;
        }

        public static NatKeepAliveResult natKeepAliveResult(int id, boolean isSuccess, int retcode) throws IllegalArgumentException {
            // Only success combined with a nonzero retcode is rejected; a failure with retcode 0
            // passes. isSuccess is used only for this check and is not stored, so the HAL side
            // sees only retcode, which is 0 on every success.
            if (isSuccess && retcode != 0) {
              throw new IllegalArgumentException("If NattKeepAlive was successful then result must be 0");
            }
            NatKeepAliveResult ret = new NatKeepAliveResult();
            // The id parameter fills the modemSubsInfo field.
            ret.modemSubsInfo = id;
            ret.retcode = retcode;
            return ret;
        }

        public static int bqeResultType(CndConnector.BQEResult result) throws IllegalArgumentException {
            int ret;
            // CONTINUE, FAILURE and SUCCESS become 0, 1 and 2. SUCCESS is 2 here but 0 in
            // bringupErrorType, so the two codes are not interchangeable.
            switch (result) {
                case CONTINUE:
                    ret = 0;
                    break;
                case FAILURE:
                    ret = 1;
                    break;
                case SUCCESS:
                    ret = 2;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown BQEResult: " + result
                        + "... did you forget to update Translate alongside CndConnector?");
            }
            return ret;
        }

        public static JrttResult jrttResult(CndConnector.BQEResult result, int rtt, int timestamp) throws IllegalArgumentException {
            JrttResult ret = new JrttResult();
            // The result is translated first, so an unknown result throws before the timing fields
            // are set; rtt is copied unconverted.
            ret.result      = bqeResultType(result);
            ret.jrttMillis  = rtt;
            // Splits timestamp with integer division and remainder: for example, 12345 gives
            // getTsSeconds 12 and getTsMillis 345. Java truncates toward zero, so a negative
            // timestamp such as -1500 gives -1 and -500.
            ret.getTsSeconds  = timestamp / 1000;
            ret.getTsMillis   = timestamp % 1000;
            return ret;
        }
    }

    /**
     * Incoming direction: decodes HAL integer codes into connector enums, Android RAT codes, slot
     * indexes or booleans. Each method throws IllegalArgumentException for a code it has no case
     * for, so callers receive either a known value or an exception.
     */
    static class From {

        /**
         * @param featureType HAL FeatureType
         * @return FeatureType
         * @throws IllegalArgumentException
         */
        public static CndConnector.FeatureType featureType(int featureType) throws IllegalArgumentException {
            CndConnector.FeatureType ret;
            // Reverse of To.featureType: 1 is WQE and 2 is IWLAN; 0 and any other code throw.
            switch (featureType) {
                case 1:
                    ret = CndConnector.FeatureType.WQE;
                    break;
                case 2:
                    ret = CndConnector.FeatureType.IWLAN;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown FeatureType:" + featureType);
            }
            return ret;
        }

        /**
         * @param featureStatus HAL FeatureStatus
         * @return Ternary
         * @throws IllegalArgumentException
         */
        public static CndConnector.Ternary featureStatus(int featureStatus) throws IllegalArgumentException {
            CndConnector.Ternary ret;
            // Accepts exactly the three codes that To.featureStatus and To.featureInfo(id)
            // produce: 1 is FALSE, 2 is TRUE and 65535 is UNSET. The -1 that To.profileOverride
            // uses for UNSET is rejected here.
            switch(featureStatus) {
                case 1:
                    ret = CndConnector.Ternary.FALSE;
                    break;
                case 2:
                    ret = CndConnector.Ternary.TRUE;
                    break;
                case 65535:
                    ret = CndConnector.Ternary.UNSET;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown FeatureStatus:" + featureStatus);
            }
            return ret;
        }

        /**
         * @param result HAL feature response result
         * @return Ternary
         * @throws IllegalArgumentException
         */
        public static CndConnector.Ternary featureResponseResult(int result) throws IllegalArgumentException {
            CndConnector.Ternary ret;
            // Response results use their own scheme: 0 means TRUE, while -1 and -2 both collapse
            // to FALSE, so the caller cannot tell those two codes apart. Positive codes throw.
            switch (result) {
                case 0:
                    ret = CndConnector.Ternary.TRUE;
                    break;
                case -1:
                case -2:
                    ret = CndConnector.Ternary.FALSE;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown FeatureRespResType:" + result);
            }
            return ret;
        }

        /**
         * @param cause int for a WifiDisableCause
         * @return DisallowedApReason
         * @throws IllegalArgumentException
         */
        public static CndConnector.DisallowedApReason wifiDisableCause(int cause) throws IllegalArgumentException {
            CndConnector.DisallowedApReason ret;
            // Codes 0 to 5 map in order onto six DisallowedApReason constants: the first four are
            // DISABLE_ reasons and the last two are ENABLE_ ones. For instance, 4 gives
            // ENABLE_BSSID.
            switch (cause) {
                case 0:
                    ret = CndConnector.DisallowedApReason.DISABLE_CONGESTION;
                    break;
                case 1:
                    ret = CndConnector.DisallowedApReason.DISABLE_CONNECTIVITY;
                    break;
                case 2:
                    ret = CndConnector.DisallowedApReason.DISABLE_DEGRADATION;
                    break;
                case 3:
                    ret = CndConnector.DisallowedApReason.DISABLE_DEFAULT;
                    break;
                case 4:
                    ret = CndConnector.DisallowedApReason.ENABLE_BSSID;
                    break;
                case 5:
                    ret = CndConnector.DisallowedApReason.ENABLE_ALL_BSSIDS;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown WifiDisableCause:" + cause);
            }
            return ret;
        }

        /**
         * @param ratType HAL RatType
         * @return RatType from android
         * @throws IllegalArgumentException
         */
        public static int ratType(int ratType) throws IllegalArgumentException {
            int androidRatType;
            // Exact inverse of To.ratType over the same twelve codes: 4 returns 11, 5 returns 100,
            // 6 returns 101, 7 returns 15, 100 returns 102 and 101 returns 13, while 0 to 3, 253
            // and 254 pass unchanged. A round trip through To then From returns the original
            // value; for example, 13 goes to 101 and back to 13.
            switch (ratType) {
                case 0:
                    androidRatType = 0;
                    break;
                case 1:
                    androidRatType = 1;
                    break;
                case 2:
                    androidRatType = 2;
                    break;
                case 3:
                    androidRatType = 3;
                    break;
                case 4:
                    androidRatType = 11;
                    break;
                case 5:
                    androidRatType = CndConnector.RatInfo.TYPE_WWAN_RCS;
                    break;
                case 6:
                    androidRatType = CndConnector.RatInfo.TYPE_WWAN_EIMS;
                    break;
                case 7:
                    androidRatType = 15;
                    break;
                case 100:
                    androidRatType = CndConnector.RatInfo.TYPE_WLAN_SOFTAP;
                    break;
                case 101:
                    androidRatType = 13;
                    break;
                case 253:
                    androidRatType = CndConnector.RatInfo.TYPE_ANY;
                    break;
                case 254:
                    androidRatType = CndConnector.RatInfo.TYPE_NONE;
                    break;
                // Codes 8 to 99 (including 11, 13 and 15, which are accepted only on the To side),
                // 102 to 252, anything above 254 and negatives all throw.
                default:
                    throw new IllegalArgumentException("Unknown RatType:" + ratType);
            }
            return androidRatType;
        }

        /**
         * @param slotType HAL SlotType
         * @return slotType from cnd-connector
         * @throws IllegalArgumentException
         */
        public static int slotType(int slotType) throws IllegalArgumentException {
            int slotIdx;
            // Same 0 to 3 identity check as To.slotType, applied to values coming back from the
            // HAL.
            switch (slotType) {
                case 0:
                    slotIdx = CndConnector.SLOT_UNSPECIFIED;
                    break;
                case 1:
                    slotIdx = CndConnector.SLOT_FIRST_IDX;
                    break;
                case 2:
                    slotIdx = CndConnector.SLOT_SECOND_IDX;
                    break;
                case 3:
                    slotIdx = CndConnector.SLOT_THIRD_IDX;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown SlotType:" + slotType);
            }
            return slotIdx;
        }

        /**
         * @param result HAL policy update response result
         * @return boolean
         * @throws IllegalArgumentException
         */
        public static boolean policyUpdateRespResultType(int result) throws IllegalArgumentException {
            boolean policyUpdateSuccess;
            // Only 0 (true) and -1 (false) are defined; unlike featureResponseResult, -2 is not
            // accepted and throws.
            switch (result) {
                case 0:
                    policyUpdateSuccess = true;
                    break;
                case -1:
                    policyUpdateSuccess = false;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown PolicyUpdateRespResultType:" + result);
            }
            return policyUpdateSuccess;
        }

    }
}
