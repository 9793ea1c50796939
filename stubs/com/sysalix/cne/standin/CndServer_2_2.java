/*
 * Stand-in for the native CND server (another program) as the 1.0 factory hands it out: a
 * com.sysalix.cne.server@2.2 IServer only. It keeps every call it is sent, in order, keeps the
 * callbacks registered with it, and makes requests of them through the handle* methods with
 * structs built from the request's arguments. die() plays the death of its process: the linked
 * recipient hears serviceDied(cookie) and every later call throws RemoteException.
 */
package com.sysalix.cne.standin;

import android.os.IHwBinder;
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
import com.sysalix.cne.server.V2_2.IServer;
import com.sysalix.cne.server.V2_2.IServerCallback;
import com.sysalix.cne.server.V2_2.WlanInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CndServer_2_2 implements IServer {
    /** One call that the server received: the method's name and its arguments. */
    public static final class Call {
        public final String method;
        public final List<Object> args;

        /**
         * The args are kept as the very objects the caller passed, not the copies that HIDL
         * marshalling would give the native server, so a struct the caller changes after the call
         * shows that change here and in toString.
         */
        Call(String method, Object[] args) {
            this.method = method;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return method + "(" + args.stream().map(Call::describe).collect(Collectors.joining(", ")) + ")";
        }

        /** HIDL structs show their public fields by name, lists show each element. */
        private static String describe(Object value) {
            if (value instanceof List) {
                return ((List<?>) value).stream().map(Call::describe)
                        .collect(Collectors.joining(", ", "[", "]"));
            }
            if (value == null || !value.getClass().getName().startsWith("com.sysalix.cne.server.")
                    && !value.getClass().getName().startsWith("com.sysalix.cne.constants.")) {
                return String.valueOf(value);
            }
            List<String> fields = new ArrayList<>();
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    fields.add(field.getName() + "=" + describe(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return value.getClass().getSimpleName() + "{" + String.join(", ", fields) + "}";
        }
    }

    private final List<Call> mReceived = new ArrayList<>();
    private final List<IServerCallback> mCallbacks = new ArrayList<>();
    private IHwBinder.DeathRecipient mRecipient;
    private long mCookie;
    private boolean mDead;

    /** What the server has received so far, in order. */
    public synchronized List<Call> received() {
        return new ArrayList<>(mReceived);
    }

    /** Keeps a call, or throws RemoteException once the server has died. */
    protected synchronized void receive(String method, Object... args) throws RemoteException {
        alive();
        mReceived.add(new Call(method, args));
    }

    protected synchronized void alive() throws RemoteException {
        if (mDead) {
            throw new RemoteException("CND server has died");
        }
    }

    /** The server's process dies: the linked recipient is told, later calls throw. */
    public void die() {
        IHwBinder.DeathRecipient recipient;
        long cookie;
        synchronized (this) {
            mDead = true;
            mCallbacks.clear();
            recipient = mRecipient;
            cookie = mCookie;
        }
        if (recipient != null) {
            recipient.serviceDied(cookie);
        }
    }

    @Override
    public void regServerCallback_2_2(IServerCallback cb) throws RemoteException {
        receive("regServerCallback_2_2", cb);
        synchronized (this) {
            mCallbacks.add(cb);
        }
    }

    @Override
    public void deRegServerCallback_2_2(IServerCallback cb) throws RemoteException {
        receive("deRegServerCallback_2_2", cb);
        synchronized (this) {
            mCallbacks.remove(cb);
        }
    }

    @Override
    public void sendWifiStatus_2_2(WlanInfo info) throws RemoteException {
        receive("sendWifiStatus_2_2", info);
    }

    /**
     * Unlike HwBinder, which keeps every linked recipient, this keeps one: a second link replaces
     * the first, so only the last recipient hears serviceDied. The link is not recorded as a call,
     * and after die() it returns false rather than throwing.
     */
    @Override
    public synchronized boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
        if (mDead) {
            return false;
        }
        mRecipient = recipient;
        mCookie = cookie;
        return true;
    }

    /** Makes a request of each registered callback. */
    private interface Request {
        void to(IServerCallback cb) throws RemoteException;
    }

    /**
     * Callbacks run synchronously on the caller's thread, in registration order, rather than on a
     * hwbinder thread as calls from the native process would. Every callback gets the same struct
     * instance, and an exception from one keeps the rest from being asked.
     */
    private void request(Request request) throws RemoteException {
        List<IServerCallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(mCallbacks);
        }
        for (IServerCallback cb : callbacks) {
            request.to(cb);
        }
    }

    public void notifyFeatureStatus(int featureType, int featureStatus) throws RemoteException {
        FeatureInfo in = new FeatureInfo();
        in.featureType = featureType;
        in.featureStatus = featureStatus;
        request(cb -> cb.handleFeatureStatusNotification(in));
    }

    public void respondFeatureStatusSet(int featureType, int featureStatus, int result)
            throws RemoteException {
        FeatureRespMsg in = new FeatureRespMsg();
        in.featureType = featureType;
        in.featureStatus = featureStatus;
        in.result = result;
        request(cb -> cb.handleFeatureStatusSetResponse(in));
    }

    public void requestRssiOffload(boolean start, String profileName, String operatorName,
                                   int rssiHigh, int rssiLow) throws RemoteException {
        RssiOffloadMsg in = new RssiOffloadMsg();
        in.profileName = profileName;
        in.operatorName = operatorName;
        in.rssiHigh = rssiHigh;
        in.rssiLow = rssiLow;
        request(cb -> cb.handleRssiOffloadRequest(start, in));
    }

    public void sendDisallowedAp(String bssid, boolean disallowed, int reason) throws RemoteException {
        DisallowedAP in = new DisallowedAP();
        in.bssid = bssid;
        in.disallowed = disallowed;
        in.reason = reason;
        request(cb -> cb.handleDisallowedApMsg(in));
    }

    public void requestNatKeepAlive(boolean start, int timer, int srcPort, int destPort,
                                    String destIp, int modemSubsInfo) throws RemoteException {
        NatKeepAliveRequestMsg in = new NatKeepAliveRequestMsg();
        in.timer = timer;
        in.srcPort = srcPort;
        in.destPort = destPort;
        in.destIp = destIp;
        in.modemSubsInfo = modemSubsInfo;
        request(cb -> cb.handleNatKeepAliveRequest(start, in));
    }

    public void requestActiveBqe(boolean start, String uri, String bssid, String fileSize)
            throws RemoteException {
        BqeActiveProbeMsg in = new BqeActiveProbeMsg();
        in.uri = uri;
        in.bssid = bssid;
        in.fileSize = fileSize;
        request(cb -> cb.handleActiveBQERequest(start, in));
    }

    public void postBqeResult(String bssid, String uri, int tputKiloBitsPerSec, int timeStampSec)
            throws RemoteException {
        BqePostParamsMsg in = new BqePostParamsMsg();
        in.bssid = bssid;
        in.uri = uri;
        in.tputKiloBitsPerSec = tputKiloBitsPerSec;
        in.timeStampSec = timeStampSec;
        request(cb -> cb.handlePostBqeResult(in));
    }

    public void requestStartIcd(String uri, String httpuri, String bssid, int timeout, int tid)
            throws RemoteException {
        IcdStartMsg in = new IcdStartMsg();
        in.uri = uri;
        in.httpuri = httpuri;
        in.bssid = bssid;
        in.timeout = timeout;
        in.tid = tid;
        request(cb -> cb.handleStartICDRequest(in));
    }

    public void queryQuota() throws RemoteException {
        request(IServerCallback::handleQuotaQuery);
    }

    public void requestRat(boolean bringup, int rattype, int slottype) throws RemoteException {
        NetRequest in = new NetRequest();
        in.rattype = rattype;
        in.slottype = slottype;
        request(cb -> cb.handleRatRequest(bringup, in));
    }

    public void requestUpdatePolicy() throws RemoteException {
        request(IServerCallback::handleRequestUpdatePolicy);
    }

    public void respondPolicyUpdate(int result) throws RemoteException {
        PolicyUpdateRespMsg in = new PolicyUpdateRespMsg();
        in.result = result;
        request(cb -> cb.handlePolicyUpdateResponse(in));
    }

    public void requestCertificate(long transactionId, ArrayList<Byte> dn) throws RemoteException {
        request(cb -> cb.handleCertificateRequest(transactionId, dn));
    }

    public void requestWifiCountryCode() throws RemoteException {
        request(IServerCallback::handleWifiCountryCodeRequest);
    }
}
