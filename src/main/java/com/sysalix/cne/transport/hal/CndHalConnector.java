/*
 * Connects the Java side of the connectivity engine to the native CND service over HIDL and
 * forwards device and network state changes to it. registerForServerUpNotification asks the HIDL
 * service manager to report when an IFactory service registers, at version 1.1 or 1.0. Both that
 * notification and the death notice for the server are posted as messages to a Handler on the
 * constructor's looper, so connecting and disconnecting happen one at a time on that looper. Each
 * public notify or send method first checks connect(), turns its arguments into a HIDL struct
 * through Translate.To, and then calls a private wrapper that invokes the server and turns any
 * failure into false. The server handles mCnd and mCnd_2_2 are shared between the handler, the
 * factory callbacks and every caller.
 */
package com.sysalix.cne.transport.hal;

import android.hidl.manager.V1_0.IServiceManager;
import android.hidl.manager.V1_0.IServiceNotification;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IHwBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.sysalix.cne.CneMsg;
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
import com.sysalix.cne.server.V2_0.RatStatus;
import com.sysalix.cne.server.V2_0.WifiApInfo;
import com.sysalix.cne.server.V2_0.WifiP2pInfo;
import com.sysalix.cne.server.V2_0.WlanFamType;
import com.sysalix.cne.server.V2_0.WwanInfo;
import com.sysalix.cne.server.V2_0.WwanSubtypeInfo;
import com.sysalix.cne.server.V2_3.IServer;
import com.sysalix.cne.server.V2_3.WlanInfo;
import com.sysalix.cne.transport.CndConnector;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.NoSuchElementException;

import vendor.qti.data.factory.V1_0.IFactory;

/**
 * Transport implementation over Hw Treble.
 */
public class CndHalConnector implements CndConnector {
    private static final String LOGTAG = "QCNEJ/CndHalConnector";
    private static final boolean VDBG = false;

    /**
     * The 2.3 server handle. It is set only inside the createCneIServer_1_1 result callback and
     * cleared on failure or death. Almost every private wrapper calls through this field, so those
     * wrappers return false whenever it is null.
     */
    private IServer mCnd;
    /**
     * The 2.2 server handle, produced only by the 1.0 factory in createCneIServer. connect()
     * accepts it as a live connection, and sendWifiStatus is the only wrapper that calls through
     * it.
     */
    private com.sysalix.cne.server.V2_2.IServer mCnd_2_2;
    /**
     * A single callback object used in three places: it is passed to the factory when the server
     * is created, registered with regServerCallback_2_2, and it holds the app listeners and their
     * loopers.
     */
    private CndHalServerCallback mCb = null;

    /**
     * Fully qualified HIDL descriptors. Both are registered with an empty instance name, so a new
     * IFactory instance of either version triggers the same up notification.
     */
    private static final String IFACTORY_INTERFACE_1_1 = "vendor.qti.data.factory@1.1::IFactory";
    private static final String IFACTORY_INTERFACE_1_0 = "vendor.qti.data.factory@1.0::IFactory";
    /**
     * This stays set after getService succeeds, even if a registration below then fails. A second
     * call to registerForServerUpNotification then returns true at once, without registering
     * again.
     */
    private IServiceManager mIServiceManager;

    /**
     * This cookie is passed to linkToDeath. Integer.MAX_VALUE widens to the long 2147483647.
     * serviceDied receives it back but never reads it.
     */
    private final long mDeathBinderCookie = Integer.MAX_VALUE;

    //Creation of Cne Server is Success or faliure
    private boolean mCreateServiceStatus = false;

    /*
     * Service Notification Callback when registered service comes up
     */
    private final IServiceNotification mServiceNotificationCallback =
            new IServiceNotification.Stub() {
                // Runs on a HIDL binder thread. It only posts CND_SERVER_UP, so the connection is
                // built on the handler's looper in sequence with any CND_SERVER_DOWN. The
                // interface name, instance name and preexisting flag are ignored. An already
                // registered factory and a newly started one take the same path.
                @Override
                public void onRegistration(String interfaceName, String instanceName,
                                           boolean preexisting) {
                    CneMsg.logi(LOGTAG, "IServiceNotification.onRegistration");
                    try {
                        // The message is stored in a field that serviceDied also writes.
                        // handleMessage reads only the Message it is given, so the field merely
                        // holds whichever message was posted last.
                        mCndUnsolicitedMsg = mCndUnsolicitedHandler.obtainMessage();
                        mCndUnsolicitedMsg.what = CndUnsolicitedHdlCb.CND_SERVER_UP;
                        mCndUnsolicitedHandler.sendMessage(mCndUnsolicitedMsg);
                    } catch (NullPointerException npe) {
                        CneMsg.logi(LOGTAG, "CND_SERVER_UP: Null Pointer Exception: " + npe);
                    } catch (Exception ex) {
                        CneMsg.logi(LOGTAG, "CND_SERVER_UP: Caught Unexpected Exception: " + ex);
                        ex.printStackTrace();
                    }
                }
            };
    /*
     * Handler
     */
    private Handler mCndUnsolicitedHandler = null;
    private HandlerThread mCndUnsolicitedThread = null;
    private CndUnsolicitedHdlCb mCndUnsolicitedHdlCb = null;
    /**
     * Holds the last message posted by either binder callback. It is not read back anywhere in
     * this class.
     */
    private Message mCndUnsolicitedMsg = null;

