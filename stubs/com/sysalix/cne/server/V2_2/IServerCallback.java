/*
 * Stand-in for the HIDL-generated interface IServerCallback of the CND server interface
 * com.sysalix.cne.server@2.2, which no registry serves: the calls that the server makes to this
 * project, and the Stub that the project's callback extends.
 */
package com.sysalix.cne.server.V2_2;

import android.os.RemoteException;

import com.sysalix.cne.server.V2_0.BqeActiveProbeMsg;
import com.sysalix.cne.server.V2_0.BqePostParamsMsg;
import com.sysalix.cne.server.V2_0.DisallowedAP;
import com.sysalix.cne.server.V2_0.FeatureInfo;
import com.sysalix.cne.server.V2_0.FeatureRespMsg;
import com.sysalix.cne.server.V2_0.IcdStartMsg;
import com.sysalix.cne.server.V2_0.NatKeepAliveRequestMsg;
import com.sysalix.cne.server.V2_0.NetRequest;
import com.sysalix.cne.server.V2_0.PolicyUpdateRespMsg;
import com.sysalix.cne.server.V2_0.RssiOffloadMsg;

import java.util.ArrayList;

public interface IServerCallback {
    void handleFeatureStatusNotification(FeatureInfo in) throws RemoteException;
    void handleFeatureStatusSetResponse(FeatureRespMsg in) throws RemoteException;
    void handleRssiOffloadRequest(boolean start, RssiOffloadMsg in) throws RemoteException;
    void handleDisallowedApMsg(DisallowedAP in) throws RemoteException;
    void handleNatKeepAliveRequest(boolean start, NatKeepAliveRequestMsg in) throws RemoteException;
    void handleActiveBQERequest(boolean start, BqeActiveProbeMsg in) throws RemoteException;
    void handlePostBqeResult(BqePostParamsMsg in) throws RemoteException;
    void handleStartICDRequest(IcdStartMsg in) throws RemoteException;
    void handleQuotaQuery() throws RemoteException;
    void handleRatRequest(boolean bringup, NetRequest in) throws RemoteException;
    void handleRequestUpdatePolicy() throws RemoteException;
    void handlePolicyUpdateResponse(PolicyUpdateRespMsg in) throws RemoteException;
    void handleCertificateRequest(long transactionId, ArrayList<Byte> dn) throws RemoteException;
    void handleWifiCountryCodeRequest() throws RemoteException;

    /**
     * This Stub extends nothing and adds no binder plumbing, unlike the HIDL-generated Stub, which
     * extends HwBinder and turns incoming transactions into calls of these methods.
     */
    abstract class Stub implements IServerCallback {
    }
}
