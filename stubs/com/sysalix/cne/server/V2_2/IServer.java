/*
 * Stand-in for the HIDL-generated interface IServer of the CND server interface
 * com.sysalix.cne.server@2.2, which no registry serves: only the calls that this project makes.
 */
package com.sysalix.cne.server.V2_2;

import android.os.IHwBinder;
import android.os.RemoteException;

public interface IServer {
    void regServerCallback_2_2(IServerCallback cb) throws RemoteException;
    void deRegServerCallback_2_2(IServerCallback cb) throws RemoteException;
    void sendWifiStatus_2_2(WlanInfo info) throws RemoteException;
    boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) throws RemoteException;
}
