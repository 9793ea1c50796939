/*
 * Stand-in for the HIDL service manager (hwservicemanager), which Android runs as its own process
 * and which Robolectric does not have. ShadowHwBinder hands this object out from
 * HwBinder.getService, so IServiceManager.getService() finds it. It keeps each registered service
 * by descriptor and tells each IServiceNotification registered for that descriptor: at once when
 * the service is already there, and when one registers later.
 */
package com.sysalix.cne.standin;

import android.hidl.base.V1_0.IBase;
import android.hidl.manager.V1_0.IServiceManager;
import android.hidl.manager.V1_0.IServiceNotification;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class HwServiceManager extends IServiceManager.Stub {
    private static final String INSTANCE = "default";
    private static HwServiceManager sInstance = new HwServiceManager();

    private final Map<String, Object> mServices = new HashMap<>();
    private final Map<String, List<IServiceNotification>> mNotifications = new HashMap<>();

    /** The service manager of this process. */
    public static synchronized HwServiceManager get() {
        return sInstance;
    }

    /** Forgets every service and notification, as a fresh boot would. */
    public static synchronized void reset() {
        sInstance = new HwServiceManager();
    }

    /** Registers a service under its descriptor and tells those waiting for it. */
    public void register(String descriptor, Object service) throws RemoteException {
        List<IServiceNotification> waiting;
        synchronized (this) {
            mServices.put(descriptor, service);
            waiting = new ArrayList<>(notificationsFor(descriptor));
        }
        for (IServiceNotification notification : waiting) {
            notification.onRegistration(descriptor, INSTANCE, false);
        }
    }

    /** The service registered under the descriptor; NoSuchElementException when there is none. */
    public synchronized Object lookup(String descriptor) {
        Object service = mServices.get(descriptor);
        if (service == null) {
            throw new NoSuchElementException("no service registered as " + descriptor);
        }
        return service;
    }

    @Override
    public boolean registerForNotifications(String fqName, String name,
                                            IServiceNotification callback) throws RemoteException {
        boolean present;
        synchronized (this) {
            notificationsFor(fqName).add(callback);
            present = mServices.containsKey(fqName);
        }
        if (present) {
            callback.onRegistration(fqName, INSTANCE, true);
        }
        return true;
    }

    private List<IServiceNotification> notificationsFor(String descriptor) {
        return mNotifications.computeIfAbsent(descriptor, key -> new ArrayList<>());
    }

    @Override
    public IBase get(String fqName, String name) {
        throw new UnsupportedOperationException("not used by this project");
    }

    @Override
    public boolean add(String name, IBase service) {
        throw new UnsupportedOperationException("not used by this project");
    }

    @Override
    public byte getTransport(String fqName, String name) {
        throw new UnsupportedOperationException("not used by this project");
    }

    @Override
    public ArrayList<String> list() {
        throw new UnsupportedOperationException("not used by this project");
    }

    @Override
    public ArrayList<String> listByInterface(String fqName) {
        throw new UnsupportedOperationException("not used by this project");
    }

    @Override
    public ArrayList<IServiceManager.InstanceDebugInfo> debugDump() {
        throw new UnsupportedOperationException("not used by this project");
    }

    @Override
    public void registerPassthroughClient(String fqName, String name) {
        throw new UnsupportedOperationException("not used by this project");
    }
}
