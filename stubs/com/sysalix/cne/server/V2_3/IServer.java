/*
 * Stand-in for the HIDL-generated interface IServer of the CND server interface
 * com.sysalix.cne.server@2.3, which no registry serves: only the calls that this project makes.
 */
package com.sysalix.cne.server.V2_3;

import android.os.RemoteException;

import com.sysalix.cne.constants.V2_1.CertificateType;
import com.sysalix.cne.server.V2_0.CneState;
import com.sysalix.cne.server.V2_0.DefaultNetwork;
import com.sysalix.cne.server.V2_0.DumpableResult;
import com.sysalix.cne.server.V2_0.FeatureInfo;
import com.sysalix.cne.server.V2_0.JrttResult;
import com.sysalix.cne.server.V2_0.MobileDataState;
import com.sysalix.cne.server.V2_0.NatKeepAliveResult;
import com.sysalix.cne.server.V2_0.ProfileOverride;
import com.sysalix.cne.server.V2_0.ProfileWlanStatus;
import com.sysalix.cne.server.V2_0.QuotaInfo;
import com.sysalix.cne.server.V2_0.RatInfo;
import com.sysalix.cne.server.V2_0.RatStatus;
import com.sysalix.cne.server.V2_0.WifiApInfo;
import com.sysalix.cne.server.V2_0.WifiP2pInfo;
import com.sysalix.cne.server.V2_0.WlanFamType;
import com.sysalix.cne.server.V2_0.WwanInfo;
import com.sysalix.cne.server.V2_0.WwanSubtypeInfo;

import java.util.ArrayList;

/**
 * A HIDL-generated interface also carries the static getService, asInterface and castFrom and the
 * IBase methods such as unlinkToDeath; this one declares none, so code gets a server only as an
 * object handed to it, as the 1.1 factory does.
 */
public interface IServer extends com.sysalix.cne.server.V2_2.IServer {
    void notifyMobileDataEnabled(MobileDataState state) throws RemoteException;
    void sendScreenState(CneState state) throws RemoteException;
    void sendUserActive(CneState state) throws RemoteException;
    void notifyRatConnectStatus(RatStatus status) throws RemoteException;
    void sendWifiStatus_2_3(WlanInfo info) throws RemoteException;
    void sendWwanStatus(WwanInfo info) throws RemoteException;
    void sendWifiApInfo(WifiApInfo info) throws RemoteException;
    void sendWifiP2pInfo(WifiP2pInfo info) throws RemoteException;
    void notifySubRat(WwanSubtypeInfo info) throws RemoteException;
    void notifyWlanConnectivityUp(WlanFamType type) throws RemoteException;
    void sendDefaultNwMsg(DefaultNetwork network) throws RemoteException;
    void notifyIMSProfileOverrideSetting(ProfileOverride setting) throws RemoteException;
    void andsfDataReady() throws RemoteException;
    void requestFeaturesSettings(FeatureInfo info) throws RemoteException;
    void requestFeatureSettingsChange(FeatureInfo info) throws RemoteException;
    void sendWlanStatusforProfile(ProfileWlanStatus status) throws RemoteException;
    void sendNatKaResult(NatKeepAliveResult result) throws RemoteException;
    void sendBQEResponse(JrttResult result) throws RemoteException;
    void sendQuotaInfo(QuotaInfo info) throws RemoteException;
    void sendRatInfo(RatInfo info) throws RemoteException;
    void sendCertificate(long transactionId, ArrayList<CertificateType> certs) throws RemoteException;
    DumpableResult provideDump(ArrayList<String> args) throws RemoteException;
}
