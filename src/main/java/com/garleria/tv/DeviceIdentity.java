/*
 * Derives a stable per-install device identifier by hashing a string built from the package name,
 * a device id and the app's signing certificates. The device id is the Settings android_id when
 * usable, otherwise a string of Build fields. The signature part falls back to "unsigned" when
 * reading package info fails. sha256Hex turns the final bytes into lowercase hex, and rethrow lets
 * it surface checked exceptions unchanged.
 */
package com.garleria.tv;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.provider.Settings;

import app.catalog.sync.SyncListener;

import java.security.MessageDigest;

public final class DeviceIdentity {
    public static final DeviceIdentity INSTANCE = new DeviceIdentity();

    public static String sha256Hex(byte[] bytes) {
        try {
            String str;
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            p3.h.d(digest, "digest(...)");
            // Each byte is masked with 0xFF before %02x so a byte of -1 prints as ff rather than a
            // sign-extended value; a 32-byte SHA-256 digest yields 64 characters.
            str = c3.i_2.Y(digest, "", value -> String.format("%02x", ((Byte) value) & 0xFF));
            return str;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the SHA-256 hex of "PRIVANIA-STABLE-DEVICE-v1|package|id|signatures". Changing the
     * prefix, separator or any part changes every device's id.
     */
    public final String deviceId(Context context) {
        p3.h.e(context, "context");
        Context ctx = context.getApplicationContext();
        ContentResolver resolver = ctx.getContentResolver();
        String androidId = Settings.Secure.getString(resolver, "android_id");
        String deviceId = androidId;
        if (androidId != null) {
            deviceId = v3.f_2.b0(androidId).toString();
        }
        // A missing android_id becomes the empty string, which then takes the fallback below.
        if (deviceId == null) {
            deviceId = "";
        }
        boolean isEmpty = false;
        boolean matched = deviceId.length() > 0;
        // This value is shared by many devices, so it cannot identify one.
        if (matched && deviceId.equals("9774d56d682e549c")) {
            isEmpty = true;
        }
        // Both an empty id and the shared value switch to the hardware fingerprint, so such
        // devices differ only by these Build fields and can match other devices of the same model.
        if (!matched || isEmpty) {
            // Null Build fields become empty strings, other values are trimmed, and "|" is passed
            // as the separator.
            String rawFingerprint = c3.k_2.N(
                c3.l_2.x(new String[]{
                    Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.DEVICE,
                    Build.PRODUCT, Build.BOARD, Build.HARDWARE
                }),
                "|",
                null,
                null,
                value -> value == null ? "" : ((String) value).trim(),
                30
            );
            deviceId = rawFingerprint;
        }
        String packageName = ctx.getPackageName();
        Object signatureResult;
        try {
            PackageManager pm = ctx.getPackageManager();
            Signature[] signatures = null;
            int sdkInt = Build.VERSION.SDK_INT;
            // On API 28 and later, multiple signers use the current APK signers while a single
            // signer uses the certificate history; a null result becomes an empty array.
            if (sdkInt >= 28) {
                PackageInfo pkgInfo = pm.getPackageInfo(packageName, 134217728);
                SigningInfo signing = pkgInfo.signingInfo;
                if (signing != null && signing.hasMultipleSigners()) {
                    signatures = signing.getApkContentsSigners();
                } else {
                    if (signing != null) {
                        signatures = signing.getSigningCertificateHistory();
                    }
                    if (signatures == null) {
                        signatures = new Signature[0];
                    }
                }
            } else {
                // Older APIs read the legacy signatures field, again replacing null with an empty
                // array.
                PackageInfo pkgInfo = pm.getPackageInfo(packageName, 64);
                signatures = pkgInfo.signatures;
                if (signatures == null) {
                    signatures = new Signature[0];
                }
            }
            p3.h.b(signatures);
            signatureResult = c3.i_2.Z(signatures, ":", new SyncListener(3, this), 30);
        } catch (Throwable e) {
            signatureResult = a.a_2.e(e);
        }
        // When signatureResult is a b3.g_2 the literal "unsigned" is used, so a lookup failure
        // still yields an id, but a different one from a successful lookup.
        String signaturePart = signatureResult instanceof b3.g_2 ? "unsigned" : (String) signatureResult;
        String fingerprint = "PRIVANIA-STABLE-DEVICE-v1|" + packageName + "|" + deviceId + "|" + signaturePart;
        byte[] utf8 = fingerprint.getBytes(v3.a_2.a);
        p3.h.d(utf8, "getBytes(...)");
        return sha256Hex(utf8);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at runtime, so the original exception object is thrown unchanged; the
        // declared return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
