/*
 * Stand-in for the native CND server's factory at vendor.qti.data.factory@1.0 (another program):
 * it hands out its V2_2-only CndServer_2_2 with status 0, or with the status that its caller sets.
 * registerAsService makes it known to the service-manager stand-in under its descriptor.
 */
package com.sysalix.cne.standin;

import android.os.RemoteException;

import com.sysalix.cne.server.V2_2.IServerCallback;

import vendor.qti.data.factory.V1_0.IFactory;

public class CndFactory_1_0 implements IFactory {
    private final CndServer_2_2 mServer;
    protected int mStatus = 0;

    public CndFactory_1_0(CndServer_2_2 server) {
        mServer = server;
    }

    /** A status other than 0 makes creation fail and hand out no server. */
    public void setStatus(int status) {
        mStatus = status;
    }

    public void registerAsService() throws RemoteException {
        HwServiceManager.get().register(kInterfaceName, this);
    }

    @Override
    public void createCneIServer(IServerCallback cb, createCneIServerCallback result) {
        result.onValues(mStatus, mStatus == 0 ? mServer : null);
    }
}