    /* Cnd HIDL service death recipient */
    private IHwBinder.DeathRecipient mDeathRecipient = new IHwBinder.DeathRecipient() {
        // Called by HIDL when the process behind the linked server handle dies. Like
        // onRegistration, it defers the work to the handler instead of changing the connection
        // state on the binder thread.
        @Override
        public void serviceDied(long cookie) {
            CneMsg.logd(LOGTAG, "Cnd HIDL Service Died");
            try {
                // Once notified to disconnect, let us handle it through message queue.
                mCndUnsolicitedMsg = mCndUnsolicitedHandler.obtainMessage();
                mCndUnsolicitedMsg.what = CndUnsolicitedHdlCb.CND_SERVER_DOWN;
                mCndUnsolicitedHandler.sendMessage(mCndUnsolicitedMsg);
            } catch (NullPointerException npe) {
                CneMsg.logi(LOGTAG, "CND_SERVER_DOWN: Null Pointer Exception: " + npe);
            } catch (Exception ex) {
                CneMsg.logi(LOGTAG, "CND_SERVER_DOWN: Caught Unexpected Exception: " + ex);
                ex.printStackTrace();
            }
        }
    };
    /*
     * Init
     */
    public CndHalConnector(Looper looper) {
        // The constructor makes no IPC and opens no connection. Until a CND_SERVER_UP message is
        // handled, connect() is false and every notify method returns false.
        // registerForServerUpNotification must be called for that message to ever arrive.
        CneMsg.logi(LOGTAG, "CndHalConnector()");
        mCnd = null;
        mCnd_2_2 = null;
        mIServiceManager = null;
        // Created once here and reused for every reconnect, so listeners registered before the
        // server comes up stay attached afterwards.
        mCb = new CndHalServerCallback();
        mCndUnsolicitedThread = null;
        mCndUnsolicitedHdlCb = new CndUnsolicitedHdlCb();
        // The handler is bound to the caller's looper, so up and down handling run on that
        // looper's thread.
        mCndUnsolicitedHandler = new Handler(looper, mCndUnsolicitedHdlCb);
    }

    /**
     * Register with the service manager for notifications when the
     * IFactory service comes up.
     *
     * @return success or failure
     */
    @Override
    public boolean registerForServerUpNotification() {
        // Makes repeated calls cheap: once the service manager is held, no second set of
        // registrations is made.
        if (mIServiceManager != null) {
            //IServiceManager is already running!
            CneMsg.logi(LOGTAG, "Already have a Service Manager running");
            return true;
        }

        //get IserverManager instance
        try {
            // A RemoteException from getService or from either registration is caught below and
            // reported as false.
            mIServiceManager = IServiceManager.getService();

            if (mIServiceManager == null) {
                CneMsg.loge(LOGTAG, "Failed to obtain Service Manager");
                return false;
            }

            //register for  service notifications for 1_1
            if (!mIServiceManager.registerForNotifications(IFACTORY_INTERFACE_1_1, "",
                    mServiceNotificationCallback)) {
                CneMsg.loge(LOGTAG, "Failed to register for notifications to IFactory");
                return false;
            }
            // register for old service notification
            if (!mIServiceManager.registerForNotifications(IFACTORY_INTERFACE_1_0, "",
                    mServiceNotificationCallback)) {
                CneMsg.loge(LOGTAG, "Failed to register for notifications to IFactory");
                return false;
            }

        } catch (RemoteException e) {
            CneMsg.logi(LOGTAG, "Caught Exception:" + e);
            return false;
        }
        return true;
    }

    /**
     * Set connector up to talk to an app-specific CndListener.
     *
     * @param cb listener to provide callbacks to
     * @return success or failure
     */
    @Override
    public boolean registerListener(CndListener cb) {
        // Callbacks are posted to the calling thread's looper, so callers normally invoke this
        // from a thread that has one.
        return registerListener(cb, Looper.myLooper());
    }

    /**
     * Set connector up to talk to an app-specific CndListener.
     *
     * @param cb   listener to provide callbacks to
     * @param loop looper on which callbacks will run
     * @return success or failure
     */
    @Override
    public boolean registerListener(CndListener cb, Looper loop) {
        // Listener bookkeeping lives entirely in mCb. This connector only forwards the listener
        // and its looper.
        return mCb.registerListener(cb, loop);
    }

