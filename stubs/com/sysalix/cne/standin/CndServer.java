/*
 * Stand-in for the native CND server (another program) as the 1.1 factory hands it out: a
 * com.sysalix.cne.server@2.3 IServer. Each call is kept, in order, as CndServer_2_2 keeps its
 * own; provideDump answers with one line for each call received so far.
 */
package com.sysalix.cne.standin;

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
import com.sysalix.cne.server.V2_3.IServer;
import com.sysalix.cne.server.V2_3.WlanInfo;

import java.util.ArrayList;

/**
 * Each method here only records its call through receive, which throws RemoteException once die()
 * has run; none of them acts on what it is sent or answers through the registered callbacks, where
 * the native server would, and a null struct is kept as it comes.
 */
public class CndServer extends CndServer_2_2 implements IServer {
    @Override
    public void notifyMobileDataEnabled(MobileDataState state) throws RemoteException {
        receive("notifyMobileDataEnabled", state);
    }

    @Override
    public void sendScreenState(CneState state) throws RemoteException {
        receive("sendScreenState", state);
    }

    @Override
    public void sendUserActive(CneState state) throws RemoteException {
        receive("sendUserActive", state);
    }

    @Override
    public void notifyRatConnectStatus(RatStatus status) throws RemoteException {
        receive("notifyRatConnectStatus", status);
    }

    @Override
    public void sendWifiStatus_2_3(WlanInfo info) throws RemoteException {
        receive("sendWifiStatus_2_3", info);
    }

    @Override
    public void sendWwanStatus(WwanInfo info) throws RemoteException {
        receive("sendWwanStatus", info);
    }

    @Override
    public void sendWifiApInfo(WifiApInfo info) throws RemoteException {
        receive("sendWifiApInfo", info);
    }

    @Override
    public void sendWifiP2pInfo(WifiP2pInfo info) throws RemoteException {
        receive("sendWifiP2pInfo", info);
    }

    @Override
    public void notifySubRat(WwanSubtypeInfo info) throws RemoteException {
        receive("notifySubRat", info);
    }

    @Override
    public void notifyWlanConnectivityUp(WlanFamType type) throws RemoteException {
        receive("notifyWlanConnectivityUp", type);
    }

    @Override
    public void sendDefaultNwMsg(DefaultNetwork network) throws RemoteException {
        receive("sendDefaultNwMsg", network);
    }

    @Override
    public void notifyIMSProfileOverrideSetting(ProfileOverride setting) throws RemoteException {
        receive("notifyIMSProfileOverrideSetting", setting);
    }

    @Override
    public void andsfDataReady() throws RemoteException {
        receive("andsfDataReady");
    }

    @Override
    public void requestFeaturesSettings(FeatureInfo info) throws RemoteException {
        receive("requestFeaturesSettings", info);
    }

    @Override
    public void requestFeatureSettingsChange(FeatureInfo info) throws RemoteException {
        receive("requestFeatureSettingsChange", info);
    }

    @Override
    public void sendWlanStatusforProfile(ProfileWlanStatus status) throws RemoteException {
        receive("sendWlanStatusforProfile", status);
    }

    @Override
    public void sendNatKaResult(NatKeepAliveResult result) throws RemoteException {
        receive("sendNatKaResult", result);
    }

    @Override
    public void sendBQEResponse(JrttResult result) throws RemoteException {
        receive("sendBQEResponse", result);
    }

    @Override
    public void sendQuotaInfo(QuotaInfo info) throws RemoteException {
        receive("sendQuotaInfo", info);
    }

    @Override
    public void sendRatInfo(RatInfo info) throws RemoteException {
        receive("sendRatInfo", info);
    }

    @Override
    public void sendCertificate(long transactionId, ArrayList<CertificateType> certs)
            throws RemoteException {
        receive("sendCertificate", transactionId, certs);
    }

    @Override
    public DumpableResult provideDump(ArrayList<String> args) throws RemoteException {
        // The args are ignored, so every dump lists all calls received so far whatever is asked,
        // and provideDump itself is not recorded; alive() still makes it throw after die(). Each
        // log line is a Call's toString, for example andsfDataReady().
        alive();
        DumpableResult result = new DumpableResult();
        for (Call call : received()) {
            result.logs.add(call.toString());
        }
        return result;
    }
}
