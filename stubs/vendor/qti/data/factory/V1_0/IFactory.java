/*
 * Stand-in for the HIDL-generated interface IFactory of vendor.qti.data.factory@1.0, the factory
 * of the native CND server, which no registry serves: getService finds the factory registered with
 * the service-manager stand-in (com.sysalix.cne.standin.HwServiceManager).
 */
package vendor.qti.data.factory.V1_0;

import android.os.RemoteException;

import com.sysalix.cne.server.V2_2.IServer;
import com.sysalix.cne.server.V2_2.IServerCallback;
import com.sysalix.cne.standin.HwServiceManager;

public interface IFactory {
    String kInterfaceName = "vendor.qti.data.factory@1.0::IFactory";

    /** Receives the outcome of createCneIServer: status 0 and the server, or another status. */
    @FunctionalInterface
    interface createCneIServerCallback {
        void onValues(int status, IServer server);
    }

    void createCneIServer(IServerCallback cb, createCneIServerCallback result) throws RemoteException;

    /** Throws NoSuchElementException when no such factory is registered. */
    static IFactory getService() throws RemoteException {
        return (IFactory) HwServiceManager.get().lookup(kInterfaceName);
    }
}
