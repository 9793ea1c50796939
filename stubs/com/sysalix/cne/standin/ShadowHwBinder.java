/*
 * Robolectric shadow of android.os.HwBinder, whose native getService does nothing under
 * Robolectric: asked for the HIDL service manager, it hands back the stand-in HwServiceManager.
 * robolectric.properties names it in shadows=.
 */
package com.sysalix.cne.standin;

import android.hidl.manager.V1_0.IServiceManager;
import android.os.HwBinder;
import android.os.IHwBinder;

import java.util.NoSuchElementException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = HwBinder.class, isInAndroidSdk = false)
public class ShadowHwBinder {
    @Implementation
    protected static IHwBinder getService(String iface, String name, boolean retry) {
        if (IServiceManager.kInterfaceName.equals(iface)) {
            return HwServiceManager.get();
        }
        throw new NoSuchElementException("no service registered as " + iface + "/" + name);
    }
}
