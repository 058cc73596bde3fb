/*
 * Serves several lazily computed MainActivity values from one class. The kind given to the
 * constructor picks which value e() builds. The kinds cover a fixed-size executor, device key
 * material, device info, a security inspection, a license refresh, the remote config JSON, the MAC
 * address and a JSON snapshot of the cached license state. An unknown kind falls back to
 * getDeviceKey, the same as kind 9. Checked exceptions from the JSON calls leave through
 * rethrowUnchecked.
 */
package com.garleria.tv;

import android.content.Context;

import app.branding.BrandingConfigLoader;
import app.license.LicenseManager;

import java.util.concurrent.Executors;

import org.json.JSONObject;

/* Lazy initializers used by MainActivity, selected by kind. */
public final class StartupSupplier implements o3.a_2 {
    public final int kind;
    public final MainActivity activity;

    public StartupSupplier(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object e() {
        try {
            final MainActivity mainActivity = this.activity;
            switch (kind) {
                default: {
                    return mainActivity.getDeviceKey();
                }
                case 5: {
                    return mainActivity.buildDeviceInfo();
                }
                case 4: {
                    return SecurityChecks.INSTANCE.inspect(mainActivity);
                }
                case 3: {
                    return DeviceKeyProvider.INSTANCE.getOrCreate(mainActivity);
                }
                case 2: {
                    return N1.d.l(mainActivity);
                }
                case 1: {
                    // Kind 1 is given the application context, not the activity.
                    final Context applicationContext = mainActivity.getApplicationContext();
                    p3.h.d(applicationContext, "getApplicationContext(...)");
                    return B1.b_2.l(applicationContext);
                }
                case 0: {
                    int n;
                    // A low-end profile gets 2 threads and any other gets 4. Each call to e() with
                    // kind 0 creates a new pool.
                    if (mainActivity.getPerformanceProfile().lowEnd) {
                        n = 2;
                    }
                    else {
                        n = 4;
                    }
                    return Executors.newFixedThreadPool(n);
                }
                case 7: {
                    return mainActivity.refreshLicense();
                }
                case 8: {
                    final BrandingConfigLoader remoteConfigManager = mainActivity.remoteConfigManager;
                    // If remoteConfigManager is unset, the call ends in throw null instead of
                    // returning null.
                    if (remoteConfigManager != null) {
                        return remoteConfigManager.getConfigJson();
                    }
                    p3.h.k("remoteConfigManager");
                    throw null;
                }
                case 10: {
                    return mainActivity.getMacAddress();
                }
                case 9: {
                    return mainActivity.getDeviceKey();
                }
                case 6: {
                    final LicenseManager licenseManager = mainActivity.licenseManager;
                    // If licenseManager is unset, the call ends in throw null.
                    if (licenseManager == null) {
                        p3.h.k("licenseManager");
                        throw null;
                    }
                    // The cached state's JSON gets three extra keys: whether a check is currently
                    // running, a fixed source label and a fixed version string. The result is
                    // returned as text.
                    final JSONObject json = licenseManager.loadCachedState().toJson();
                    json.put("checking", licenseManager.checkInProgress.get());
                    json.put("source", "android_license_manager");
                    json.put("app_version", "18.1.79-play");
                    final String string = json.toString();
                    p3.h.d(string, "toString(...)");
                    return string;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
