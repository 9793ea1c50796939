/*
 * The README's example: plays the library's caller, the rest of the connectivity engine, against
 * the stand-ins in stubs/. It connects through the 1.1 factory, sends notices, has the server
 * make requests, prints what each side got, and lets the server die. Run it with
 * `mvn -q -Pexample test`. It is not a test and asserts nothing.
 */
package com.sysalix.cne.example;

import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.os.Looper;

import com.sysalix.cne.standin.CndFactory_1_1;
import com.sysalix.cne.standin.CndServer;
import com.sysalix.cne.standin.HwServiceManager;
import com.sysalix.cne.transport.CndConnector;
import com.sysalix.cne.transport.hal.CndHalConnector;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android main Looper and the shadow used to drain it, so this runs under
 * JUnit with no device.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorExample {
    /** Prints each callback that the connector delivers. */
    static class PrintingListener extends CndConnector.CndListener {
        /**
         * Each override prints one line, with parameter objects shown through their toString, so
         * the order of the output follows the order of delivery.
         */
        @Override public void onAvailable() { print("onAvailable"); }
        @Override public void onLost() { print("onLost"); }
        @Override public void onFeatureStatusNotificationChanged(CndConnector.FeatureType id,
                CndConnector.Ternary value, CndConnector.Ternary status) {
            print("onFeatureStatusNotificationChanged " + id + " " + value + " " + status);
        }
        @Override public void onRssiOffloadRequested(String id, String operator,
                CndConnector.RssiOffloadParameters params) {
            print("onRssiOffloadRequested " + id + " " + operator + " " + params);
        }
        @Override public void onRssiOffloadUnrequested(String id) { print("onRssiOffloadUnrequested " + id); }
        @Override public void onApAllowed(String bssid, CndConnector.DisallowedApReason reason) {
            print("onApAllowed " + bssid + " " + reason);
        }
        @Override public void onApDisallowed(String bssid, CndConnector.DisallowedApReason reason) {
            print("onApDisallowed " + bssid + " " + reason);
        }
        @Override public void onRatRequested(int rat, int slot) { print("onRatRequested rat=" + rat + " slot=" + slot); }
        @Override public void onRatUnrequested(int rat, int slot) { print("onRatUnrequested rat=" + rat + " slot=" + slot); }
        @Override public void onCertificateRequest(long transactionId, ArrayList<Byte> dn) {
            print("onCertificateRequest " + transactionId + " dn=" + dn);
        }
        @Override public void onWifiCountryCodeRequested() { print("onWifiCountryCodeRequested"); }
    }

    static void print(String line) {
        System.out.println(line);
    }

    /**
     * Callbacks for a listener registered with the main looper are queued on it; idle runs every
     * queued task now, and nothing the server sent is printed before this.
     */
    static void runLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // Resets the registry before any factory registers, so a factory left over from an earlier
        // run cannot answer this connector.
        HwServiceManager.reset();
        CndServer server = new CndServer();
        CndHalConnector connector = new CndHalConnector(Looper.getMainLooper());
        connector.registerListener(new PrintingListener(), Looper.getMainLooper());
        // The factory is registered first, and the connector then asks to hear of servers coming
        // up; the idle that follows delivers onAvailable to the listener.
        new CndFactory_1_1(server).registerAsService();
        print("registerForServerUpNotification: " + connector.registerForServerUpNotification());
        runLooper();

        print("-- notices to the server");
        print("screen on: " + connector.notifyScreenStateChanged(true));
        CndConnector.WifiInfo wifi = new CndConnector.WifiInfo();
        wifi.type = 1;
        wifi.subType = 0;
        ((CndConnector.RatInfo) wifi).state = NetworkInfo.State.CONNECTED;
        wifi.v4 = new CndConnector.IfaceAddrPair("wlan0", "192.168.1.20");
        wifi.v6 = new CndConnector.IfaceAddrPair("wlan0", "fe80::1");
        wifi.slotIdx = CndConnector.SLOT_UNSPECIFIED;
        wifi.freq = CndConnector.WifiInfo.FreqBand.FIVE_GHz;
        wifi.state = 3;
        wifi.ssid = "HomeNet";
        wifi.bssid = "00:11:22:33:44:55";
        wifi.rssi = -55;
        wifi.dns = Arrays.asList("192.168.1.1");
        wifi.countryCode = "DE";
        wifi.wifiSwitchState = CndConnector.WifiInfo.WifiSwitchState.ENABLED;
        print("Wi-Fi status: " + connector.notifyWifiStatusChanged(wifi));
        print("default network Wi-Fi: " + connector.notifyDefaultNetworkChanged(1));
        print("request WQE settings: " + connector.requestFeatureSettings(CndConnector.FeatureType.WQE));
        CndConnector.RatInfo rat = new CndConnector.RatInfo();
        rat.type = 0;
        rat.subType = 13;
        rat.state = NetworkInfo.State.CONNECTED;
        rat.v4 = new CndConnector.IfaceAddrPair("rmnet0", "10.0.0.2");
        rat.v6 = new CndConnector.IfaceAddrPair("rmnet0", "2001:db8::2");
        rat.slotIdx = CndConnector.SLOT_FIRST_IDX;
        print("RAT request result: " + connector.sendRatRequestResult(rat, CndConnector.RatBringupResult.SUCCESS));
        ArrayList<ArrayList<Byte>> chains = new ArrayList<>();
        // The byte casts are needed because 0x82 is above 127; it is stored as -126.
        chains.add(new ArrayList<>(Arrays.asList((byte) 0x30, (byte) 0x82)));
        // One certificate chain goes with one alias, so the server gets a single certificate
        // entry.
        print("certificate result: " + connector.sendCertificateResult(7L, chains,
                new ArrayList<>(Arrays.asList("ca-root"))));

        print("-- requests from the server");
        // These calls arrive as if from the server side; the callbacks they cause stay queued
        // until runLooper below.
        server.requestRssiOffload(true, "wlan-profile", "operator", -60, -80);
        server.requestRssiOffload(false, "wlan-profile", "operator", 0, 0);
        server.sendDisallowedAp("00:11:22:33:44:55", true, 0);
        server.requestRat(true, 0, 1);
        server.requestCertificate(42L, new ArrayList<>(Arrays.asList((byte) 'C', (byte) 'N')));
        server.requestWifiCountryCode();
        runLooper();

        print("-- what the server received");
        // The list also holds the callback registration that the connector made while connecting,
        // not only the notices above.
        for (CndServer.Call call : server.received()) {
            print(call.toString());
        }
        print("-- dump");
        // Autoflush pushes each dumped line out before the next print.
        PrintWriter writer = new PrintWriter(System.out, true);
        print("dump: " + connector.dump(writer));

        print("-- a rejected input");
        // The section treats state 9 as out of range; such an input makes the call return false,
        // and nothing is sent to the server.
        print("Wi-Fi P2P state 9: " + connector.notifyWifiP2PStateChanged(9));

        print("-- the server dies");
        // The death notice is queued too; runLooper delivers onLost, and the later call then
        // returns false because no server is connected.
        server.die();
        runLooper();
        print("screen off after death: " + connector.notifyScreenStateChanged(false));
    }
}
