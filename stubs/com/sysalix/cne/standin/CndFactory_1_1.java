/*
 * Stand-in for the native CND server's factory at vendor.qti.data.factory@1.1 (another program):
 * a 1.0 factory that also hands out its CndServer through createCneIServer_1_1, with status 0, or
 * with the status that its caller sets. registerAsService makes it known to the service-manager
 * stand-in under its 1.1 descriptor.
 */
package com.sysalix.cne.standin;

import android.os.RemoteException;

import com.sysalix.cne.server.V2_2.IServerCallback;

import vendor.qti.data.factory.V1_1.IFactory;

public class CndFactory_1_1 extends CndFactory_1_0 implements IFactory {
    private final CndServer mServer;

    public CndFactory_1_1(CndServer server) {
        super(server);
        mServer = server;
    }

    @Override
    public void registerAsService() throws RemoteException {
        HwServiceManager.get().register(IFactory.kInterfaceName, this);
    }

    @Override
    public void createCneIServer_1_1(IServerCallback cb, createCneIServer_1_1Callback result) {
        result.onValues(mStatus, mStatus == 0 ? mServer : null);
    }
}
