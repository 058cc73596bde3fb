/*
 * Gathers integrity signals for the running app into a SecurityReport. These are the SHA-256
 * fingerprint of the signing certificate and whether it matches an expected value, whether a
 * debugger is attached or awaited, and lists of root and hooking indicators. inspect is the only
 * public entry point and calls the private helpers in turn. The class keeps no state, and its
 * single instance is INSTANCE.
 */
package com.garleria.tv;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Debug;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class SecurityChecks {
    public static final SecurityChecks INSTANCE = new SecurityChecks();

    private SecurityChecks() {
    }

    private String signingCertificateSha256(Context context) {
        try {
            // From API 28 (P) the signer comes from SigningInfo, and on earlier levels from the
            // signatures array; both paths use only the first signer.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), flags);

            byte[] certBytes = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo sig = packageInfo.signingInfo;
                if (sig != null) {
                    Signature[] signers = sig.getApkContentsSigners();
                    if (signers != null) {
                        Signature first = signers.length == 0 ? null : signers[0];
                        if (first != null) certBytes = first.toByteArray();
                    }
                }
            } else {
                Signature[] sigs = packageInfo.signatures;
                if (sigs != null) {
                    Signature first = sigs.length == 0 ? null : sigs[0];
                    if (first != null) certBytes = first.toByteArray();
                }
            }

            // A missing certificate is thrown into the catch below, so any failure in this block,
            // including a missing SHA-256 algorithm, yields an empty string.
            if (certBytes == null) throw new IllegalArgumentException("Required value was null.");

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(certBytes);
            StringBuilder builder = new StringBuilder();
            builder.append("");

            // Bytes are joined as uppercase hex pairs with a colon between each, so a hash
            // starting 0x0A, 0xFF gives 0A:FF; a 32-byte SHA-256 hash yields 32 pairs and 31
            // colons.
            int count = 0;
            for (byte value : hash) {
                count++;
                if (count > 1) builder.append(":");
                builder.append(formatHexByte(value));
            }
            builder.append("");
            return builder.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    private List<String> rootSignals() {
        List<String> values = new ArrayList<>();

        // Each listed path that exists on the device is reported as the path itself.
        for (String path : c3.l_2.x(
                "/system/bin/su",
                "/system/xbin/su",
                "/sbin/su",
                "/data/adb/magisk",
                "/data/local/tmp/su")) {
            if (new File(path).exists()) values.add(path);
        }

        String tags = Build.TAGS;
        if (tags != null && v3.f_2.J(tags, "test-keys", false)) {
            values.add("build:test-keys");
        }

        return c3.k_2.F(values);
    }

    private List<String> hookSignals() {
        List<String> values = new ArrayList<>();
        String maps;
        try {
            // /proc/self/maps lists this process's memory mappings; if it cannot be read, the text
            // is empty and no marker can match.
            maps = l3.b_2.L(new File("/proc/self/maps"));
        } catch (Throwable e) {
            maps = "";
        }
        // Lowercasing lets the lowercase markers below match mapping names written in any case.
        maps = maps.toLowerCase(Locale.ROOT);

        for (String marker : c3.l_2.x("frida", "xposed", "substrate", "zygisk")) {
            if (v3.f_2.J(maps, marker, false)) values.add(marker);
        }

        Class<?> xposedBridge;
        try {
            // The name resolves only when such a class can be loaded in this process; any failure
            // counts as absent.
            xposedBridge = Class.forName("de.robv.android.xposed.XposedBridge");
        } catch (Throwable e) {
            xposedBridge = null;
        }
        if (xposedBridge != null) values.add("xposed-class");

        return c3.k_2.F(values);
    }

    public SecurityReport inspect(Context context) {
        String fingerprint = signingCertificateSha256(context);
        String expected = v3.f_2.b0(
                v3.n_2.G("", ":", "")).toString();
        // An empty expected fingerprint accepts any signing certificate.
        boolean signatureOk = v3.f_2.R(expected)
                || v3.n_2.G(fingerprint, ":", "")
                .toUpperCase(Locale.ROOT).equals(expected.toUpperCase(Locale.ROOT));

        return new SecurityReport(
                fingerprint,
                signatureOk,
                Debug.isDebuggerConnected() || Debug.waitingForDebugger(),
                rootSignals(),
                hookSignals()
        );
    }

    private static CharSequence formatHexByte(byte value) {
        // For a Byte, %02X prints negative values as unsigned, so -1 becomes FF and 10 becomes 0A.
        Object[] args = new Object[]{Byte.valueOf(value)};
        return String.format("%02X", Arrays.copyOf(args, 1));
    }
}