    /**
     * Counterpart to registerListener.  Unsubscribes listener from future
     * API callbacks.
     *
     * @param cb previously registered listener
     * @return success or failure
     */
    @Override
    public boolean unregisterListener(CndListener cb) {
        // Always throws, so a caller cannot remove a listener once it is added through this
        // connector.
        throw new UnsupportedOperationException("You break it, you buy it.  Implement this functionality when needed.");
    }

    /**
     * Notify the CND that mobile data toggle has changed by user.
     *
     * @param enabled true iff toggle is enabled
     * @return status of action
     */
    @Override
    public boolean notifyMobileDataEnabledChanged(boolean enabled) {
        // connect() makes no IPC: it only checks that a server handle is set. When neither is set,
        // the notice is dropped and false is returned without queuing.
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND notifyMobileDataEnabledChanged(" + enabled + ")");
        // Translate.To.mobileDataState turns the boolean into the HIDL MobileDataState value
        // before the wrapper sends it.
        return notifyMobileDataEnabled(Translate.To.mobileDataState(enabled));
    }

    /**
     * Notify the CND that device screen has changed
     *
     * @param isOn true iff screen is on, false if in standby
     * @return status of action
     */
    @Override
    public boolean notifyScreenStateChanged(boolean isOn) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND notifyScreenStateChanged(" + isOn + ")");
        return sendScreenState(Translate.To.screenState(isOn));
    }

    /**
     * Notify the CND that user activity has changed
     *
     * @param isActive true iff user is active, false if in idle
     * @return status of action
     */
    @Override
    public boolean notifyUserActivityChanged(boolean isActive) {
        if (!connect()) {
            return false;
        }

        CneMsg.logi(LOGTAG, "-> SND notifyUserActivityChanged(" + isActive + ")");
        return sendUserActive(Translate.To.userActive(isActive));
    }

    /**
     * Notify CND of changes in APN data connection status.
     *
     * @param rat   the RAT the state is changing for
     * @param state the state change
     * @return success or failure
     */
    @Override
    public boolean notifyRatConnectionStatusChanged(
            int rat, NetworkInfo.State state, String v4Address, String v6Address) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND notifyRatConnectionStatusChanged(rat = " + rat + ", " + state + ")");
        boolean ret;
        // Translate.To throws IllegalArgumentException for input it cannot map to a HIDL value.
        // Catching it here makes bad input report false to the caller instead of propagating. The
        // notify methods below follow the same pattern.
        try {
            ret = notifyRatConnectStatus(Translate.To.ratStatus(rat, state, v4Address, v6Address));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for notifyRatConnectionStatusChanged: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Notify CND of Wifi state change
     *
     * @return success or failure
     */
    @Override
    public boolean notifyWifiStatusChanged(CndConnector.WifiInfo info) {
        if (!connect()) {
            return false;
        }
        boolean ret;
        try {
            // Chooses the struct version by handle. With the 2.3 handle set, the 2.3 WlanInfo goes
            // through sendWifiStatus_2_3. Otherwise connect() passing implies only mCnd_2_2 is
            // set, and the 2.2 WlanInfo goes through sendWifiStatus.
            if (mCnd != null) {
                ret = sendWifiStatus_2_3(Translate.To.wlanInfo(info));
            } else {
                ret = sendWifiStatus(Translate.To.wlanInfo_2_2(info));
            }
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for notifyWifiStatusChanged: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Notify CND of Wwan state change
     *
     * @return success or failure
     */
    @Override
    public boolean notifyWwanStatusChanged(CndConnector.CellularInfo info) {
        if (!connect()) {
            return false;
        }
        boolean ret;
        try {
            // This is the only notify path here that writes no send log line before calling the
            // wrapper.
            ret = sendWwanStatus(Translate.To.wwanInfo(info));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for notifyWwanStatusChanged: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Notify CND of Wifi AP state change
     *
     * @return success or failure
     */
    @Override
    public boolean notifyWifiApStateChanged(int currState, int prevState) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND notifyWifiApStateChanged(" + currState + ", " + prevState + ")");
        boolean ret;
        try {
            // Both the current and previous AP states travel in one WifiApInfo, so the server can
            // tell which transition occurred.
            ret = sendWifiApInfo(Translate.To.wifiApInfo(currState, prevState));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for notifyWifiApStateChanged: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Notify CND of Wifi P2P state change
     *
     * @return success or failure
     */
    @Override
    public boolean notifyWifiP2PStateChanged(int currState) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND notifyWifiP2pStateChanged(" + currState + ")");
        boolean ret;
        try {
            ret = sendWifiP2pInfo(Translate.To.wifiP2pInfo(currState));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for notifyWifiP2pStateChanged: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Notify CND of Cellular SubType change
     *
     * @return success or failure
     */
    @Override
    public boolean notifyWwanSubtypeChanged(int subRat) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND notifyWwanSubtypeChanged(" + subRat + ")");
        boolean ret;
        try {
            ret = notifySubRat(Translate.To.wwanSubtypeInfo(subRat));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for notifyWwanSubtypeChange: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Notify CND of WiFi connectivity status change
     *
     * @return success or failure
     */
    @Override
    public boolean notifyWifiAvailable(
            boolean v4Connected, boolean v6Connected, boolean isAndroidValidated) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND notifyWifiAvailable(v4Connected = " + v4Connected +
                "v6Connected = , " + v6Connected + ", isAndroidValidated = " + isAndroidValidated + ")");
        boolean ret;
        try {
            // The three connectivity flags are folded into a single WlanFamType by Translate.To.
            ret = notifyWlanConnectivityUp(Translate.To.wlanFamType(v4Connected, v6Connected, isAndroidValidated));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for notifyWifiAvailable: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Notify CND of Default Network
     *
     * @return success or failure
     */
    @Override
    public boolean notifyDefaultNetworkChanged(int rat) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND notifyDefaultNetworkChanged(" + rat + ")");
        boolean ret;
        try {
            // The rat integer is mapped to a DefaultNetwork value. An unmapped rat is caught below
            // as IllegalArgumentException.
            ret = sendDefaultNwMsg(Translate.To.defaultNetwork(rat));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for notifyDefaultNetworkChanged: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Notify the CND that IMS Profile Override Setting has changed
     *
     * @param val current value of the setting
     * @return status of action
     */
    @Override
    public boolean notifyIMSProfileOverrideSettingChanged(CndConnector.Ternary val) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND notifyIMSProfileOverrideSettingChanged(" + val + ")");
        boolean ret;
        try {
            // The three-valued setting is mapped to a ProfileOverride. Translate.To decides how
            // each value, including the unset one, is encoded.
            ret = notifyIMSProfileOverrideSetting(Translate.To.profileOverride(val));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for notifyIMSProfileOverrideSettingChanged: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Notify the CND that ANDSF data is read.
     *
     * @return true if sent to CND, false otherwise
     */
    @Override
    public boolean notifyANDSFDataReady() {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND notifyANDSFDataReady()");
        // Takes no arguments, so the only ways it can fail are a missing connection or a failed
        // call to the server.
        return andsfDataReady();
    }


    /**
     * Request CND for feature setting
     *
     * @param id featureId
     * @return status of action
     */
    @Override
    public boolean requestFeatureSettings(FeatureType id) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND requestFeatureSettings(" + id + ")");
        boolean ret;
        try {
            // The argument is a FeatureInfo, so Java overload resolution picks the private
            // requestFeatureSettings(FeatureInfo) wrapper here, not this FeatureType method again.
            ret = requestFeatureSettings(Translate.To.featureInfo(id));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for requestFeatureSettings: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Request CND to change feature setting
     *
     * @param id featId
     * @return status of action
     */
    @Override
    public boolean requestFeatureSettingsChange(FeatureType id, boolean val) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND requestFeatureSettingsChange(" + id + ", " + val + ")");
        boolean ret;
        try {
            // The same overload rule applies: the FeatureInfo argument selects the private
            // wrapper, so this does not recurse.
            ret = requestFeatureSettingsChange(Translate.To.featureInfo(id, val));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for requestFeatureSettingsChange: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Send Profile Status Change to CND
     *
     * @param status profileStatus
     * @return status of action
     */
    @Override
    public boolean sendProfileStatusChanged(String pdnName,
                                            NetworkInfo.State status, CndConnector.WQEResultReason reason) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND sendProfileStatusChanged(" + pdnName + ", " + status + ", " + reason + ")");
        boolean ret;
        try {
            // The PDN name, network state and WQE reason are packed into one ProfileWlanStatus
            // struct.
            ret = sendWlanStatusForProfile(Translate.To.profileWlanStatus(pdnName, status, reason));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for sendProfileStatusChanged: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Send NAT KeepAlive offload Result
     *
     * @param slotId    subscription info
     * @param isStart   offload success
     * @param errorcode offload result
     * @return status of action
     */
    @Override
    public boolean sendNattKeepAliveResult(
            int slotId, boolean isStart, int errorcode) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND sendNattKeepAliveResult(" + isStart + ", " + errorcode + ")");
        boolean ret;
        try {
            // The slot id goes into the struct but not into the log line above.
            ret = sendNatKaResult(Translate.To.natKeepAliveResult(slotId, isStart, errorcode));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for sendNattKeepAliveResult: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Send ActiveBQE Result to CND
     *
     * @param result BQE failure/success
     * @param rtt    round trip time
     * @return status of action
     */
    @Override
    public boolean sendActiveBQEResult(
            CndConnector.BQEResult result, int rtt, int status) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND sendActiveBQEResult(" + result + ", " + rtt + ", " + status + ")");
        boolean ret;
        try {
            // The BQE result, rtt and status are carried to the server in a JrttResult.
            ret = sendBQEResponse(Translate.To.jrttResult(result, rtt, status));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for sendActiveBQEResult: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Sending TCP/IP layer connectivity result
     * Deprecated: not supported
     *
     * @return status of action
     */
    @Override
    public boolean sendICDResult() {
        // Logs and then always throws, even when connected, so callers must not rely on a boolean
        // result from this method.
        CneMsg.logi(LOGTAG, "-> SND sendICDResult()");
        throw new UnsupportedOperationException("Deprecated!!!");
    }

    /**
     * Sending HTTP layer connectivity result
     * Deprecated: not supported
     *
     * @return status of action
     */
    @Override
    public boolean sendICDHttpResult() {
        // Behaves like sendICDResult: it logs, then always throws UnsupportedOperationException.
        CneMsg.logi(LOGTAG, "-> SND sendICDHttpResult()");
        throw new UnsupportedOperationException("Deprecated!!!");
    }

    /**
     * Sending RATInfo result
     *
     * @return status of action
     */
    @Override
    public boolean sendRatRequestResult(CndConnector.RatInfo info, CndConnector.RatBringupResult result) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND sendRatRequestResult(" + info + ", " + result + ")");
        boolean ret;
        try {
            // Calls the public sendRatInfo wrapper below with the translated V2_0 RatInfo.
            ret = sendRatInfo(Translate.To.ratInfo(info, result));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for sendRatRequestResult: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Sending Certificate Result
     *
     * @param transactionId            transaction Id
     * @param encodedCertChainArray    list of encoded cert chain array
     * @param algoArray                list of aliases
     * @return status
     */
    @Override
    public boolean sendCertificateResult(
            long transactionId, ArrayList<ArrayList<Byte>> encodedCertChainArray,
            ArrayList<String> algoArray) {
        if (!connect()) {
            return false;
        }
        // The size call sits outside the try, so a null chain list throws NullPointerException to
        // the caller. Only IllegalArgumentException is turned into false.
        CneMsg.logi(LOGTAG, "-> SND " + "sendCertificateResult(" + transactionId +
                ", " + encodedCertChainArray.size() + ")");
        boolean ret;
        try {
            // Translate.To.certList combines the encoded chains with the matching names in
            // algoArray into the HIDL certificate list.
            ret = sendCertificateInfo(transactionId, Translate.To.certList(encodedCertChainArray, algoArray));
        } catch (IllegalArgumentException e) {
            CneMsg.loge(LOGTAG, "Failed to parse input for sendCertificateResult: " + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Request that the CND print it's debugging information via the provided
     * PrintWriter.
     *
     * @param writer writer to print output to
     * @return success or failure
     */
    @Override
    public boolean dump(PrintWriter writer) {
        if (!connect()) {
            return false;
        }
        CneMsg.logi(LOGTAG, "-> SND dump " + "CND");
        // ret starts true and is cleared by a RemoteException, or by a NullPointerException when
        // only the 2.2 handle is set or a server-down cleared mCnd after the connect check.
        boolean ret = true;
        try {
            ArrayList<String> args = new ArrayList<>();
            args.add("CNE");
            // Sends the single argument CNE to the 2.3 handle and receives the native service's
            // log lines.
            DumpableResult cndLogs = mCnd.provideDump(args);

            // Each returned line is printed in order. An empty list prints nothing and still
            // returns true.
            for (String log : cndLogs.logs) {
                writer.println(log);
            }
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to obtain native service dump due to: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to dump with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Asks a 1.0 factory for a server, passing mCb. On status 0 the returned handle is stored in
     * mCnd_2_2. A null factory shows up as NullPointerException and returns false.
     */
    private boolean createCneIServer(IFactory factory) {
        try {
            factory.createCneIServer(mCb, (status, output) -> {
                if (status == 0) {
                    mCnd_2_2 = output;
                    CneMsg.logi(LOGTAG, "createCneIServer success mCnd=" + mCnd_2_2);
                    mCreateServiceStatus = true;
                } else {
                    CneMsg.loge(LOGTAG, "createCneIServer failed with status " + status);
                    mCreateServiceStatus = false;
                }
            });
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to createCneIServer: " + e);
            return false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to createCneIServer with null factory");
            return false;
        }
        // The result callback has just written mCreateServiceStatus for this attempt.
        return mCreateServiceStatus;
    }


    /**
     * The 1.1 counterpart of createCneIServer. On status 0 the handle is stored in mCnd, the 2.3
     * server. For example, status 0 sets mCnd and returns true, while status 3 logs the failure
     * and returns false.
     */
    private boolean createCneIServer_1_1(vendor.qti.data.factory.V1_1.IFactory factory) {
        try {
            factory.createCneIServer_1_1(mCb, (status, output) -> {
                if (status == 0) {
                    mCnd = output;
                    CneMsg.logi(LOGTAG, "createCneIServer success mCnd=" + mCnd);
                    mCreateServiceStatus = true;
                } else {
                    CneMsg.loge(LOGTAG, "createCneIServer failed with status " + status);
                    mCreateServiceStatus = false;
                }
            });
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to createCneIServer: " + e);
            return false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to createCneIServer with null factory");
            return false;
        }
        return mCreateServiceStatus;
    }

    /**
     * A pure state check, not a connection attempt: it returns true as soon as either handle is
     * set.
     */
    private boolean connect() {
        return (mCnd != null || mCnd_2_2 != null);
    }

    /**
     * Builds the 2.3 connection on the handler thread. It does nothing when mCnd is already set,
     * so a second up notification, such as the one for the other factory version, does not create
     * a second server. The steps are: get the 1.1 factory, create the server, register mCb, then
     * link the death recipient. A failed step nulls mCnd, and the steps after it see that.
     */
    private boolean reconnect_1_1() {
        CneMsg.logv(LOGTAG, "connect() mCnd=" + mCnd);
        vendor.qti.data.factory.V1_1.IFactory factory;

        if (mCnd == null) {
            try {
                // HIDL getService throws NoSuchElementException when no service with this
                // descriptor is registered. That case leads to the 1.0 fallback below.
                factory = vendor.qti.data.factory.V1_1.IFactory.getService();
                if (!createCneIServer_1_1(factory)) {
                    CneMsg.loge(LOGTAG, "createCneIserver failed");
                    mCnd = null;
                }
                // This runs even after a failed create. Handed a null mCnd, registerServerCallback
                // catches the NullPointerException and returns false.
                if (!registerServerCallback(mCnd)) {
                    CneMsg.loge(LOGTAG, "registerServerCallback failed");
                    mCnd = null;
                }
                if (mCnd != null) {
                    // Linking is what makes serviceDied fire with the cookie when this server's
                    // process dies. Without it, mCnd would stay set after the service goes away.
                    boolean isLinkSuccesful = mCnd.linkToDeath(mDeathRecipient, mDeathBinderCookie);
                    if (!isLinkSuccesful) {
                        CneMsg.loge(LOGTAG, "Failed to linkToDeath");
                        mCnd = null;
                    }
                }
                CneMsg.logi(LOGTAG, "Connected to service " + (mCnd != null ? "SUCC" : "FAILED"));
            } catch (NoSuchElementException e) {
                CneMsg.loge(LOGTAG, "Failed to connect to cnd: with V1_1 Factory, try with V1_0" + e);
                // Falls back to the 1.0 factory through reconnect, which works with mCnd_2_2.
                if (reconnect()) {
                    mCnd = null;
                }
            } catch (RemoteException e) {
                CneMsg.loge(LOGTAG, "Failed to connect to cnd: " + e);
                mCnd = null;
            }
        }
        return mCnd != null;
    }
    /**
     * The 1.0 fallback. It asks IFactory for a server stored in mCnd_2_2 and clears that handle
     * when a later step reports failure or the service lookup throws.
     */
    private boolean reconnect() {
        CneMsg.logv(LOGTAG, "connect() mCnd=" + mCnd_2_2);
        IFactory factory;

        if (mCnd == null) {
            try {
                factory = IFactory.getService();
                if (!createCneIServer(factory)) {
                    CneMsg.loge(LOGTAG, "createCneIserver failed");
                    mCnd_2_2 = null;
                }
                if (!registerServerCallback(mCnd_2_2)) {
                    CneMsg.loge(LOGTAG, "registerServerCallback failed");
                    mCnd_2_2 = null;
                }
                if (mCnd_2_2 != null) {
                    boolean isLinkSuccesful = mCnd_2_2.linkToDeath(mDeathRecipient, mDeathBinderCookie);
                    if (!isLinkSuccesful) {
                        CneMsg.loge(LOGTAG, "Failed to linkToDeath");
                        mCnd_2_2 = null;
                    }
                }
                CneMsg.logi(LOGTAG, "Connected to service " + (mCnd_2_2 != null ? "SUCC" : "FAILED"));
            } catch (NoSuchElementException e) {
                CneMsg.loge(LOGTAG, "Failed to connect to cnd: " + e);
                mCnd_2_2 = null;
            } catch (RemoteException e) {
                CneMsg.loge(LOGTAG, "Failed to connect to cnd: " + e);
                mCnd_2_2 = null;
            }
        }
        // Reports by the 2.2 handle, the one this path sets.
        return mCnd_2_2 != null;
    }

    /**
     * Listeners are told about the disconnection before the handle is dropped. Only mCnd is
     * cleared here, and mCnd_2_2 keeps its value.
     */
    private boolean disconnect() {
        CneMsg.logv(LOGTAG, "disconnect() mCnd=" + mCnd);
        unregisterServerCallback();
        mCnd = null;
        CneMsg.logi(LOGTAG, "Disconnected from service");
        return true;
    }

    /**
     * Registers mCb with the given server handle, the 2.3 or the 2.2 one, then tells listeners
     * they are connected. The notice is skipped if registration throws, because the exception
     * jumps past it. With a null handle this returns false.
     */
    private boolean registerServerCallback(com.sysalix.cne.server.V2_2.IServer server) {
        boolean ret = true;
        try {
            server.regServerCallback_2_2(mCb);
            mCb.notifyConnectedStatus(true);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to register server callback: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to register server callback with null server");
            ret = false;
        }
        return ret;
    }

    /**
     * Listeners are told they are disconnected first, whether or not the server can still be
     * reached. Deregistration is attempted only while mCnd is set.
     */
    private boolean unregisterServerCallback() {
        boolean ret = true;
        try {
            mCb.notifyConnectedStatus(false);
            if (mCnd != null) {
                mCnd.deRegServerCallback_2_2(mCb);
            }
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to unregister server callback: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to unregister server callback with null mCnd");
            ret = false;
        }
        return ret;
    }

    //notifyMobileDataEnabled
    private boolean notifyMobileDataEnabled(MobileDataState out) {
        boolean ret = true;
        try {
            mCnd.notifyMobileDataEnabled(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to notifyMobileDataEnabled: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to notifyMobileDataEnabled with null mCnd");
            ret = false;
        }
        return ret;
    }

    //sendScreenState
    private boolean sendScreenState(CneState out) {
        boolean ret = true;
        try {
            mCnd.sendScreenState(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendScreenState: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendScreenState with null mCnd");
            ret = false;
        }
        return ret;
    }

    //sendUserActive
    private boolean sendUserActive(CneState out) {
        boolean ret = true;
        try {
            mCnd.sendUserActive(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendUserActive: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendUserActive with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Receives the RatStatus built from the rat, state and both address strings.
     */
    private boolean notifyRatConnectStatus(RatStatus out) {
        boolean ret = true;
        try {
            mCnd.notifyRatConnectStatus(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to notifyRatConnectStatus: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to notifyRatConnectStatus with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Used only when the 2.3 handle is set. The NullPointerException catch also covers a null
     * field inside info that fails while the struct is being marshalled.
     */
    private boolean sendWifiStatus_2_3(WlanInfo info) {
        boolean ret = true;
        try {
            mCnd.sendWifiStatus_2_3(info);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendWifiStatus: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "sendWifiStatus with null mCnd or empty WlanInfo field");
            ret = false;
        }
        return ret;
    }

    /**
     * The only wrapper that calls through mCnd_2_2. notifyWifiStatusChanged reaches it when mCnd
     * is null.
     */
    private boolean sendWifiStatus(com.sysalix.cne.server.V2_2.WlanInfo info) {
        boolean ret = true;
        try {
            mCnd_2_2.sendWifiStatus_2_2(info);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendWifiStatus: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "sendWifiStatus with null mCnd or empty WlanInfo field");
            ret = false;
        }
        return ret;
    }

    /**
     * Forwards the WwanInfo from Translate.To.wwanInfo. Failures become false.
     */
    private boolean sendWwanStatus(WwanInfo info) {
        boolean ret = true;
        try {
            mCnd.sendWwanStatus(info);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendWwanStatus: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendWwanStatus with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Forwards the AP current and previous state struct. Failures become false.
     */
    private boolean sendWifiApInfo(WifiApInfo info) {
        boolean ret = true;
        try {
            mCnd.sendWifiApInfo(info);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendWifiApInfo: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendWifiApInfo with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Forwards the P2P state struct. Failures become false.
     */
    private boolean sendWifiP2pInfo(WifiP2pInfo info) {
        boolean ret = true;
        try {
            mCnd.sendWifiP2pInfo(info);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendWifiP2pInfo: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendWifiP2pInfo with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Forwards the cellular subtype struct. Failures become false.
     */
    private boolean notifySubRat(WwanSubtypeInfo info) {
        boolean ret = true;
        try {
            mCnd.notifySubRat(info);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to notifySubRat: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to notifySubRat with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Forwards the combined WlanFamType. Failures become false.
     */
    private boolean notifyWlanConnectivityUp(WlanFamType out) {
        boolean ret = true;
        try {
            mCnd.notifyWlanConnectivityUp(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to notifyWlanConnectivityUp: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to notifyWlanConnectivityUp with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Forwards the DefaultNetwork struct. Failures become false.
     */
    private boolean sendDefaultNwMsg(DefaultNetwork out) {
        boolean ret = true;
        try {
            mCnd.sendDefaultNwMsg(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendDefaultNwMsg: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendDefaultNwMsg with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Forwards the ProfileOverride. Failures become false.
     */
    private boolean notifyIMSProfileOverrideSetting(ProfileOverride out) {
        boolean ret = true;
        try {
            mCnd.notifyIMSProfileOverrideSetting(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to notifyIMSProfileOverrideSetting: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to notifyIMSProfileOverrideSetting with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * A call with no payload that signals data readiness. Failures become false.
     */
    private boolean andsfDataReady() {
        boolean ret = true;
        try {
            mCnd.andsfDataReady();
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to andsfDataReady: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to andsfDataReady with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * The HIDL method name is requestFeaturesSettings, with an s after Feature, unlike this
     * wrapper's name.
     */
    private boolean requestFeatureSettings(FeatureInfo out) {
        boolean ret = true;
        try {
            mCnd.requestFeaturesSettings(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to requestFeatureSettings: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to requestFeatureSettings with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Sends a FeatureInfo that carries both the feature id and the requested value.
     */
    private boolean requestFeatureSettingsChange(FeatureInfo out) {
        boolean ret = true;
        try {
            mCnd.requestFeatureSettingsChange(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to requestFeatureSettingsChange: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to requestFeatureSettingsChange with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * The HIDL method is spelled sendWlanStatusforProfile with a lowercase f.
     */
    private boolean sendWlanStatusForProfile(ProfileWlanStatus out) {
        boolean ret = true;
        try {
            mCnd.sendWlanStatusforProfile(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendWlanStatusForProfile: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendWlanStatusForProfile with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Forwards the NAT keep-alive offload result struct. Failures become false.
     */
    private boolean sendNatKaResult(NatKeepAliveResult out) {
        boolean ret = true;
        try {
            mCnd.sendNatKaResult(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendNatKaResult: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendNatKaResult with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Forwards the JrttResult built from the BQE result, rtt and status.
     */
    private boolean sendBQEResponse(JrttResult out) {
        boolean ret = true;
        try {
            mCnd.sendBQEResponse(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendBQEResponse: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendBQEResponse with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Public, and unlike the notify methods it is not gated by connect(). Called before the server
     * is up, it returns false through the caught NullPointerException.
     */
    public boolean sendQuotaInfo(QuotaInfo out) {
        boolean ret = true;
        try {
            mCnd.sendQuotaInfo(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendQuotaInfo: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendQuotaInfo with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Public and not gated by connect(). sendRatRequestResult reaches it only after that check has
     * passed.
     */
    public boolean sendRatInfo(com.sysalix.cne.server.V2_0.RatInfo out){
        boolean ret = true;
        try {
            mCnd.sendRatInfo(out);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendRatInfo: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendRatInfo with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Public and not gated by connect(). The transaction id is passed unchanged, so the server can
     * match the certificates to its earlier request.
     */
    public boolean sendCertificateInfo(
            long transactionId, ArrayList<CertificateType> certs) {
        boolean ret = true;
        try {
            mCnd.sendCertificate(transactionId, certs);
        } catch (RemoteException e) {
            CneMsg.loge(LOGTAG, "Failed to sendCertificateInfo: " + e);
            ret = false;
        } catch (NullPointerException e) {
            CneMsg.loge(LOGTAG, "Asked to sendCertificateInfo with null mCnd");
            ret = false;
        }
        return ret;
    }

    /**
     * Runs on the constructor's looper and serializes every server up and down event. It is the
     * only place where those events change the connection handles.
     */
    public class CndUnsolicitedHdlCb implements Handler.Callback {
        /**
         * What codes set by onRegistration and serviceDied. Any other value falls to the default
         * branch and is only logged.
         */
        static final int CND_SERVER_DOWN = 1;
        static final int CND_SERVER_UP = 2;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CND_SERVER_DOWN:
                    CneMsg.logi(LOGTAG, "handling CND_SERVER_DOWN");
                    // mCnd is cleared before disconnect(), so unregisterServerCallback only
                    // notifies listeners and makes no call to the server that just died.
                    mCnd = null;
                    disconnect();
                    break;
                case CND_SERVER_UP:
                    CneMsg.logi(LOGTAG, "handling CND_SERVER_UP");
                    // The return value is ignored. A failed attempt just leaves the handles null,
                    // and later notify calls return false until the next up notification.
                    reconnect_1_1();
                    break;
                default:
                    CneMsg.logi(LOGTAG, "Invalid message obtained");
                    break;
            }
            // Returning true tells Handler the message is consumed, so Handler.handleMessage is
            // never called for any message, including unknown ones.
            return true;
        }
    }
}
