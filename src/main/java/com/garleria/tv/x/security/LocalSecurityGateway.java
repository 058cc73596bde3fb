/*
 * Builds a JSON snapshot of device integrity signals and serves it through SecurityGateway without
 * blocking anything. The constructor and refresh both call inspect. It combines the SecurityChecks
 * report, the developer-options and ADB settings, emulator markers from Build fields, the
 * installer package and a trust check of the bundled web-app URL. status returns the last snapshot
 * as a string. URL trust compares scheme, host, effective port and path against one fixed
 * appassets base.
 */
package com.garleria.tv.x.security;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.os.Build;
import android.provider.Settings;

import c3.k_2;

import com.garleria.tv.SecurityChecks;
import com.garleria.tv.SecurityReport;
import com.garleria.tv.x.contracts.SecurityGateway;

import java.net.URI;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

import p3.h;

import v3.f_2;
import v3.n_2;

import json.JsonBuilder;

/** Local, privacy and compatibility preserving security signals. */
public final class LocalSecurityGateway implements SecurityGateway {
  private final Context appContext;
  /**
   * Never null after construction. It is volatile so that a snapshot set by refresh on one thread
   * is seen by status on another.
   */
  private volatile JSONObject cached;

  public LocalSecurityGateway(Context context) {
    h.e(context, "context");
    this.appContext = context.getApplicationContext();
    // Computed eagerly so that status has a value before any refresh.
    this.cached = inspect();
  }

  @Override
  public boolean isTrustedUrl(String url) {
    h.e(url, "url");
    return trustedUrl(url);
  }

  @Override
  public String status() {
    return cached.toString();
  }

  @Override
  public String refresh() {
    cached = inspect();
    return cached.toString();
  }

  private JSONObject inspect() {
    try {
      SecurityReport report = SecurityChecks.INSTANCE.inspect(appContext);
      boolean developerOptions;
      // A failed settings read counts as disabled rather than aborting the whole snapshot; the ADB
      // read below does the same.
      try {
        developerOptions = Settings.Global.getInt(appContext.getContentResolver(),
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
      } catch (Throwable e) {
        developerOptions = false;
      }
      boolean adbEnabled;
      try {
        adbEnabled = Settings.Global.getInt(appContext.getContentResolver(),
            Settings.Global.ADB_ENABLED, 0) == 1;
      } catch (Throwable e) {
        adbEnabled = false;
      }
      JSONObject signals = emulatorSignals();
      String installer = installerPackage();
      boolean webappTrusted = trustedUrl("https://appassets.androidplatform.net/assets/webapp_v2/index.html");
      JSONObject result = JsonBuilder.of(
          "ok", true,
          "engine", "local_security_integrity");
      result.put("policy", "monitor");
      result.put("blocking", false);
      result.put("compromised", report.isCompromised());
      result.put("integrity", report.toJson());
      result.put("developer_options", developerOptions);
      result.put("adb_enabled", adbEnabled);
      result.put("emulator_signals", signals);
      // JSONObject.NULL keeps the installer key present even when no installer is known.
      result.put("installer", installer == null ? JSONObject.NULL : installer);
      result.put("package_name", appContext.getPackageName());
      result.put("webapp_url_trusted", webappTrusted);
      result.put("bridge_scope", "trusted_top_level_webapp");
      result.put("network_export", false);
      result.put("checked_at", System.currentTimeMillis());
      return result;
    } catch (JSONException e) {
      // The JSONException leaves unchecked and unwrapped through rethrow.
      throw rethrow(e);
    }
  }

  private JSONObject emulatorSignals() throws JSONException {
    // The LinkedHashSet keeps the order fingerprint, model, manufacturer, product. It records each
    // property once even when both of its markers match.
    Collection<String> result = new LinkedHashSet<>();
    String fingerprint = Build.FINGERPRINT;
    h.d(fingerprint, "FINGERPRINT");
    if (n_2.I(fingerprint, "generic", false)
        || f_2.J(fingerprint, "emulator", true))
      result.add("fingerprint");
    String model = Build.MODEL;
    h.d(model, "MODEL");
    if (f_2.J(model, "sdk", true)
        || f_2.J(model, "emulator", true))
      result.add("model");
    String manufacturer = Build.MANUFACTURER;
    h.d(manufacturer, "MANUFACTURER");
    if (f_2.J(manufacturer, "genymotion", true))
      result.add("manufacturer");
    String product = Build.PRODUCT;
    h.d(product, "PRODUCT");
    if (f_2.J(product, "sdk", true)
        || f_2.J(product, "emulator", true))
      result.add("product");
    // detected is true as soon as any property was flagged.
    return new JSONObject()
        .put("detected", !result.isEmpty())
    .put("signals", new org.json.JSONArray(k_2.W(result)));
  }

  private String installerPackage() {
    try {
      // API 30 and up use getInstallSourceInfo; older releases fall back to
      // getInstallerPackageName. Any failure, such as the package lookup throwing, yields null.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        InstallSourceInfo info =
            appContext.getPackageManager().getInstallSourceInfo(
                appContext.getPackageName());
        return info.getInstallingPackageName();
      }
      return appContext.getPackageManager()
          .getInstallerPackageName(appContext.getPackageName());
    } catch (Throwable e) {
      return null;
    }
  }

  private boolean trustedUrl(String url) {
    // about:blank is accepted before parsing, since it has no host or path to compare.
    if (h.a(url, "about:blank")) return true;
    try {
      URI actual = new URI(url);
      URI trusted = new URI("https://appassets.androidplatform.net/assets/webapp_v2/");
      int actualPort = actual.getPort() >= 0
          ? actual.getPort() : defaultPort(actual.getScheme());
      int trustedPort = trusted.getPort() >= 0
          ? trusted.getPort() : defaultPort(trusted.getScheme());
      return n_2.E(actual.getScheme(), trusted.getScheme())
          && n_2.E(actual.getHost(), trusted.getHost())
          && actualPort == trustedPort
          && n_2.I(nullToSlash(actual.getPath()), nullToSlash(trusted.getPath()), false);
    } catch (Throwable e) {
      // A malformed URI or any other failure counts as untrusted.
      return false;
    }
  }

  private int defaultPort(String scheme) {
    // Locale.ROOT keeps the lowercase mapping independent of the device locale. A null or unknown
    // scheme gives -1.
    String value = scheme == null ? null : scheme.toLowerCase(java.util.Locale.ROOT);
    if (h.a(value, "https")) return 443;
    if (h.a(value, "http")) return 80;
    return -1;
  }

  private String nullToSlash(String value) {
    // A null path, as in an opaque URI, is compared as the root path.
    return value == null ? "/" : value;
  }

  /** Rethrows a checked exception unchanged. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
