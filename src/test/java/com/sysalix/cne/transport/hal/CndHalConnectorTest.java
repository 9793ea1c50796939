/*
 * Checks CndHalConnector end to end against an in-process CND server reached through the 1.0 or
 * 1.1 factory and HwServiceManager. Each test starts from a reset registry and a fresh connector
 * with one RecordingListener. Calls from the connector are checked by the text of each call the
 * server recorded. Calls from the server are checked by the callback lines that listeners record.
 * Those callbacks are posted to the main looper, so a test must call runLooper before it can see
 * them.
 */
package com.sysalix.cne.transport.hal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.os.Looper;

import com.sysalix.cne.server.V2_0.QuotaInfo;
import com.sysalix.cne.server.V2_2.WlanInfo;
import com.sysalix.cne.standin.CndFactory_1_0;
import com.sysalix.cne.standin.CndFactory_1_1;
import com.sysalix.cne.standin.CndServer;
import com.sysalix.cne.standin.CndServer_2_2;
import com.sysalix.cne.standin.HwServiceManager;
import com.sysalix.cne.transport.CndConnector;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CndHalConnectorTest {
    /** Records each callback as a line, with the looper it ran on checked. */
    static class RecordingListener extends CndConnector.CndListener {
        /**
         * Filled only on the main looper, because record asserts it, so reading it after runLooper
         * needs no locking.
         */
        final List<String> events = new ArrayList<>();

        private void record(String event) {
            // Fails the test if the connector ran a callback on the binder thread instead of on
            // the looper the listener was registered with.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            events.add(event);
        }

        @Override public void onAvailable() { record("onAvailable"); }
        @Override public void onLost() { record("onLost"); }
        @Override public void onFeatureStatusNotificationChanged(CndConnector.FeatureType id,
                CndConnector.Ternary value, CndConnector.Ternary status) {
            record("feature " + id + " " + value + " " + status);
        }
        @Override public void onRssiOffloadRequested(String id, String operator,
                CndConnector.RssiOffloadParameters params) {
            record("rssiOffload " + id + " " + operator + " " + params.high + " " + params.low);
        }
        @Override public void onRssiOffloadUnrequested(String id) { record("rssiOffloadStop " + id); }
        @Override public void onApAllowed(String bssid, CndConnector.DisallowedApReason reason) {
            record("apAllowed " + bssid + " " + reason);
        }
        @Override public void onApDisallowed(String bssid, CndConnector.DisallowedApReason reason) {
            record("apDisallowed " + bssid + " " + reason);
        }
        @Override public void onBQEResultPosted(CndConnector.BQEResultParameters result) {
            record("bqeResult " + result.bssid + " " + result.uri + " " + result.tput + " " + result.s);
        }
        @Override public void onNattKeepAliveRequested(CndConnector.NattKeepAliveOffloadParameters p) {
            record("natt " + p.interval + " " + p.srcPort + " " + p.dstPort + " " + p.dstIpAddr + " " + p.subsInfo);
        }
        @Override public void onNattKeepAliveUnrequested(int subsInfo) { record("nattStop " + subsInfo); }
        @Override public void onActiveBQERequested(CndConnector.ActiveBQEParameters p) {
            record("bqe " + p.uri + " " + p.bssid + " " + p.fileSize);
        }
        @Override public void onActiveBQEUnrequested() { record("bqeStop"); }
        @Override public void onICDRequested(CndConnector.ICDParameters p) {
            record("icd " + p.uri + " " + p.httpURI + " " + p.bssid + " " + p.timeout + " " + p.cookie);
        }
        @Override public void onQuotaQuery() { record("quota"); }
        @Override public void onRatRequested(int rat, int slot) { record("rat " + rat + " " + slot); }
        @Override public void onRatUnrequested(int rat, int slot) { record("ratStop " + rat + " " + slot); }
        @Override public void onANDSFPolicyFileUpdateRequested() { record("policyUpdate"); }
        @Override public void onANDSFPolicyFileResult(boolean success) { record("policyResult " + success); }
        @Override public void onCertificateRequest(long transactionId, ArrayList<Byte> dn) {
            record("certificate " + transactionId + " " + dn);
        }
        @Override public void onWifiCountryCodeRequested() { record("countryCode"); }
    }

    private CndServer server;
    private CndHalConnector connector;
    private RecordingListener listener;

    @Before
    public void setUp() {
        HwServiceManager.reset();
        server = new CndServer();
        connector = new CndHalConnector(Looper.getMainLooper());
        listener = new RecordingListener();
        connector.registerListener(listener, Looper.getMainLooper());
    }

    private static void runLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The factory has to be registered before the server-up notification is requested; runLooper
     * then delivers the onAvailable that most tests expect as their first event.
     */
    private void connect() throws Exception {
        new CndFactory_1_1(server).registerAsService();
        assertTrue(connector.registerForServerUpNotification());
        runLooper();
    }

    /** What the server received, one line a call, the callback registrations left out. */
    private static List<String> received(CndServer_2_2 server) {
        // Drops the callback registrations, which vary with how many times a connection was made,
        // so the expected lists hold only the calls under test.
        return server.received().stream().filter(call -> !call.method.equals("regServerCallback_2_2"))
                .map(CndServer_2_2.Call::toString).collect(Collectors.toList());
    }

    private static long registrations(CndServer_2_2 server) {
        return server.received().stream().filter(call -> call.method.equals("regServerCallback_2_2")).count();
    }

    private static void fill(CndConnector.RatInfo info, int type, int subType, int slotIdx) {
        info.type = type;
        info.subType = subType;
        info.state = NetworkInfo.State.CONNECTED;
        info.v4 = new CndConnector.IfaceAddrPair("if0", "10.0.0.2");
        info.v6 = new CndConnector.IfaceAddrPair("if0", "2001:db8::2");
        info.slotIdx = slotIdx;
    }

    private static CndConnector.WifiInfo wifi(int wifiState) {
        CndConnector.WifiInfo info = new CndConnector.WifiInfo();
        // Wi-Fi always gets type 1, subtype 0 and slot 0; the RatInfo part of the expected
        // sendWifiStatus_2_3 text comes from these values.
        fill(info, 1, 0, 0);
        info.freq = CndConnector.WifiInfo.FreqBand.FIVE_GHz;
        info.state = wifiState;
        info.ssid = "HomeNet";
        info.bssid = "00:11:22:33:44:55";
        info.rssi = -55;
        info.dns = Arrays.asList("192.168.1.1");
        info.countryCode = "DE";
        info.wifiSwitchState = CndConnector.WifiInfo.WifiSwitchState.ENABLED;
        return info;
    }

    @Test
    public void connectRegistersTheCallbackAndTellsListeners() throws Exception {
        connect();
        assertEquals(1, registrations(server));
        assertEquals(Arrays.asList("onAvailable"), listener.events);
    }

    @Test
    public void oneZeroFactoryFallbackConnectsSendsWifiStatusAndLinksDeath() throws Exception {
        CndServer_2_2 server22 = new CndServer_2_2();
        new CndFactory_1_0(server22).registerAsService();
        assertTrue(connector.registerForServerUpNotification());
        runLooper();
        assertEquals(Arrays.asList("onAvailable"), listener.events);

        assertTrue(connector.notifyWifiStatusChanged(wifi(3)));
        // Index 0 is the callback registration made while connecting, so index 1 is the Wi-Fi
        // status; FIVE_GHz is expected to arrive as freqBand 1.
        WlanInfo sent = (WlanInfo) server22.received().get(1).args.get(0);
        assertEquals(3, sent.wifiState);
        assertEquals(1, sent.freqBand);
        assertEquals("HomeNet", sent.ssid);
        assertEquals(Arrays.asList("192.168.1.1"), sent.dnsInfo);
        // The 2.2 server has no dump call: dump reports false instead of throwing.
        assertFalse(connector.dump(new PrintWriter(new StringWriter())));

        server22.die();
        runLooper();
        assertEquals(Arrays.asList("onAvailable", "onLost"), listener.events);
    }

    @Test
    public void serverDeathTellsListenersAndTheNextFactoryReconnects() throws Exception {
        connect();
        server.die();
        runLooper();
        assertEquals(Arrays.asList("onAvailable", "onLost"), listener.events);
        // With the server dead and no replacement yet, calls return false.
        assertFalse(connector.notifyScreenStateChanged(true));

        CndServer next = new CndServer();
        // No second registerForServerUpNotification is made: the first one is enough for the
        // connector to pick up the next factory and raise onAvailable again.
        new CndFactory_1_1(next).registerAsService();
        runLooper();
        assertEquals(Arrays.asList("onAvailable", "onLost", "onAvailable"), listener.events);
        assertTrue(connector.notifyScreenStateChanged(true));
        assertEquals(Arrays.asList("sendScreenState(CneState{type=1, state=1})"), received(next));
    }

    @Test
    public void deviceStateNoticesReachTheServer() throws Exception {
        connect();
        assertTrue(connector.notifyScreenStateChanged(true));
        assertTrue(connector.notifyUserActivityChanged(false));
        assertTrue(connector.notifyMobileDataEnabledChanged(true));
        // Values are translated, not passed through: default network 11 is expected to reach the
        // server as 4, and Ternary.UNSET as -1.
        assertTrue(connector.notifyDefaultNetworkChanged(11));
        assertTrue(connector.notifyIMSProfileOverrideSettingChanged(CndConnector.Ternary.UNSET));
        assertTrue(connector.notifyANDSFDataReady());
        assertTrue(connector.notifyWifiAvailable(true, false, true));
        assertTrue(connector.notifyWifiP2PStateChanged(1));
        assertTrue(connector.notifyWifiApStateChanged(13, 11));
        assertTrue(connector.notifyWwanSubtypeChanged(13));
        assertEquals(Arrays.asList(
                "sendScreenState(CneState{type=1, state=1})",
                "sendUserActive(CneState{type=2, state=0})",
                "notifyMobileDataEnabled(MobileDataState{isEnabled=true})",
                "sendDefaultNwMsg(DefaultNetwork{network=4})",
                "notifyIMSProfileOverrideSetting(ProfileOverride{isOverrideSet=-1})",
                "andsfDataReady()",
                "notifyWlanConnectivityUp(WlanFamType{family=1, isAndroidValidated=true})",
                "sendWifiP2pInfo(WifiP2pInfo{currState=1})",
                "sendWifiApInfo(WifiApInfo{currState=13, prevState=11})",
                "notifySubRat(WwanSubtypeInfo{subtype=13})"), received(server));
    }

    @Test
    public void networkStatusReachesTheServer() throws Exception {
        connect();
        // RAT 13 is expected to arrive as rat 101 and DISCONNECTED as status 4; the IPv6 address
        // passed as null shows as null.
        assertTrue(connector.notifyRatConnectionStatusChanged(13, NetworkInfo.State.DISCONNECTED, "10.0.0.2", null));
        assertTrue(connector.notifyWifiStatusChanged(wifi(3)));
        CndConnector.CellularInfo cell = new CndConnector.CellularInfo();
        fill(cell, 0, 13, 2);
        cell.signalStrength = -90;
        cell.isRoaming = true;
        cell.mccMnc = "26201";
        assertTrue(connector.notifyWwanStatusChanged(cell));
        CndConnector.RatInfo rat = new CndConnector.RatInfo();
        fill(rat, 100, 0, 1);
        assertTrue(connector.sendRatRequestResult(rat, CndConnector.RatBringupResult.FAILED_SUB_INFO_NOT_READY));
        // One template serves all three RatInfo renderings; the blanks are netType, subType, slot
        // and errorCause. For instance, type 100 with FAILED_SUB_INFO_NOT_READY comes out as
        // netType 5 and errorCause 1.
        String ratInfo = "netType=%d, subType=%d, networkState=1, ipAddr=10.0.0.2, ipAddrV6=2001:db8::2, "
                + "iface=if0, ifaceV6=if0, timeStamp=null, isAndroidValidated=false, netHdl=0, slot=%d, errorCause=%d";
        assertEquals(Arrays.asList(
                "notifyRatConnectStatus(RatStatus{rat=101, ratStatus=4, ipAddr=10.0.0.2, ipAddrV6=null})",
                "sendWifiStatus_2_3(WlanInfo{base=WlanInfo{ratInfo=RatInfo{" + String.format(ratInfo, 1, 0, 0, 0)
                        + "}, freqBand=1, wifiState=3, rssi=-55, ssid=HomeNet, bssid=00:11:22:33:44:55, "
                        + "countryCode=DE, dnsInfo=[192.168.1.1]}, wifiSwitchState=2})",
                "sendWwanStatus(WwanInfo{ratInfo=RatInfo{" + String.format(ratInfo, 0, 13, 2, 0)
                        + "}, signalStrength=-90, roaming=true, mccMnc=26201})",
                "sendRatInfo(RatInfo{" + String.format(ratInfo, 5, 0, 1, 1) + "})"), received(server));
    }

    @Test
    public void featureSettingsGoToTheServerAndItsAnswersToListeners() throws Exception {
        connect();
        // Requesting settings sends featureStatus 65535, and enabling IWLAN sends type 2 with
        // status 2.
        assertTrue(connector.requestFeatureSettings(CndConnector.FeatureType.WQE));
        assertTrue(connector.requestFeatureSettingsChange(CndConnector.FeatureType.IWLAN, true));
        assertEquals(Arrays.asList(
                "requestFeaturesSettings(FeatureInfo{featureType=1, featureStatus=65535})",
                "requestFeatureSettingsChange(FeatureInfo{featureType=2, featureStatus=2})"), received(server));

        // The answers run the other way: type 1 status 1 becomes WQE FALSE UNSET, and a set
        // response (2, 2, -2) becomes IWLAN TRUE FALSE.
        server.notifyFeatureStatus(1, 1);
        server.respondFeatureStatusSet(2, 2, -2);
        runLooper();
        assertEquals(Arrays.asList("onAvailable", "feature WQE FALSE UNSET", "feature IWLAN TRUE FALSE"),
                listener.events);
    }

    @Test
    public void resultsReachTheServer() throws Exception {
        connect();
        assertTrue(connector.sendProfileStatusChanged("ims", NetworkInfo.State.CONNECTED,
                CndConnector.WQEResultReason.CONCLUDED_CQE_FAILED_INCONCLUSIVE));
        assertTrue(connector.sendNattKeepAliveResult(2, false, 5));
        // The time of 12345 ms is split into 12 seconds and 345 milliseconds.
        assertTrue(connector.sendActiveBQEResult(CndConnector.BQEResult.SUCCESS, 40, 12345));
        ArrayList<ArrayList<Byte>> chains = new ArrayList<>();
        chains.add(new ArrayList<>(Arrays.asList((byte) 0x30, (byte) -126)));
        // Only one chain is passed, so only the first alias is paired with it, and "extra" never
        // reaches the server.
        assertTrue(connector.sendCertificateResult(7L, chains, new ArrayList<>(Arrays.asList("root", "extra"))));
        assertTrue(connector.sendQuotaInfo(new QuotaInfo()));
        assertEquals(Arrays.asList(
                "sendWlanStatusforProfile(ProfileWlanStatus{profile=ims, connectionStatus=1, reason=12})",
                "sendNatKaResult(NatKeepAliveResult{modemSubsInfo=2, retcode=5})",
                "sendBQEResponse(JrttResult{result=2, jrttMillis=40, getTsSeconds=12, getTsMillis=345})",
                "sendCertificate(7, [CertificateType{encodedCert=[48, -126], alias=root}])",
                "sendQuotaInfo(QuotaInfo{})"), received(server));
    }

    @Test
    public void serverRequestsReachListenersOnTheirLooper() throws Exception {
        connect();
        server.requestRssiOffload(true, "wlan", "op", -60, -80);
        server.requestRssiOffload(false, "wlan", "op", 0, 0);
        server.sendDisallowedAp("aa:bb", true, 2);
        server.sendDisallowedAp("aa:bb", false, 4);
        server.requestNatKeepAlive(true, 20, 4500, 4501, "203.0.113.1", 1);
        server.requestNatKeepAlive(false, 0, 0, 0, null, 1);
        server.requestActiveBqe(true, "http://bqe", "aa:bb", "1024");
        server.requestActiveBqe(false, null, null, null);
        server.postBqeResult("aa:bb", "http://bqe", 800, 99);
        server.requestStartIcd("http://icd", "http://icd/http", "aa:bb", 30, 9);
        server.queryQuota();
        server.requestRat(true, 4, 1);
        server.requestRat(false, 101, 0);
        server.requestUpdatePolicy();
        server.respondPolicyUpdate(-1);
        server.requestCertificate(42L, new ArrayList<>(Arrays.asList((byte) 1, (byte) 2)));
        server.requestWifiCountryCode();
        // Each server call above only queues a callback, so until the looper runs, listeners still
        // hold just onAvailable.
        assertEquals(Arrays.asList("onAvailable"), listener.events);
        runLooper();
        // Order is kept across callback kinds, and numbers are mapped on the way in: rat 4 arrives
        // as 11 and rat 101 as 13. Disallowed reasons 2 and 4 arrive as DISABLE_DEGRADATION and
        // ENABLE_BSSID, and a policy result of -1 arrives as false.
        assertEquals(Arrays.asList("onAvailable",
                "rssiOffload wlan op -60 -80", "rssiOffloadStop wlan",
                "apDisallowed aa:bb DISABLE_DEGRADATION", "apAllowed aa:bb ENABLE_BSSID",
                "natt 20 4500 4501 203.0.113.1 1", "nattStop 1",
                "bqe http://bqe aa:bb 1024", "bqeStop",
                "bqeResult aa:bb http://bqe 800 99",
                "icd http://icd http://icd/http aa:bb 30 9",
                "rat 11 1", "ratStop 13 0",
                "policyUpdate", "policyResult false",
                "certificate 42 [1, 2]", "countryCode"), listener.events);
    }

    @Test
    public void dumpWritesTheServersLines() throws Exception {
        connect();
        assertTrue(connector.notifyANDSFDataReady());
        StringWriter out = new StringWriter();
        assertTrue(connector.dump(new PrintWriter(out)));
        String[] lines = out.toString().split(System.lineSeparator());
        // The dump holds every call the server received, one a line, the registration included.
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("regServerCallback_2_2("));
        assertEquals("andsfDataReady()", lines[1]);
    }

    @Test
    public void callsBeforeAServerIsUpReturnFalse() throws Exception {
        // No factory exists yet, so the registration succeeds but no handle is set, and every call
        // below returns false.
        assertTrue(connector.registerForServerUpNotification());
        runLooper();
        assertFalse(connector.notifyScreenStateChanged(true));
        assertFalse(connector.notifyWifiStatusChanged(wifi(3)));
        assertFalse(connector.sendQuotaInfo(new QuotaInfo()));
        assertFalse(connector.dump(new PrintWriter(new StringWriter())));
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void inputsThatTheTranslationRejectsReturnFalse() throws Exception {
        connect();
        CndConnector.RatInfo badSlot = new CndConnector.RatInfo();
        fill(badSlot, 0, 0, 4);
        CndConnector.CellularInfo badSubType = new CndConnector.CellularInfo();
        fill(badSubType, 0, 20, 1);
        // Each call carries one value that the translation rejects: RAT type 4, subtype 20, slot
        // 4, Wi-Fi state 5, AP previous state 4, P2P state 6, and a NATT result. Rejected inputs
        // send nothing at all.
        assertFalse("rat type", connector.notifyRatConnectionStatusChanged(4, NetworkInfo.State.CONNECTED, null, null));
        assertFalse("rat subtype", connector.notifyWwanStatusChanged(badSubType));
        assertFalse("slot", connector.sendRatRequestResult(badSlot, CndConnector.RatBringupResult.SUCCESS));
        assertFalse("Wi-Fi state", connector.notifyWifiStatusChanged(wifi(5)));
        assertFalse("Wi-Fi AP state", connector.notifyWifiApStateChanged(13, 4));
        assertFalse("Wi-Fi P2P state", connector.notifyWifiP2PStateChanged(6));
        assertFalse("NATT result", connector.sendNattKeepAliveResult(1, true, 3));
        assertTrue(received(server).isEmpty());
    }

    @Test
    public void serverPayloadsThatTheTranslationRejectsDispatchNothing() throws Exception {
        connect();
        // Unknown feature type 3, status -1, set result 1, disallowed reason 6, RAT 8, slot 4 and
        // policy result 1 are all dropped without any callback.
        server.notifyFeatureStatus(3, 1);
        server.notifyFeatureStatus(1, -1);
        server.respondFeatureStatusSet(1, 2, 1);
        server.sendDisallowedAp("aa:bb", true, 6);
        server.requestRat(true, 8, 1);
        server.requestRat(false, 0, 4);
        server.respondPolicyUpdate(1);
        runLooper();
        assertEquals(Arrays.asList("onAvailable"), listener.events);
    }

    @Test
    public void lateListenerHearsOnAvailableAndARepeatedConnectIsNotDispatched() throws Exception {
        CndServer_2_2 server22 = new CndServer_2_2();
        CndFactory_1_0 factory = new CndFactory_1_0(server22);
        factory.registerAsService();
        assertTrue(connector.registerForServerUpNotification());
        runLooper();
        RecordingListener late = new RecordingListener();
        // A listener that registers after the connection is made still hears onAvailable, once.
        connector.registerListener(late, Looper.getMainLooper());
        runLooper();
        assertEquals(Arrays.asList("onAvailable"), late.events);

        // A repeated registration by the same factory registers the server callback again but
        // raises no second onAvailable for either listener.
        factory.registerAsService();
        runLooper();
        assertEquals(2, registrations(server22));
        assertEquals(Arrays.asList("onAvailable"), listener.events);
        assertEquals(Arrays.asList("onAvailable"), late.events);
    }

    @Test
    public void listenersRegisteredWhileTheServerCallsBackAllHearIt() throws Exception {
        connect();
        CyclicBarrier start = new CyclicBarrier(2);
        List<Throwable> failures = new ArrayList<>();
        // This thread plays the server calling in while the main thread adds listeners; the
        // barrier starts both loops together so that they overlap.
        Thread binder = new Thread(() -> {
            try {
                start.await();
                for (int i = 0; i < 500; i++) {
                    server.requestWifiCountryCode();
                }
            } catch (Throwable t) {
                // Failures are collected and checked after join, because an assertion thrown on
                // this thread would not fail the test.
                failures.add(t);
            }
        });
        binder.start();
        List<RecordingListener> late = new ArrayList<>();
        start.await();
        for (int i = 0; i < 500; i++) {
            late.add(new RecordingListener());
            connector.registerListener(late.get(i), Looper.getMainLooper());
        }
        binder.join();
        assertEquals(Arrays.asList(), failures);
        runLooper();
        for (RecordingListener each : late) {
            // Only onAvailable is counted: how many country-code requests a late listener hears
            // depends on timing, but each must hear onAvailable exactly once.
            assertEquals(1, Collections.frequency(each.events, "onAvailable"));
        }
    }

    @Test
    public void factoryFailureLeavesTheConnectorUnconnected() throws Exception {
        CndFactory_1_1 factory = new CndFactory_1_1(server);
        // With status 3 set, the factory does not hand out the server, so no registration, call or
        // event follows.
        factory.setStatus(3);
        factory.registerAsService();
        assertTrue(connector.registerForServerUpNotification());
        runLooper();
        assertTrue(listener.events.isEmpty());
        assertFalse(connector.notifyScreenStateChanged(true));
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void callsThatThrowRemoteExceptionReturnFalse() throws Exception {
        connect();
        server.die();
        // The death notice is still queued, so the handle is set and the calls throw.
        assertFalse(connector.notifyUserActivityChanged(true));
        assertFalse(connector.dump(new PrintWriter(new StringWriter())));
    }

    @Test
    public void secondRegistrationForServerUpDoesNotRegisterAgain() throws Exception {
        assertTrue(connector.registerForServerUpNotification());
        // The second call still returns true, but the factory that comes up afterwards gets only
        // one callback registration.
        assertTrue(connector.registerForServerUpNotification());
        CndServer_2_2 server22 = new CndServer_2_2();
        new CndFactory_1_0(server22).registerAsService();
        runLooper();
        assertEquals(1, registrations(server22));
    }
}
